/*
 * Shows a dialog listing the choices for one settings key, marks the stored choice as checked, and
 * saves the user's pick back through UserSettings. The constructor takes a settings snapshot and
 * loads the symbol typeface. getItems then sends the key to one builder that turns enum values
 * into AWListItem rows, and setContent hands those rows to a RecyclerView with a callback.
 * onItemClick handles single-choice keys and usually dismisses; setObjectChecked handles rows that
 * are toggled, switching on each row's own key. After dismissal, callers read getNewValue and
 * doRestart.
 */
package de.belbenex.settings;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.adapter.AWListItem;
import de.belbenex.adapter.AdapterSettingsDefault;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.constants.Constants;
import de.belbenex.utils.BitValues;
import de.belbenex.utils.DataBase;
import de.belbenex.utils.Enums;
import de.belbenex.utils.LanguageHelper;

import java.util.ArrayList;
import java.util.Objects;

public class DialogSettingsDefault extends Dialog {
    private static final String TAG = DialogSettingsDefault.class.getSimpleName();
    /**
     * Used for string resources, asset loading and the layout manager.
     */
    private final Context context;
    /**
     * Picks the builder in getItems, the title and description that are shown, and the onItemClick
     * branch that runs.
     */
    private final Constants.KEYS key;
    /**
     * Snapshot taken once in the constructor that the builders read current values from; the click
     * handlers fetch settings again from UserSettings before writing.
     */
    private final SettingsModelBase settings;
    /**
     * Loaded from the assets folder using the file name of the stored symbol font, and passed to
     * the adapter that draws the rows.
     */
    private final Typeface typeface;
    /**
     * Set to true only by the Language and Theme branches of onItemClick; callers read it through
     * doRestart.
     */
    private boolean restart = false;
    /**
     * Display text of the last saved choice, empty until a handler sets it; the AlternateSigns,
     * FontSymbols and PlanetInNextHouseUnit paths leave it unchanged.
     */
    private String newValue = "";

    /**
     * The rows are built and wired during construction, so key must already name the setting to
     * edit; nothing is reloaded later.
     */
    public DialogSettingsDefault(@NonNull Context context, int themeResId, Constants.KEYS key) {
        super(context, themeResId);
        this.context = context;
        this.key = key;
        this.settings = UserSettings.getInstance().getSettings();
        this.typeface = Typeface.createFromAsset(context.getAssets(), AW.getFontByStringValue(UserSettings.getInstance().getSettings().getSymbolFont()).getFilename());
        setContentView(R.layout.dialog_recyclerview);
        // setContent installs its own layout, so the rows end up in activity_settings_default
        // rather than in the view set just above.
        setContent(getItems());
    }

    /**
     * Keys with no case here, such as Planets and Aspects, return the empty list, so the dialog
     * shows only its title and description. TransitsLocation and SolarLocation share one builder,
     * which uses key to decide which stored place to read.
     */
    private ArrayList<AWListItem> getItems() {
        ArrayList<AWListItem> result = new ArrayList<>();
        switch (key) {
            case Language:
                result = getLanguageItems();
                break;
            case Theme:
                result = getThemeItems();
                break;
            case Lilith:
                result = getLilithItems(key);
                break;
            case MeanNode:
                result = getMeanNodeItems(key);
                break;
            case GP:
                result = getGPItems(key);
                break;
            case OrbCalculationMode:
                result = getOrbCalculationModeItems(key);
                break;
            case Housesystem:
                result = getHousesystemItems(key);
                break;
            case StartPoint:
                result = getStartPointItems(key);
                break;
            case AlternateSigns:
                result = getAlternateSignsItems(key);
                break;
            case CalculationMode:
                result = getCalculationModeItems(key);
                break;
            case MirrorAxe:
                result = getMirrorAxeItems(key);
                break;
            case ShowLastUsed:
                result = getLastUsedItems(key);
                break;
            case InterpretationsNatal:
                result = getInterpretationsNatalItems(key);
                break;
            case Fonts:
                result = getFontItems();
                break;
            case PlanetInHouse:
                result = getPlanetInHouseItems();
                break;
            case TransitsLocation:
            case SolarLocation:
                result = getLocationItems(key);
                break;
            case RhythmicResolutionMethod:
                result = getRhythmItems();
                break;

        }

        return result;
    }

