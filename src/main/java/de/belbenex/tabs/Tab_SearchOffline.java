/*
 * A city search list backed by the local geodata database: the text field filters cities by name
 * prefix, and up to 25 rows are shown with their region and country joined in. Tapping a row loads
 * a Location by the row's geonameid, stores it as the selection and reports it to the Callback.
 * The init flag keeps typing from running queries until setInit(false) is called. The cursor is
 * released when the view is detached and queried again, with the last search, when it is attached.
 */
package de.belbenex.tabs;

import android.content.Context;
import android.database.Cursor;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import de.belbenex.adapter.AdapterCityList;
import de.belbenex.astro.R;
import de.belbenex.utils.DataBase;
import de.belbenex.utils.Location;

public class Tab_SearchOffline extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "Tab_SearchOffline";
    private EditText cityName;
    private Location selected;
    private Cursor cityCursor;
    /**
     * Remembered so onAttachedToWindow can rebuild the same list after the cursor was released.
     */
    private String lastSearch;
    private CursorAdapter cityAdapter;
    private ImageView resetSearch;
    private ListView listView;
    private boolean init = true;
    private Callback callback;

    public Tab_SearchOffline(Context context) {
        super(context);
        setContent(context);
    }

    public Tab_SearchOffline(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContent(context);
    }

    public Tab_SearchOffline(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContent(context);
    }

    public Tab_SearchOffline(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setContent(context);
    }

    private void setContent(Context context) {
        inflate(context, R.layout.tab_search_offline, this);
        cityName = findViewById(R.id.city_picker_search);
        cityName.requestFocus();
        // selected is still null while the constructor runs, so the field always starts empty
        // here.
        cityName.setText(selected != null ? selected.getCity() : "");
        cityName.setSelection(cityName.getText().length());
        cityName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // While init is true, text changes, including those made by setLocation, do not
                // query.
                if (!init) {
                    setAllCitys(s.toString().trim());
                }
            }
        });
        resetSearch = findViewById(R.id.resetSearch);
        resetSearch.setOnClickListener(this);
        listView = findViewById(R.id.city_picker_listview);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            cityCursor.moveToPosition(position);
            // The _id column carries the geonameid, from which Location loads the full place.
            Location location = new Location(cityCursor.getLong(cityCursor.getColumnIndexOrThrow("_id")), context);
            setLocation(location);
            // setCallback must have been called before the first tap.
            callback.onItemClick(location);
        });
    }

    public Location getSelected() {
        return selected;
    }

    public void setLocation(Location location) {
        this.selected = location;

        if (selected != null) {
            // An empty city counts as no search, which lists unfiltered cities and hides the reset
            // icon.
            setAllCitys(this.selected.getCity().length() != 0 ? this.selected.getCity() : null);
            // Once init is false, this setText also fires the watcher, which runs the same query
            // again.
            cityName.setText(selected.getCity());
        } else setAllCitys(null);
    }

    private void setAllCitys(String search) {
        lastSearch = search;
        String query = "SELECT o.geonameid AS _id, o.city AS cn, c.name AS rn, o.lat AS lat, o.lng AS lng,c.country AS countryname FROM app_Belbenex_Geodata_Cities AS o LEFT JOIN app_Belbenex_Geodata_Regions AS c ON c.region = o.region AND c.country = o.country ";

        if (search != null) {
            // A prefix match, e.g. "Ber" gives LIKE 'Ber%'. Single quotes are doubled so they stay
            // literal.
            query += " WHERE `city` LIKE '" + (search.contains("'") ? search.replaceAll("\\'", "''") : search) + "%' ";
            resetSearch.setVisibility(VISIBLE);
        } else {
            resetSearch.setVisibility(GONE);
        }

        // Caps the list at 25 rows, so a short prefix does not load the whole table.
        query += " ORDER BY o.city LIMIT 25";

        cityCursor = DataBase.getInstance(getContext(), DataBase.DB_NAME_DATA).getReadableDatabase().rawQuery(query, null);


        if (cityAdapter == null) cityAdapter = new AdapterCityList(getContext(), cityCursor, true);
        else cityAdapter.changeCursor(cityCursor);

        listView.setAdapter(cityAdapter);

    }

    public void setInit(boolean init) {
        this.init = init;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs only after a detach has released the cursor while the adapter already exists.
        if (cityAdapter != null && cityCursor == null) setAllCitys(lastSearch);
    }

    @Override
    protected void onDetachedFromWindow() {
        // changeCursor(null) closes the current cursor. cityCursor is then cleared, which signals
        // onAttachedToWindow to query again.
        if (cityAdapter != null) cityAdapter.changeCursor(null);
        cityCursor = null;
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.resetSearch) {
            cityName.getText().clear();
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }


    public interface Callback {
        void onItemClick(Location clicked);
    }
}
