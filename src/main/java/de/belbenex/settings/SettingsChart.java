/*
 * Activity that lets the user view and change display settings for one chart type at a time,
 * reading and writing the shared UserSettings singleton. onCreate applies the language and theme
 * and picks the starting chart key; onResume makes sure settings are loaded, then builds the item
 * list for the current key with getItems and renders it with setContent. The chart-type picker
 * changes the key and rebuilds the screen. The reset buttons run TaskApplySettingsToNatalCharts
 * while the shared dialog shows its progress child, and dialogCallback closes it when the task
 * reports completion. Pressing back restarts Core instead of simply returning to it.
 */
package de.belbenex.settings;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.Core;
import de.belbenex.adapter.AWListItem;
import de.belbenex.adapter.AdapterSettingsChart;
import de.belbenex.adapter.AdapterSettingsDefault;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.models.Place;
import de.belbenex.constants.Constants;
import de.belbenex.dialogs.DialogLocationPicker;
import de.belbenex.utils.DataBase;
import de.belbenex.utils.Enums;
import de.belbenex.utils.LanguageHelper;
import de.belbenex.utils.Location;
import de.belbenex.utils.TaskApplySettingsToNatalCharts;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The single dialog field is shared by the reset dialog and the chart-type dialog, so the progress
 * and dismiss helpers always act on whichever dialog was created last.
 */