    private ArrayList<AWListItem> getRhythmItems() {
        ArrayList<AWListItem> result = new ArrayList<>();
        // The stored integer under key.getKey() in the rhythmic options map is used as an ordinal;
        // a value outside the enum range throws ArrayIndexOutOfBoundsException, and a missing
        // entry fails when it is unboxed.
        Enums.RhythmMode settingMode = Enums.RhythmMode.values()[settings.getRhythmic().getOptionsInt().get(key.getKey())];
        for (Enums.RhythmMode mode : Enums.RhythmMode.values()) {
            AWListItem item;
            // The label is the enum's toString rather than a string resource, and onItemClick
            // stores the same text in newValue.
            result.add(item = new AWListItem(9, mode.toString(), mode, settingMode == mode, 0, key));
        }
        return result;
    }

    /**
     * Builds three sections, each with a title row: mode choices keyed PlanetInHouse, unit choices
     * keyed PlanetInNextHouseUnit, and one value row keyed PlanetInNextHouseValue. Because every
     * row carries its own key, setObjectChecked saves each section separately instead of using the
     * dialog key.
     */
    private ArrayList<AWListItem> getPlanetInHouseItems() {

        Enums.PlanetInHouse planetInHouse = Enums.PlanetInHouse.values()[settings.getPlanetIntoHouseMode()];
        Enums.PlanetInNextHouseUnit planetInNextHouseUnit = Enums.PlanetInNextHouseUnit.values()[settings.getPlanetIntoHouseUnit()];
        double planetInNextHouseValue = settings.getPlanetIntoHouseValue();
        ArrayList<AWListItem> result = new ArrayList<>();
        result.add(new AWListItem(context.getString(Constants.KEYS.PlanetInHouse.getTitleResID()), 0));
        for (Enums.PlanetInHouse object : Enums.PlanetInHouse.values()) {
            result.add(new AWListItem(9, context.getString(object.getStrResId()), object, planetInHouse == object, 0, Constants.KEYS.PlanetInHouse));
        }
        result.add(new AWListItem(context.getString(Constants.KEYS.PlanetInNextHouseUnit.getTitleResID()), 0));
        for (Enums.PlanetInNextHouseUnit object : Enums.PlanetInNextHouseUnit.values()) {
            AWListItem item;
            result.add(item = new AWListItem(9, context.getString(object.getStrResId()), object, planetInNextHouseUnit == object, 0, Constants.KEYS.PlanetInNextHouseUnit));
        }
        result.add(new AWListItem(context.getString(Constants.KEYS.PlanetInNextHouseValue.getTitleResID()), 0));
        // The stored number is shown as text, for example 2.5 becomes "2.5"; this row uses the
        // four-argument constructor with type 1, unlike the choice rows.
        result.add(new AWListItem(context.getString(Constants.KEYS.PlanetInNextHouseValue.getTitleResID()), 1,String.valueOf( planetInNextHouseValue), Constants.KEYS.PlanetInNextHouseValue));
        return result;
    }

