/*
 * A full-screen country chooser that queries the country table of the data database in German or
 * English and filters it by a substring typed into the search field. A row tap stores the
 * country's ISO code in the user settings and keeps its name for getCountryName before dismissing.
 * setAllCountries runs the query and swaps the resulting cursor into the one list adapter. onStop
 * detaches that cursor and onStart queries again with the current search text.
 */
package de.belbenex.settings;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import de.belbenex.adapter.AdapterCountryList;
import de.belbenex.astro.R;
import de.belbenex.constants.Constants;
import de.belbenex.utils.DataBase;
import de.belbenex.utils.Enums;

import java.util.ArrayList;
import java.util.List;

public class DialogSettingsCountry extends Dialog {
    /**
     * Points at the rows the list currently shows; the click listener reads the tapped row from
     * it, so it must be the same cursor the adapter holds.
     */
    private Cursor countryCursor;
    private AdapterCountryList countryAdapter;
    private String countryName;

    public DialogSettingsCountry(Context context, int themeResId) {
        super(context, themeResId);
        setContent();
    }

    private void setContent() {
        String selection = null;
        // Runs before setContentView so the adapter already exists when the list view is bound to
        // it below; a null search means no name filter.
        this.setAllCountries(selection);
        this.setContentView(R.layout.util_country_picker);
        TextView toolbarTitle = this.findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(this.getContext().getString(R.string.chooseCountry));
        InputMethodManager imm = (InputMethodManager)this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        this.findViewById(R.id.search_online).setVisibility(View.GONE);
        imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
        final TextView search = (TextView) this.findViewById(R.id.country_picker_search);
        search.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) {
                String search_params = s.toString();
                // Each edit runs a new query and replaces the list's cursor; an empty field yields
                // the pattern "%%", which matches every non-null name.
                DialogSettingsCountry.this.setAllCountries(search_params);
            }
        });
        ListView countryListView = (ListView) this.findViewById(R.id.country_picker_listview);
        countryListView.setAdapter(DialogSettingsCountry.this.countryAdapter);
        countryListView.setOnItemClickListener((parent, view, position, id) -> {
            // Row positions line up with cursor rows because the adapter was given this same
            // cursor.
            DialogSettingsCountry.this.countryCursor.moveToPosition(position);
            String iso_alpha2 = DialogSettingsCountry.this.countryCursor.getString(DialogSettingsCountry.this.countryCursor.getColumnIndexOrThrow("iso_alpha2"));
            String name = DialogSettingsCountry.this.countryCursor.getString(DialogSettingsCountry.this.countryCursor.getColumnIndexOrThrow("name"));
            DialogSettingsCountry.this.setCountry(iso_alpha2, name);
            imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
            DialogSettingsCountry.this.dismiss();
        });
        countryListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
                }
            }
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
        });
    }

    /**
     * Writes the ISO code through UserSettings and sets the name as the Country key's default
     * value.
     */
    private void setCountry(String iso_alpha2, String name) {
        this.countryName = name;
        SettingsModelBase settings = UserSettings.getInstance().getSettings();
        settings.setDefaultCountry(iso_alpha2);
        UserSettings.getInstance().updateSettings(settings);
        Constants.KEYS.Country.setDefaultValue(name);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Null after onStop, so reopening the dialog queries again with whatever text is still in
        // the search field.
        if (this.countryCursor == null) {
            TextView search = (TextView) this.findViewById(R.id.country_picker_search);
            this.setAllCountries(search.getText().toString());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (this.countryAdapter != null) {
            this.countryAdapter.changeCursor(null);
        }
        this.countryCursor = null;
    }

    /**
     * Liefert den Namen des zuletzt in der Liste gewählten Landes, null wenn keins gewählt wurde.
     */
    public String getCountryName() {
        return this.countryName;
    }

    private void setAllCountries(String search) {
        String language = UserSettings.getInstance().getSettings().getLanguage();
        // Only the German or English abbreviation is kept and any other language falls back to
        // English; it is then uppercased for the query, so "de" matches rows whose language is
        // 'DE'.
        language = language.equalsIgnoreCase(Enums.Language.DE.getAbbrev()) || language.equalsIgnoreCase(Enums.Language.EN.getAbbrev()) ? language : "en";
        String SQL = "SELECT geonameid as _id, iso_alpha2, `name` FROM ix_countries WHERE " +
                "language = '" + language.toUpperCase() + "'";
        List<String> args = new ArrayList<>();
        if (search != null) {
            SQL += " AND (`name` LIKE ? ";
            args.add("%" + search + "%");
            // bei Eingabe der Anfangsbuchstaben "ö", "ä" oder "ü" (Thema: Kleinschreibung, Großschreibung)
            if (search.startsWith("ä") || search.startsWith("ö") || search.startsWith("ü")) {
                // SQLite's LIKE ignores case only for ASCII letters, so a search starting with a
                // lowercase umlaut adds a second pattern with the whole text uppercased; for
                // example, "ös" also tries "%ÖS%".
                SQL += " OR `name` LIKE ? ";
                args.add("%" + search.toUpperCase() + "%");
            }
            SQL += ") ";
        }
        SQL += " ORDER BY `name`";
        DataBase db = DataBase.getInstance(this.getContext(), DataBase.DB_NAME_DATA);
        SQLiteDatabase database = db.getReadableDatabase();
        this.countryCursor = database.rawQuery(SQL, args.toArray(new String[0]));
        // The first query creates the adapter; later queries swap the new cursor in with
        // changeCursor.
        if (this.countryAdapter == null) {
            this.countryAdapter = new AdapterCountryList(this.getContext(), this.countryCursor, true);
        } else {
            this.countryAdapter.changeCursor(this.countryCursor);
        }
    }
}