public class SettingsChart extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "SettingsChart";
    /**
     * Chart type whose settings are shown. It is set in onCreate and changed only by the
     * chart-type picker, and it drives getItems, the screen title and the adapter's chart type.
     */
    private Constants.KEYS key;
    private AdapterSettingsChart adapter;
    private Dialog dialog;
    /**
     * Filled in onResume and used by the picker's click handler to map a position to a key. The
     * picker adapter gets its own fresh getChartTypes list, so both lists must keep the same
     * order; they do, because getChartTypes depends only on VERSION.
     */
    private ArrayList<AWListItem> chartTypes;
    /**
     * getItems sets this to GONE on every call, and only getItemsNatal sets it to VISIBLE.
     * setContent reads it after its argument, getItems, has been evaluated, so the reset button
     * appears only on the natal screen.
     */
    private int btnResetVisibility = View.GONE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The chosen language is applied before any layout or string is loaded, so every text on
        // this screen uses that locale.
        Configuration config = new LanguageHelper().setLanguage(getApplicationContext());
        getResources().updateConfiguration(config, null);

        // Without a "theme" extra the white theme is used; otherwise the extra's value is used.
        // The theme is recomputed below, so only the later setTheme call, made before
        // setContentView, takes effect.
        int theme = (!getIntent().hasExtra("theme")) ? R.style.Theme_Aw_white : getIntent().getIntExtra("theme", R.style.Theme_Aw_blue);
        setTheme(theme);
        // A fresh instance has no key yet, so it starts on the natal chart.
        if (key == null) {
            key = Constants.KEYS.ChartNatal;
        }
        // The FREE build is fixed to the astrotime chart, because setContent never shows the
        // chart-type picker in that build.
        if (Constants.VERSION == Constants.TYPE.FREE) {
            key = Constants.KEYS.ChartAstrotime;
        }
        // The GALIASTRO build overrides any theme extra. Other builds use the same extra-or-white
        // rule as above.
        theme = (Constants.VERSION == Constants.TYPE.GALIASTRO) ? R.style.Theme_Galiastro : ((getIntent().hasExtra("theme")) ? getIntent().getIntExtra("theme", R.style.Theme_Aw_blue) : R.style.Theme_Aw_white);
        setTheme(theme);
        // This layout is replaced as soon as onResume calls setContent with
        // activity_settings_default.
        setContentView(R.layout.settings_colors);
        setTitle(R.string.colors);
        // Back finishes the running Core instance and starts a new Core with display=1 and
        // NO_HISTORY, then closes this screen. Core.getInstance() is expected to be non-null here.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Core.getInstance().finish();
                Intent intent = new Intent(SettingsChart.this, Core.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.putExtra("display", 1);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every getItems branch reads getSettings(), so when settings are not loaded yet the list
        // is built only in the callback passed to setAllPreferences.
        if (UserSettings.getInstance().getSettings() == null) {
            UserSettings.getInstance().setAllPreferences(this, () -> {
                chartTypes = getChartTypes();
                setContent(getItems());
            });
        } else {
            chartTypes = getChartTypes();
            setContent(getItems());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The language is applied again on configuration changes so a rotation or system change
        // does not bring back the device locale.
        Configuration config = new LanguageHelper().setLanguage(getApplicationContext());
        getResources().updateConfiguration(config, null);
    }

    /**
     * Chooses the builder for the current key. A key with no case returns null.
     */
    private ArrayList<AWListItem> getItems() {
        btnResetVisibility = View.GONE;
        switch (key) {
            case ChartNatal:
                return getItemsNatal();
            case ChartAstrotime:
                return getItemsAstrotime();
            case ChartTransits:
                return getItemsTransit();
            case ChartSolar:
                return getItemsSolar();
            case ChartSynastry:
                return getItemsSynastry();
            case ChartCompares:
                return getItemsCompares();
            case ChartProgDirections:
                return getItemsProgDirections();
            case ChartMirrorPoints:
                return getItemsMirrorPoints();
            case ChartRhythmicResolution:
                return getItemsRhythmicResolution();
        }
        return null;
    }

    private ArrayList<AWListItem> getItemsRhythmicResolution() {
        ArrayList<AWListItem> items = new ArrayList<>();

        return items;
    }

    /**
     * Natal is the only builder that makes the reset button visible. In the PAID build it adds an
     * interpretation row.
     */
    private ArrayList<AWListItem> getItemsNatal() {
        btnResetVisibility = View.VISIBLE;
        ArrayList<AWListItem> items = new ArrayList<>();
        items.add(getPlanets(Constants.KEYS.PlanetsRadix, Constants.KEYS.PlanetsAspectarian));
        items.add(getAspects(Constants.KEYS.AspectsRadix, Constants.KEYS.AspectsAspectarian));
        if (Constants.VERSION == Constants.TYPE.PAID) {
            // CortesiNatal is shown when no interpretation has been stored yet.
            Enums.Interpretation type = Enums.Interpretation.CortesiNatal;
            if (UserSettings.getInstance().getSettings().getRadix().getOptionsInt().containsKey(Constants.KEYS.InterpretationsNatal.getKey())) {
                // The stored int is used as an index into Enums.Interpretation.values(). For
                // example, a stored 1 selects the second constant, whose string becomes the row's
                // value.
                type = Enums.Interpretation.values()[UserSettings.getInstance().getSettings().getRadix().getOptionsInt().get(Constants.KEYS.InterpretationsNatal.getKey())];
            }
            items.add(new AWListItem(getString(R.string.title_interpretations), 1, getString(type.getStrResID()), Constants.KEYS.InterpretationsNatal));
        }
        return items;
    }

    private ArrayList<AWListItem> getItemsTransit() {
        ArrayList<AWListItem> items = new ArrayList<>();
        items.add(getPlanets(Constants.KEYS.PlanetsTransitsRadix, Constants.KEYS.PlanetsTransitsAspectarian));
        items.add(getAspects(Constants.KEYS.AspectsTransitsRadix, Constants.KEYS.AspectsTransitsAspectarian));
        // The transit reference place is stored as an int index into Enums.Locations.values(). The
        // row shows the matching constant's string.
        items.add(new AWListItem(getString(Constants.KEYS.TransitsLocation.getTitleResID()), 1, getString(Enums.Locations.values()[UserSettings.getInstance().getSettings().getTransits().getReferencePlace()].getStringResID()), Constants.KEYS.TransitsLocation));
        items.add(new AWListItem(getString(Constants.KEYS.TransitsDrawHouses.getTitleResID()), 3, (UserSettings.getInstance().getSettings().getTransits().isShowHouses()), Constants.KEYS.TransitsDrawHouses));
        return items;
    }

    private ArrayList<AWListItem> getItemsSolar() {
        ArrayList<AWListItem> items = new ArrayList<>();
        items.add(getPlanets(Constants.KEYS.PlanetsSolarRadix, Constants.KEYS.PlanetsSolarAspectarian));
        items.add(getAspects(Constants.KEYS.AspectsSolarRadix, Constants.KEYS.AspectsSolarAspectarian));
        items.add(new AWListItem(getString(Constants.KEYS.SolarLocation.getTitleResID()), 1, getString(Enums.Locations.values()[UserSettings.getInstance().getSettings().getReturnCharts().getReferencePlace()].getStringResID()), Constants.KEYS.SolarLocation));
        return items;
    }

    private ArrayList<AWListItem> getItemsAstrotime() {
        ArrayList<AWListItem> items = new ArrayList<>();
        items.add(getPlanets(Constants.KEYS.PlanetsAstrotimeRadix, Constants.KEYS.PlanetsAstrotimeAspectarian));
        items.add(getAspects(Constants.KEYS.AspectsAstrotimeRadix, Constants.KEYS.AspectsAstrotimeAspectarian));
        // Built from the default place, the same place that showLocationPicker overwrites, so the
        // row reflects the last picked location.
        Location location = new Location(UserSettings.getInstance().getSettings().getDefaultPlace(), getApplicationContext());
        items.add(new AWListItem(getString(R.string.placeOfAstrotime), 1, location.getIsoAndCity(), Constants.KEYS.AstrotimePlace));
        // The GPS switch is on only when the stored AstrotimeMode option equals 1. Any other
        // stored value shows it as off.
        items.add(new AWListItem(getString(R.string.astrotimeViaGPS), 3, (UserSettings.getInstance().getSettings().getAstrotime().getOptionsInt().get(Constants.KEYS.AstrotimeMode.getKey()) == 1), Constants.KEYS.AstrotimeMode));
        return items;
    }

    private ArrayList<AWListItem> getItemsMirrorPoints() {
        ArrayList<AWListItem> items = new ArrayList<>();
        items.add(getPlanets(Constants.KEYS.PlanetsMirrorPointsRadix, Constants.KEYS.PlanetsMirrorPointsAspectarian));
        items.add(getAspects(Constants.KEYS.AspectsMirrorPointsRadix, Constants.KEYS.AspectsMirrorPointsAspectarian));
        items.add(new AWListItem(getString(Constants.KEYS.MirrorPointsDrawHouses.getTitleResID()), 3, (UserSettings.getInstance().getSettings().getMirrorpoints().isShowHouses()), Constants.KEYS.MirrorPointsDrawHouses));
        // The mirror axe option is an int index into AW.MirrorAxe.values(). The row shows that
        // constant's string.
        items.add(new AWListItem(getString(R.string.mirror_axe), 1, getString(AW.MirrorAxe.values()[UserSettings.getInstance().getSettings().getMirrorpoints().getOptionsInt().get(Constants.KEYS.MirrorAxe.getKey())].getStringResID()), Constants.KEYS.MirrorAxe));
        return items;
    }

    private ArrayList<AWListItem> getItemsSynastry() {
        ArrayList<AWListItem> items = new ArrayList<>();
        items.add(getPlanets(Constants.KEYS.PlanetsSynastryRadix, Constants.KEYS.PlanetsSynastryAspectarian));
        items.add(getAspects(Constants.KEYS.AspectsSynastryRadix, Constants.KEYS.AspectsSynastryAspectarian));
        return items;
    }

    private ArrayList<AWListItem> getItemsCompares() {
        ArrayList<AWListItem> items = new ArrayList<>();
        items.add(getPlanets(Constants.KEYS.PlanetsComparesRadix, Constants.KEYS.PlanetsComparesAspectarian));
        items.add(getAspects(Constants.KEYS.AspectsComparesRadix, Constants.KEYS.AspectsComparesAspectarian));
        if (key == Constants.KEYS.ChartCompares) {
            // The composit house-correction switch is on when the stored CompositMode option
            // equals 1.
            items.add(new AWListItem(getString(R.string.composit_housecorrection), 3, (1 == UserSettings.getInstance().getSettings().getCompcomb().getOptionsInt().get(Constants.KEYS.CompositMode.getKey())), Constants.KEYS.CompositMode));
        }
        return items;
    }

    private ArrayList<AWListItem> getItemsProgDirections() {
        ArrayList<AWListItem> items = new ArrayList<>();
        items.add(getPlanets(Constants.KEYS.PlanetsProgDirectionsRadix, Constants.KEYS.PlanetsProgDirectionsAspectarian));
        items.add(getAspects(Constants.KEYS.AspectsProgDirectionsRadix, Constants.KEYS.AspectsProgDirectionsAspectarian));
        items.add(new AWListItem(getString(Constants.KEYS.ProgDirectionsDrawHouses.getTitleResID()), 3, (UserSettings.getInstance().getSettings().getDirprog().isShowHouses()), Constants.KEYS.ProgDirectionsDrawHouses));
        return items;
    }

    /**
     * Planets and aspects rows carry a group key plus the chart-specific radix and aspectarian
     * keys. The adapter receives all three, so each chart type edits its own pair of settings.
     */
    private AWListItem getPlanets(Constants.KEYS keyRadix, Constants.KEYS keyAspect) {
        return new AWListItem(getString(R.string.planets), 8, Constants.KEYS.Planets, keyRadix, keyAspect);
    }

    private AWListItem getAspects(Constants.KEYS keyRadix, Constants.KEYS keyAspect) {
        return new AWListItem(getString(R.string.aspects), 8, Constants.KEYS.Aspects, keyRadix, keyAspect);
    }

    /**
     * Two-step geocoding. The device locale's country code is turned into a country name from the
     * database, which is forward-geocoded to coordinates and then reverse-geocoded to get the
     * locality and country code. If the first hit has no coordinates, it returns a Location with
     * the database country name and 0.0 for each missing coordinate. Empty results or an
     * IOException fall through to the fixed fallback.
     */
    private Location getDefaultLocation() {
        Geocoder gcd = new Geocoder(getApplicationContext(), Locale.getDefault());
        try {
            String country = DataBase.getCountryNameFromDB(getApplicationContext(), Locale.getDefault().getCountry());
            List<Address> adress = gcd.getFromLocationName(country, 1);
            if (adress != null && adress.size() > 0) {
                if (adress.get(0).hasLatitude() && adress.get(0).hasLongitude()) {
                    List<Address> addresses = gcd.getFromLocation(adress.get(0).getLatitude(), adress.get(0).getLongitude(), 1);
                    if (addresses != null && addresses.size() > 0) {
                        String countryname = addresses.get(0).getCountryName();
                        String countrycode = addresses.get(0).getCountryCode();
                        // Locality falls back to "" when null or empty. Country name comes from
                        // the reverse lookup, and coordinates come from the forward hit.
                        Location local = new Location(
                                (addresses.get(0).getLocality() == null || addresses.get(0).getLocality().isEmpty()) ? "" : addresses.get(0).getLocality(),
                                countryname, adress.get(0).getLatitude(), adress.get(0).getLongitude());
                        // ISO code and country are set only when a country name exists. A missing
                        // code becomes "".
                        if (countryname != null) {
                            local.setIsoAndCountry((countrycode == null) ? "" : countrycode, countryname);
                        }
                        return local;
                    }
                } else {
                    return new Location((adress.get(0).getLocality() == null || adress.get(0).getLocality().isEmpty()) ? "" : adress.get(0).getLocality(), country, (adress.get(0).hasLatitude()) ? adress.get(0).getLatitude() : 0.0, (adress.get(0).hasLongitude()) ? adress.get(0).getLongitude() : 0.0);
                }
            }
        } catch (IOException e) {
        }
        // fallback: fixed city id
        return new Location(AW.ID_OF_MUNICH, getApplicationContext());
    }

    /**
     * Replaces the whole content view on each call, then looks up its views again and creates a
     * new adapter. It is called from onResume, from the chart-type picker and from
     * RhythmicResolutionMethod clicks.
     */
    private void setContent(ArrayList<AWListItem> items) {
        setContentView(R.layout.activity_settings_default);
        ((TextView) findViewById(R.id.toolbarTitle)).setText(getString(R.string.title_settings));
        ((TextView) findViewById(R.id.chartType)).setText(getString(key.getTitleResID()));
        // Outside the FREE build the picker is shown and wired to onClick. In FREE it stays
        // hidden, so the key set in onCreate never changes.
        if (Constants.VERSION != Constants.TYPE.FREE) {
            findViewById(R.id.chartTypePicker).setVisibility(View.VISIBLE);
            findViewById(R.id.chartTypePicker).setOnClickListener(this);
        }
        findViewById(R.id.settings_description).setVisibility(View.GONE);
        findViewById(R.id.btn_reset).setVisibility(btnResetVisibility);
        findViewById(R.id.btn_reset).setOnClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.default_settings_items);

        // The items list captured here is the one passed to this call, so positions refer to the
        // rows currently shown.
        Callback callback = new Callback() {
            @Override
            public void onItemClick(int pos) {
                // The item's key says which setting was clicked, and object holds the enum value
                // the user selected.
                Constants.KEYS type = (Constants.KEYS) items.get(pos).key;
                Enum selection = items.get(pos).object;
                switch (type) {
                    case InterpretationsNatal:
                        SettingsModelBase settings = UserSettings.getInstance().getSettings();
                        // The choice is stored by id and written back through updateSettings. The
                        // static DataBase.tableRadix is also switched so later lookups use that
                        // interpretation's table. The id is used as an index into values(), so it
                        // must match the constant's position.
                        settings.getRadix().getOptionsInt().put(Constants.KEYS.InterpretationsNatal.getKey(), ((Enums.Interpretation) selection).getId());
                        UserSettings.getInstance().updateSettings(settings);
                        DataBase.tableRadix = Enums.Interpretation.values()[((Enums.Interpretation) selection).getId()].getTableName();
                        break;
                    case RhythmicResolutionMethod:
                        // Rebuilds the list with the rhythmic-resolution items while key stays
                        // unchanged.
                        setContent(getItemsRhythmicResolution());
                        break;
                }
            }

            @Override
            public void showLocationPicker(TextView location) {
                SettingsChart.showLocationPicker(SettingsChart.this, location);
            }
        };
        adapter = new AdapterSettingsChart(getApplicationContext(), items, callback, key);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Static so it can be called with any activity. The dialog is seeded with the current default
     * place. On dismiss, the selected Location is converted to a Place and saved as the new
     * default place, the AstrotimePlace key's default value is updated, and the given TextView
     * shows the new ISO-and-city text.
     */
    public static void showLocationPicker(AppCompatActivity activity, TextView view) {
        DialogLocationPicker dialog = new DialogLocationPicker(activity, activity, Core.DIALOG_THEME, new Location(UserSettings.getInstance().getSettings().getDefaultPlace(), activity));
        dialog.setOnDismissListener(dialog1 -> {
            Location location = ((DialogLocationPicker) dialog1).getSelected();
            SettingsModelBase settings = UserSettings.getInstance().getSettings();
            // The city id is narrowed to int for the Place constructor.
            settings.setDefaultPlace(new Place((int) location.getCityID(), location.getCity(), location.getRegion(), location.getCountry(), location.getIso(), location.getLatitude(), location.getLongitude(), location.getTimezone(), 0));
            UserSettings.getInstance().updateSettings(settings);
            Constants.KEYS.AstrotimePlace.setDefaultValue(((DialogLocationPicker) dialog1).getSelected().getIsoAndCity());
            view.setText(((DialogLocationPicker) dialog1).getSelected().getIsoAndCity());
        });
        dialog.show();
    }

    /**
     * Runs when the apply task reports completion. It restores and dismisses the reset dialog,
     * then refreshes Core's chart list items if a Core instance exists.
     */
    private final SettingsChart.DialogCallback dialogCallback = () -> {
        setDialogDismissed();
        if (Core.getInstance() != null) {
            Core.getInstance().resetChartListItems();
        }
    };

    /**
     * One listener serves the reset button, the three buttons inside the reset dialog and the
     * chart-type picker, and it tells them apart by view id.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_reset) {
            // Stored in the dialog field so setDialogProgressView and dialogCallback act on this
            // dialog.
            dialog = new Dialog(this, Core.DIALOG_THEME);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_reset_chart_values);
            ((TextView) dialog.findViewById(R.id.toolbarTitle)).setText(R.string.apply_settings);
            dialog.findViewById(R.id.button_reset_planets).setOnClickListener(this);
            dialog.findViewById(R.id.button_reset_aspects).setOnClickListener(this);
            dialog.findViewById(R.id.button_reset_settings_all).setOnClickListener(this);
            dialog.show();
        } else if (v.getId() == R.id.button_reset_planets) {
            // The progress child is shown before the task starts. The two flags passed to the task
            // are true,false for planets, false,true for aspects and true,true for everything.
            setDialogProgressView();
            new TaskApplySettingsToNatalCharts(this, true, false, dialogCallback).execute();
        } else if (v.getId() == R.id.button_reset_aspects) {
            setDialogProgressView();
            new TaskApplySettingsToNatalCharts(this, false, true, dialogCallback).execute();
        } else if (v.getId() == R.id.button_reset_settings_all) {
            setDialogProgressView();
            new TaskApplySettingsToNatalCharts(this, true, true, dialogCallback).execute();
        } else if (v.getId() == R.id.chartTypePicker) {
            // Replaces the dialog field, so the reset helpers would now act on this dialog.
            dialog = new Dialog(this, Core.DIALOG_THEME);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_recyclerview);
            ((TextView) dialog.findViewById(R.id.toolbarTitle)).setText(R.string.chart_types);
            RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView);
            recyclerView.setAdapter(new AdapterSettingsDefault(getChartTypes(), null, new AdapterSettingsDefault.Callback() {
                @Override
                public void onItemClick(int pos) {
                    // The tapped position is resolved against chartTypes, which has the same order
                    // as the adapter's list. The existing adapter is told about the new key before
                    // setContent builds the new screen.
                    key = (Constants.KEYS) chartTypes.get(pos).key;
                    adapter.setChartType(key);
                    dialog.dismiss();
                    setContent(getItems());
                }

                @Override
                public void setObjectChecked(int i, boolean b) {

                }
            }));
            dialog.show();
        }
    }

    /**
     * Natal and astrotime are always listed. Non-FREE builds add five more, and PAID adds mirror
     * points, giving 2 items in FREE, 8 in PAID and 7 otherwise.
     */
    private ArrayList<AWListItem> getChartTypes() {
        ArrayList<AWListItem> types = new ArrayList<>();
        types.add(new AWListItem(getString(Constants.KEYS.ChartNatal.getTitleResID()), 1, "", Constants.KEYS.ChartNatal));
        types.add(new AWListItem(getString(Constants.KEYS.ChartAstrotime.getTitleResID()), 1, "", Constants.KEYS.ChartAstrotime));
        if (Constants.VERSION != Constants.TYPE.FREE) {
            types.add(new AWListItem(getString(Constants.KEYS.ChartTransits.getTitleResID()), 1, "", Constants.KEYS.ChartTransits));
            types.add(new AWListItem(getString(Constants.KEYS.ChartSolar.getTitleResID()), 1, "", Constants.KEYS.ChartSolar));
            types.add(new AWListItem(getString(Constants.KEYS.ChartSynastry.getTitleResID()), 1, "", Constants.KEYS.ChartSynastry));
            types.add(new AWListItem(getString(Constants.KEYS.ChartCompares.getTitleResID()), 1, "", Constants.KEYS.ChartCompares));
            types.add(new AWListItem(getString(Constants.KEYS.ChartProgDirections.getTitleResID()), 1, "", Constants.KEYS.ChartProgDirections));
            if (Constants.VERSION == Constants.TYPE.PAID) {
                types.add(new AWListItem(getString(R.string.title_mirror_points), 1, "", Constants.KEYS.ChartMirrorPoints));
            }
        }
        return types;
    }

    /**
     * Passed to AdapterSettingsChart. It reports a tapped row by position and asks for the
     * location picker with the TextView to update.
     */
    public interface Callback {
        void onItemClick(int pos);

        void showLocationPicker(TextView dialog);
    }

    /**
     * Given to TaskApplySettingsToNatalCharts. The implementation in this class closes the reset
     * dialog.
     */
    public interface DialogCallback {
        void progressDone();
    }

    /**
     * Switches back to the first child before dismissing. The dialog in the field must contain a
     * viewSwitcher, which is the case for the reset dialog.
     */
    private void setDialogDismissed() {
        ((ViewSwitcher) dialog.findViewById(R.id.viewSwitcher)).setDisplayedChild(0);
        dialog.dismiss();
    }

    /**
     * Shows the switcher's second child while a reset task runs.
     */
    private void setDialogProgressView() {
        ((ViewSwitcher) dialog.findViewById(R.id.viewSwitcher)).setDisplayedChild(1);
    }
}