    private ArrayList<AWListItem> getFontItems() {
        ArrayList<AWListItem> result = new ArrayList<>();
        // One group of fonts, and selectedFonts and keys use the same index, so index 0 in all
        // three arrays describes the single FontSymbols group.
        AW.FONT fonts[][] = new AW.FONT[][]{{AW.FONT.AstroWorxDefault, AW.FONT.IxAstroGanza}};
        AW.FONT[] selectedFonts = new AW.FONT[1];

        // The stored font name is resolved to an AW.FONT so it can be compared by identity with
        // the array entries.
        selectedFonts[0] = AW.getFontByStringValue(settings.getSymbolFont());

        Constants.KEYS[] keys = new Constants.KEYS[]{Constants.KEYS.FontSymbols};
        result.add(new AWListItem(context.getString(keys[0].getTitleResID()), 0));
        for (int i = 0; i < fonts[0].length; i++) {

            // A font is listed unless it is Galiastro in a build other than GALIASTRO.
            if (Constants.VERSION == Constants.TYPE.GALIASTRO || fonts[0][i] != AW.FONT.Galiastro) {
                AWListItem item;
                // Rows are keyed FontSymbols, so a choice is saved through setObjectChecked and
                // not through onItemClick.
                result.add(item = new AWListItem(9, fonts[0][i].getFontTest(), fonts[0][i], selectedFonts[0] == fonts[0][i], 0, keys[0]));
            }
        }
        return result;
    }

    private ArrayList<AWListItem> getLastUsedItems(Constants.KEYS key) {
        ArrayList<AWListItem> result = new ArrayList<>();

        int lastUsedCount = settings.getShowLastUsedCount();
        // Eleven rows for the counts 0 through 10; onItemClick reads the count back from the row's
        // selected field, so a stored count above 10 leaves no row checked.
        for (int i = 0; i < 11; i++)
            result.add(new AWListItem(9,String.valueOf(i), i, lastUsedCount == i, key));
        return result;
    }

    private ArrayList<AWListItem> getLocationItems(Constants.KEYS key) {

        ArrayList<AWListItem> result = new ArrayList<>();

        // The stored reference place of transits or of return charts is used as an ordinal into
        // Enums.Locations, matching the ordinal that onItemClick saves for these two keys.
        Enums.Locations currentSetting = Enums.Locations.values()[key == Constants.KEYS.TransitsLocation ? settings.getTransits().getReferencePlace() : settings.getReturnCharts().getReferencePlace()];
        for (Enums.Locations location : Enums.Locations.values()) {
            AWListItem item;

            result.add(item = new AWListItem(9, context.getString(location.getStringResID()), location, currentSetting == location, 0, key));

        }
        return result;

    }

    private ArrayList<AWListItem> getInterpretationsNatalItems(Constants.KEYS key) {
        ArrayList<AWListItem> result = new ArrayList<>();
        // The stored option is read as an ordinal, but onItemClick saves getId(), so the
        // preselected row matches only where an interpretation's id equals its ordinal.
        Enums.Interpretation currentSetting = Enums.Interpretation.values()[settings.getRadix().getOptionsInt().get(key.getKey())];
        for (Enums.Interpretation interpretations : Enums.Interpretation.values()) {
            AWListItem item;

            result.add(item = new AWListItem(9, context.getString(interpretations.getStrResID()), interpretations, currentSetting == interpretations, 0, key));

        }
        return result;
    }

    private ArrayList<AWListItem> getMirrorAxeItems(Constants.KEYS key) {
        ArrayList<AWListItem> result = new ArrayList<>();
        // The stored mirror axe is an ordinal in the mirrorpoints options map, the same form
        // onItemClick writes.
        AW.MirrorAxe currentSetting = AW.MirrorAxe.values()[settings.getMirrorpoints().getOptionsInt().get(key.getKey())];
        for (AW.MirrorAxe axe : AW.MirrorAxe.values()) {
            AWListItem item;

            result.add(item = new AWListItem(9, context.getString(axe.getStringResID()), axe, currentSetting == axe, 0, key));
        }
        return result;
    }

