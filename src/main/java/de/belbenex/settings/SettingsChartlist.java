/*
 * Shows the chart list settings as a list of rows and writes two of its switches back to the
 * shared user settings. onCreate applies the saved language and makes sure UserSettings has
 * loaded. It then loads the symbol font, picks the theme and registers the back handler. Finally
 * getItems builds the rows from the current settings and setContent binds them to
 * AdapterSettingsDefault. The rows read from, and the switches write to, the settings object held
 * by the UserSettings singleton.
 */
package de.belbenex.settings;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.Core;
import de.belbenex.adapter.AWListItem;
import de.belbenex.adapter.AdapterSettingsDefault;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.constants.Constants;
import de.belbenex.constants.Constants.KEYS;
import de.belbenex.constants.Constants.TYPE;
import de.belbenex.utils.LanguageHelper;

import java.util.ArrayList;

public class SettingsChartlist extends AppCompatActivity {

    private static final String TAG = "SettingsChartlist";
    /**
     * Fallback font; onCreate replaces it with the symbol font named in the settings before the
     * adapter receives it.
     */
    private Typeface typeface = Typeface.create("Roboto", Typeface.NORMAL);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The language configuration is applied first, so the getString calls below resolve
        // against it.
        Configuration config = new LanguageHelper().setLanguage(getApplicationContext());
        getResources().updateConfiguration(config, null);
        // getSettings() is dereferenced below, so after a process restart the settings are
        // loaded first and the screen is built again.
        if (UserSettings.getInstance().getSettings() == null) {
            UserSettings.getInstance().setAllPreferences(this, this::recreate);
            return;
        }
        // Maps the stored symbol font value to an AW font entry and loads that entry's file from
        // the app assets.
        typeface =
                Typeface.createFromAsset(
                        getAssets(),
                        AW.getFontByStringValue(UserSettings.getInstance().getSettings().getSymbolFont()).getFilename());

        // A theme passed in the intent wins. The blue default of getIntExtra only applies when the
        // extra is present but not an int.
        int theme = R.style.Theme_Aw_white;
        if (getIntent().hasExtra("theme")) {
            theme = getIntent().getIntExtra("theme", R.style.Theme_Aw_blue);
        }
        // setTheme runs before setContent calls setContentView, so the inflated views get this
        // theme.
        setTheme(theme);

        // Back does not just pop this screen: it finishes the running Core instance, starts a
        // fresh Core with extra display=1 and no history, then closes this activity.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Core.getInstance().finish();
                Intent i = new Intent(SettingsChartlist.this, Core.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                i.putExtra("display", 1);
                startActivity(i);
                finish();
            }
        });

        ArrayList<AWListItem> items = getItems();
        setContent(items);
    }

    private void setContent(ArrayList<AWListItem> items) {
        setContentView(R.layout.activity_settings_default);
        ((TextView) findViewById(R.id.toolbarTitle)).setText(getString(KEYS.ChartList.getTitleResID()));
        findViewById(R.id.settings_description).setVisibility(View.GONE);
        RecyclerView recyclerView = findViewById(R.id.default_settings_items);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Positions from the adapter index into the same items list that was handed to it. The
        // cast to KEYS relies on every row's key being a KEYS value, as getItems sets them.
        AdapterSettingsDefault.Callback callback = new AdapterSettingsDefault.Callback() {
            @Override
            public void onItemClick(int position) {
                Constants.KEYS key = (Constants.KEYS) items.get(position).key;
            }

            @Override
            public void setObjectChecked(int position, boolean isChecked) {
                // The row's flag is updated first so it keeps its state when rebound. Only the two
                // name keys are stored, as 1 for checked and 0 for unchecked; for example,
                // checking SortByFirstname stores chartlistSortBy = 1.
                items.get(position).isChecked = isChecked;
                Constants.KEYS key = (Constants.KEYS) items.get(position).key;
                SettingsModelBase settings = UserSettings.getInstance().getSettings();
                if (key == KEYS.ShowFirstnameFirst) {
                    settings.setChartlistNameOrder(isChecked ? 1 : 0);
                    UserSettings.getInstance().updateSettings(settings);
                } else if (key == KEYS.SortByFirstname) {
                    settings.setChartlistSortBy(isChecked ? 1 : 0);
                    UserSettings.getInstance().updateSettings(settings);
                }
            }
        };

        AdapterSettingsDefault adapter = new AdapterSettingsDefault(items, typeface, callback);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds the rows in display order. Each type 3 row is checked when its stored int equals 1.
     * The last two rows exist only when Constants.VERSION is PAID, so positions 0 and 1 are always
     * the two name switches.
     */
    private ArrayList<AWListItem> getItems() {
        ArrayList<AWListItem> items = new ArrayList<>();
        items.add(
                new AWListItem(
                        getString(
                                KEYS.SortByFirstname.getTitleResID()),
                        3,
                        UserSettings.getInstance().getSettings().getChartlistSortBy() == 1,
                        KEYS.SortByFirstname));
        items.add(
                new AWListItem(
                        getString(
                                KEYS.ShowFirstnameFirst.getTitleResID()),
                        3,
                        UserSettings.getInstance().getSettings().getChartlistNameOrder() == 1,
                        KEYS.ShowFirstnameFirst));

        if (Constants.VERSION == TYPE.PAID) {
            // The last-used count appears as text in a type 1 row; a stored 10 becomes "10".
            items.add(
                    new AWListItem(
                            getString(
                                    KEYS.ShowLastUsed.getTitleResID()),
                            1,
                            String.valueOf(UserSettings.getInstance().getSettings().getShowLastUsedCount()),
                            KEYS.ShowLastUsed));


            items.add(
                    new AWListItem(
                            getString(
                                    KEYS.DisplaySignImageInList.getTitleResID()),
                            3,
                            UserSettings.getInstance().getSettings().getChartlistSignFormat() == 1,
                            KEYS.DisplaySignImageInList));
        }
        return items;
    }
}