    /**
     * TROPICAL is listed alone under the tropical heading, and all other modes follow under the
     * sidereal heading. Rows are checked by comparing the stored value with getSE_ID, not the
     * ordinal, because onItemClick stores the SE id.
     */
    private ArrayList<AWListItem> getCalculationModeItems(Constants.KEYS key) {
        ArrayList<AWListItem> result = new ArrayList<>();
        int calcModeSetting = settings.getCalcModelMode();
        result.add(new AWListItem(context.getString(R.string.tropical), 0));
        AWListItem item;
        result.add(item = new AWListItem(9, context.getString(Enums.CalculationMode.TROPICAL.getStringResID()), Enums.CalculationMode.TROPICAL, calcModeSetting == Enums.CalculationMode.TROPICAL.getSE_ID(), 0, key));
        result.add(new AWListItem(context.getString(R.string.sidreal), 0));
        for (Enums.CalculationMode mode : Enums.CalculationMode.values()) {
            if (mode != Enums.CalculationMode.TROPICAL) {
                result.add(item = new AWListItem(9, context.getString(mode.getStringResID()), mode, calcModeSetting == mode.getSE_ID(), 0, key));
            }
        }
        return result;
    }

    private ArrayList<AWListItem> getAlternateSignsItems(Constants.KEYS key) {
        ArrayList<AWListItem> result = new ArrayList<>();

        int alternate = settings.getAlternativePlanetSigns();

        AWListItem item;
       // Assumes AW.groupedChars has at least as many groups as AW.headlinesCharsGroups, since the
       // inner loop indexes it with the same i.
       for (int i = 0; i < AW.headlinesCharsGroups.length; i++) {
            result.add(new AWListItem(context.getString(AW.headlinesCharsGroups[i]), 0));
            for (int j = 0; j < AW.groupedChars[i].length; j++) {
                // Glyph j of a group is labelled default when j is 0 and alternate plus its number
                // otherwise, for example "alternate 2". The row is checked when the bit at the
                // glyph's ordinal is set in the stored mask: a mask of 5 (binary 101) checks the
                // glyphs with ordinals 0 and 2.
                result.add(item = new AWListItem(6, String.format("%s %s", context.getString(j == 0 ? R.string.default_str : R.string.alternate), j > 0 ? j : ""), AW.groupedChars[i][j], (alternate & (1 << AW.groupedChars[i][j].ordinal())) != 0, key));
            }
        }
        return result;
    }

    private ArrayList<AWListItem> getStartPointItems(Constants.KEYS key) {
        ArrayList<AWListItem> result = new ArrayList<>();
        // The current start point comes from UserSettings instead of the snapshot; StartPoint
        // clicks update it by swapping bits in the graphic options mask.
        AW.GRAPHIC_OPTIONS current = UserSettings.getInstance().getRadixStartPoint();

        // Only the options in AW.startPoints are offered, not every GRAPHIC_OPTIONS value.
        for (AW.GRAPHIC_OPTIONS option : AW.startPoints) {
            AWListItem item;
            result.add(item = new AWListItem(9, context.getString(option.getStrResID()), option, current == option, 0, key));
        }
        return result;
    }

    private ArrayList<AWListItem> getHousesystemItems(Constants.KEYS key) {
        ArrayList<AWListItem> list = new ArrayList<>();
        int hsys = settings.getDefaultHousesystem();
        // Builds other than FREE get every house system grouped under headings; the FREE build
        // gets only Placidus and Koch. Rows are checked by comparing house ids, which is also the
        // value onItemClick stores.
        if (Constants.VERSION != Constants.TYPE.FREE) {
            for (int i = 0; i < AW.headlinesHouseGroups.length; i++) {
                list.add(new AWListItem(context.getString(AW.headlinesHouseGroups[i]), 0));
                for (int j = 0; j < AW.groupedHouses[i].length; j++) {
                    list.add(new AWListItem(4, context.getString(AW.groupedHouses[i][j].getStrResID()), AW.groupedHouses[i][j], hsys == AW.groupedHouses[i][j].getHouseID(), 0, key));
                }
            }
        } else {

            list.add(new AWListItem(4, context.getString(AW.HOUSES.Placidus.getStrResID()), AW.HOUSES.Placidus, hsys == AW.HOUSES.Placidus.getHouseID(), 0, key));
            list.add(new AWListItem(4, context.getString(AW.HOUSES.Koch.getStrResID()), AW.HOUSES.Koch, hsys == AW.HOUSES.Koch.getHouseID(), 0, key));
        }
        return list;

    }

    private ArrayList<AWListItem> getOrbCalculationModeItems(Constants.KEYS key) {
        ArrayList<AWListItem> result = new ArrayList<>();

        // The orb mode is stored as an ordinal, so the comparison and the value saved by
        // onItemClick use the same form.
        int currentMode = settings.getCalcuationOrbMode();

        for (Enums.OrbCalculationMode object : Enums.OrbCalculationMode.values()) {
            AWListItem item;
            result.add(item = new AWListItem(9, context.getString(object.getStringResID()), object, currentMode == object.ordinal(), 0, key));
        }
        return result;
    }


    private ArrayList<AWListItem> getGPItems(Constants.KEYS key) {
        ArrayList<AWListItem> result = new ArrayList<>();

        // Stored as an ordinal of GPCalcModes; onItemClick saves selectedItem.ordinal() back.
        int gpCalculation = settings.getPartOfFortuneMode();

        AWListItem item;
        for (Enums.GPCalcModes object : Enums.GPCalcModes.values()) {
            result.add(item = new AWListItem(9, context.getString(object.getStringResID()), object, gpCalculation == object.ordinal(), 0, key));
        }
        return result;
    }

    private ArrayList<AWListItem> getMeanNodeItems(Constants.KEYS key) {
        ArrayList<AWListItem> result = new ArrayList<>();

        // Stored as an ordinal of MeanNode, matching what onItemClick writes.
        int meanNode = settings.getLunarNodeMode();

        for (Enums.MeanNode object : Enums.MeanNode.values()) {
            AWListItem item;
            result.add(item = new AWListItem(9, context.getString(object.getStringResID()), object, meanNode == object.ordinal(), 0, key));

        }
        return result;
    }

    private ArrayList<AWListItem> getLilithItems(Constants.KEYS key) {
        ArrayList<AWListItem> result = new ArrayList<>();

        // Stored as an ordinal of Lilith, matching what onItemClick writes.
        int lilith = settings.getLilithMode();

        for (Enums.Lilith object : Enums.Lilith.values()) {
            AWListItem item;
            result.add(item = new AWListItem(9, context.getString(object.getStringResID()), object, lilith == object.ordinal(), 0, key));
        }
        return result;
    }

    private ArrayList<AWListItem> getThemeItems() {
        ArrayList<AWListItem> result = new ArrayList<>();

        // The stored theme index is turned into a settings name, and rows are checked by comparing
        // names without regard to case.
        String settingTheme = Enums.Theme.values()[settings.getTheme()].getSettingsName();

        for (Enums.Theme object : Enums.Theme.values()) {
            // The Galiastro theme is left out, but onItemClick stores the ordinal within the full
            // enum, so skipping a row does not shift the saved index.
            if(object != Enums.Theme.Galiastro)
                result.add(new AWListItem(9, context.getString(object.getStringResID()), object, settingTheme.equalsIgnoreCase(object.getSettingsName()), 0, key));
        }
        return result;
    }

    private ArrayList<AWListItem> getLanguageItems() {

        ArrayList<AWListItem> result = new ArrayList<>();
        // The stored language string is resolved by LanguageHelper; onItemClick stores getAbbrev()
        // of the chosen language.
        Enums.Language current = LanguageHelper.getLanguageByString(settings.getLanguage());

        for (Enums.Language object : Enums.Language.values()) {
            AWListItem item;
            // Unlike the other builders, language rows pass an icon from getIcon in place of 0.
            result.add(item = new AWListItem(9, context.getString(object.getStringResID()), object, current == object, object.getIcon(context), key));

        }
        return result;
    }

    /**
     * The callback below captures items and recyclerView, so the adapter and both handlers work on
     * one shared list and changes to its checked flags show after a redraw.
     */
    private void setContent(ArrayList<AWListItem> items) {
        setContentView(R.layout.activity_settings_default);
        TextView title = findViewById(R.id.toolbarTitle);
        title.setText(key.getTitleResID());
        TextView txtDescription = findViewById(R.id.settings_description);
        // getSettingsDescription returns null for most keys, and then the description view is
        // hidden.
        if (getSettingsDescription() == null)
            txtDescription.setVisibility(View.GONE);
        else
            txtDescription.setText(getSettingsDescription());
        RecyclerView recyclerView = findViewById(R.id.default_settings_items);
        // onItemClick serves single-choice keys and usually saves and dismisses. setObjectChecked
        // serves toggled rows and leaves the dialog open.
        AdapterSettingsDefault.Callback callback = new AdapterSettingsDefault.Callback() {
            @Override
            public void onItemClick(int selected) {


                // The row's enum object is cast in each branch to the type its key's builder put
                // in the list.
                Enum selectedItem = items.get(selected).object;

                // Fresh settings are fetched for each click, so what is written reflects any
                // change saved since the dialog opened.
                SettingsModelBase settings = UserSettings.getInstance().getSettings();
                switch (key) {
                    case Language:
                        // values()[ordinal] maps the choice back to the same Language constant,
                        // and its abbreviation is what gets stored.
                        settings.setLanguage(Enums.Language.values()[selectedItem.ordinal()].getAbbrev());
                        restart = true;
                        UserSettings.getInstance().updateSettings(settings);
                        dismiss();
                        break;
                    case Theme:
                        settings.setTheme(selectedItem.ordinal());
                        UserSettings.getInstance().updateSettings(settings);
                        dismiss();
                        restart = true;
                        break;
                    case Lilith:
                        settings.setLilithMode(selectedItem.ordinal());
                        UserSettings.getInstance().updateSettings(settings);
                        newValue = context.getString(((Enums.Lilith) selectedItem).getStringResID());
                        dismiss();
                        break;
                    case MeanNode:
                        settings.setLunarNodeMode(selectedItem.ordinal());
                        UserSettings.getInstance().updateSettings(settings);
                        newValue = context.getString(((Enums.MeanNode) selectedItem).getStringResID());
                        dismiss();
                        break;
                    case GP:
                        settings.setPartOfFortuneMode(selectedItem.ordinal());
                        UserSettings.getInstance().updateSettings(settings);
                        newValue = context.getString(((Enums.GPCalcModes) selectedItem).getStringResID());
                        dismiss();
                        break;
                    case OrbCalculationMode:
                        settings.setCalcuationOrbMode(selectedItem.ordinal());
                        UserSettings.getInstance().updateSettings(settings);
                        newValue = context.getString(((Enums.OrbCalculationMode) selectedItem).getStringResID());
                        dismiss();
                        break;
                    case Housesystem:
                        // Clears the flag on every row whose item type is not 0 and then checks
                        // the clicked row, so one house system stays checked in the shared list
                        // before its id is saved.
                        int size = items.size();
                        for (int i = 0; i < size; i++) {
                            if (items.get(i).getItemType() != 0)
                                items.get(i).isChecked = false;
                        }
                        items.get(selected).isChecked = true;
                        AW.HOUSES houses = (AW.HOUSES) selectedItem;
                        settings.setDefaultHousesystem((houses).getHouseID());
                        UserSettings.getInstance().updateSettings(settings);
                        newValue = context.getString(houses.getStrResID());
                        dismiss();
                        break;
                    case StartPoint:
                        AW.GRAPHIC_OPTIONS current = (AW.GRAPHIC_OPTIONS) selectedItem;
                        AW.GRAPHIC_OPTIONS old = UserSettings.getInstance().getRadixStartPoint();
                        // The graphic options mask has one bit per start point, so the old bit is
                        // subtracted and the new one added. Example: mask 10 (binary 1010), old id
                        // 1, new id 2 gives 10 - 2 + 4 = 12 (binary 1100); if old and new are
                        // equal the mask is unchanged.
                        settings.setGraphicOptions(settings.getGraphicOptions() - (1 << old.getId()) + (1 << current.getId()));
                        UserSettings.getInstance().updateSettings(settings);
                        newValue = context.getString(current.getStrResID());
                        dismiss();
                        break;
                    case AlternateSigns:
                        if (recyclerView.getAdapter() != null)
                            recyclerView.getAdapter().notifyDataSetChanged();
                        // The mask is rebuilt from the checked flags of all rows, applied globally
                        // through AW and saved. There is no dismiss, so several glyphs can be
                        // toggled in one session.
                        int alternative = BitValues.getAlternateSignsBitValue(items);
                        AW.setAlternateSigns(alternative);
                        settings.setAlternativePlanetSigns(alternative);
                        UserSettings.getInstance().updateSettings(settings);
                        break;
                    case CalculationMode:
                        Enums.CalculationMode mode = (Enums.CalculationMode) selectedItem;
                        // The SE id is stored, not the ordinal, matching how
                        // getCalculationModeItems marks the current row.
                        settings.setCalcModelMode(mode.getSE_ID());
                        UserSettings.getInstance().updateSettings(settings);
                        newValue = context.getString(mode.getStringResID());
                        dismiss();
                        break;
                    case MirrorAxe:
                        settings.getMirrorpoints().getOptionsInt().put(Constants.KEYS.MirrorAxe.getKey(), selectedItem.ordinal());
                        UserSettings.getInstance().updateSettings(settings);
                        newValue = context.getString(((AW.MirrorAxe) selectedItem).getStringResID());
                        dismiss();
                        break;
                    case ShowLastUsed:
                        // Count rows have no enum object, so the count is read from the row's
                        // selected field.
                        settings.setShowLastUsedCount(items.get(selected).selected);
                        UserSettings.getInstance().updateSettings(settings);
                        newValue = String.valueOf(items.get(selected).selected);
                        dismiss();
                        break;
                    case InterpretationsNatal:
                        Enums.Interpretation interpretation = (Enums.Interpretation) selectedItem;
                        settings.getRadix().getOptionsInt().put(Constants.KEYS.InterpretationsNatal.getKey(),interpretation.getId());
                        UserSettings.getInstance().updateSettings(settings);
                        // Also switches the static DataBase.tableRadix to the table of the chosen
                        // interpretation, which requires its id to be a valid index into
                        // Enums.Interpretation.
                        DataBase.tableRadix = Enums.Interpretation.values()[interpretation.getId()].getTableName();
                        newValue = context.getString(interpretation.getStrResID());
                        dismiss();
                        break;
                    case SolarLocation:
                        settings.getReturnCharts().setReferencePlace(selectedItem.ordinal());
                        UserSettings.getInstance().updateSettings(settings);
                        newValue = context.getString(((Enums.Locations) selectedItem).getStringResID());
                        dismiss();
                        break;
                    case TransitsLocation:
                        settings.getTransits().setReferencePlace(selectedItem.ordinal());
                        UserSettings.getInstance().updateSettings(settings);
                        newValue = context.getString(((Enums.Locations) selectedItem).getStringResID());
                        dismiss();
                        break;
                    case RhythmicResolutionMethod:
                        // Three entries are written together: the mode ordinal, its direction as 1
                        // for clockwise or 0 otherwise, and its maximum age in years.
                        settings.getRhythmic().getOptionsInt().put(Constants.KEYS.RhythmicResolutionMethod.getKey(),selectedItem.ordinal());
                        settings.getRhythmic().getOptionsInt().put(Constants.KEYS.RhythmicResolutionClockwise.getKey(),((Enums.RhythmMode) selectedItem).isClockwise() ? 1:0);
                        settings.getRhythmic().getOptionsInt().put(Constants.KEYS.RhythmicResolutionYears.getKey(),((Enums.RhythmMode) selectedItem).getMaxAge());
                        UserSettings.getInstance().updateSettings(settings);
                        newValue = selectedItem.toString();
                        dismiss();
                        break;

                }
            }

            @Override
            public void setObjectChecked(int selected, boolean isChecked) {

                items.get(selected).isChecked = isChecked;

                SettingsModelBase settings = UserSettings.getInstance().getSettings();

                Constants.KEYS settingsKey = (Constants.KEYS) items.get(selected).key;

                Log.d(TAG, "settingsKey: " + settingsKey + ", update key: " + key + ", value: " + isChecked);

                switch (settingsKey) {

                    case FontSymbols:
                        if (isChecked) {
                            // Only a check saves a font; an uncheck just triggers the redraw
                            // below.
                            settings.setSymbolFont(((AW.FONT) items.get(selected).object).getFilenameNoDirExt());
                            UserSettings.getInstance().updateSettings(settings);
                        }
                        Objects.requireNonNull(recyclerView.getAdapter()).notifyDataSetChanged();
                        break;
                    case AlternateSigns:
                        if (recyclerView.getAdapter() != null)
                            recyclerView.getAdapter().notifyDataSetChanged();
                        // Same mask rebuild as the AlternateSigns branch of onItemClick, reached
                        // when a glyph row is toggled instead of clicked.
                        int alternative = BitValues.getAlternateSignsBitValue(items);
                        AW.setAlternateSigns(alternative);
                        settings.setAlternativePlanetSigns(alternative);
                        UserSettings.getInstance().updateSettings(settings);
                        Objects.requireNonNull(recyclerView.getAdapter()).notifyDataSetChanged();
                        break;
                    case PlanetInHouse:
                        // The mode is saved only on check, but newValue below is set on uncheck as
                        // well.
                        if(isChecked) {
                            settings.setPlanetIntoHouseMode(items.get(selected).object.ordinal());
                            UserSettings.getInstance().updateSettings(settings);
                        }
                        newValue = getContext().getString(((Enums.PlanetInHouse)items.get(selected).object).getStrResId());
                        Objects.requireNonNull(recyclerView.getAdapter()).notifyDataSetChanged();
                        break;
                    case PlanetInNextHouseUnit:
                        if(isChecked) {
                            settings.setPlanetIntoHouseUnit(items.get(selected).object.ordinal());
                            UserSettings.getInstance().updateSettings(settings);
                        }
                        Objects.requireNonNull(recyclerView.getAdapter()).notifyDataSetChanged();
                        break;
                    // Reached by rows keyed PlanetInNextHouseValue, among others; nothing is
                    // saved, only logged and redrawn.
                    default:
                        Log.d(TAG, "update key: " + key + ", value: " + isChecked);
                        Objects.requireNonNull(recyclerView.getAdapter()).notifyDataSetChanged();
                }
            }
        };

        // The adapter gets the same list instance the callbacks change, so notifyDataSetChanged
        // shows their flag changes.
        recyclerView.setAdapter(new AdapterSettingsDefault(items, typeface, callback));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }


    /**
     * Returns text only for six keys and null for the rest; setContent hides the description view
     * on null.
     */
    public String getSettingsDescription() {
        switch (key) {
            case Language:
                return context.getString(R.string.desc_language);
            case Theme:
                return context.getString(R.string.desc_theme);
            case Housesystem:
                return context.getString(R.string.desc_housesystem);
            case StartPoint:
                return context.getString(R.string.desc_startpoints);
            case Planets:
                return context.getString(R.string.desc_planets);
            case Aspects:
                return context.getString(R.string.desc_aspects);
        }
        return null;
    }

    /**
     * Empty unless a handler saved a value, so callers can leave the displayed value unchanged
     * when it is empty.
     */
    public String getNewValue() {
        return newValue;
    }

    /**
     * True after a Language or Theme choice, which tells the caller that the new setting takes
     * effect only after a restart.
     */
    public boolean doRestart() {
        return restart;
    }

}
