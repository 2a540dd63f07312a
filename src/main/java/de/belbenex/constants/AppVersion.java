/*
 * Holds the free flavour's fixed theme ordinal, symbol font and colours string, and builds the
 * rows of the settings screen from the current UserSettings. getSettingsItems reads each stored
 * setting and turns it into a display string, mostly by using the stored integer as an index into
 * the matching enum's values() or by an id lookup. It then appends headline, dialog and switch
 * rows in a fixed order of four sections through add.
 */
package de.belbenex.constants;

import android.content.Context;

import de.belbenex.adapter.AWListItem;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.constants.Constants.KEYS;
import de.belbenex.settings.SettingsModelBase;
import de.belbenex.settings.UserSettings;
import de.belbenex.utils.Enums;
import de.belbenex.utils.LanguageHelper;
import de.belbenex.utils.Location;

import java.util.ArrayList;

/**
 * Values of the free flavour.
 */
public class AppVersion {

    // Enums.Theme ordinal, as stored in the settings.
    public static final int THEME_ID = Enums.Theme.White.ordinal();
    public static final AW.FONT SYMBOL_FONT = AW.FONT.AstroWorxDefault;
    public static final String CV_COLORS_HEX = "colors_aw";

    /**
     * Rows of the settings list: headlines (type 0), rows that open a dialog or screen (type 1,
     * sublined with the current value) and switches (type 3).
     */
    public static ArrayList<AWListItem> getSettingsItems(Context context) {
        // Settings must already be loaded: a null snapshot fails at the first getter, and every
        // row value is read from this one snapshot.
        SettingsModelBase s = UserSettings.getInstance().getSettings();
        ArrayList<AWListItem> items = new ArrayList<>();
        items.add(new AWListItem(context.getString(R.string.general), 0));
        add(context, items, KEYS.Language, context.getString(LanguageHelper.getLanguageByString(s.getLanguage()).getStringResID()));
        // Theme, Lilith, lunar node, part of fortune, orb mode and planet-in-house are stored as
        // ordinals, so a stored 0 picks values()[0] and a value outside the enum throws
        // ArrayIndexOutOfBoundsException here.
        add(context, items, KEYS.Theme, context.getString(Enums.Theme.values()[s.getTheme()].getStringResID()));
        add(context, items, KEYS.Country, s.getDefaultCountry());
        add(context, items, KEYS.Fonts, null);
        items.add(new AWListItem(context.getString(R.string.settings_calculation), 0));
        add(context, items, KEYS.Housesystem, context.getString(AW.HOUSES.values()[s.getDefaultHousesystem()].getStrResID()));
        // Calculation mode is stored as an SE id rather than an ordinal, so it is resolved through
        // getModeBySE_ID instead of values().
        add(context, items, KEYS.CalculationMode, context.getString(Enums.CalculationMode.getModeBySE_ID(s.getCalcModelMode()).getStringResID()));
        add(context, items, KEYS.Lilith, context.getString(Enums.Lilith.values()[s.getLilithMode()].getStringResID()));
        add(context, items, KEYS.MeanNode, context.getString(Enums.MeanNode.values()[s.getLunarNodeMode()].getStringResID()));
        add(context, items, KEYS.GP, context.getString(Enums.GPCalcModes.values()[s.getPartOfFortuneMode()].getStringResID()));
        add(context, items, KEYS.OrbCalculationMode, context.getString(Enums.OrbCalculationMode.values()[s.getCalcuationOrbMode()].getStringResID()));
        add(context, items, KEYS.PlanetInHouse, context.getString(Enums.PlanetInHouse.values()[s.getPlanetIntoHouseMode()].getStrResId()));
        // Switch rows carry a boolean in place of a subline; ModernRuler shows as on only when the
        // stored ruler mode is exactly 1.
        items.add(new AWListItem(context.getString(KEYS.ModernRuler.getTitleResID()), 3, s.getRulerMode() == 1, KEYS.ModernRuler));
        items.add(new AWListItem(context.getString(R.string.settings_display), 0));
        add(context, items, KEYS.AlternateSigns, null);
        items.add(new AWListItem(context.getString(KEYS.Quickinfo.getTitleResID()), 3, s.isShowQuickInfo(), KEYS.Quickinfo));
        add(context, items, KEYS.ChartAstrotime, null);
        // Builds a Location from the stored default place so the row can show its ISO code and
        // city.
        add(context, items, KEYS.AstrotimePlace, new Location(s.getDefaultPlace(), context).getIsoAndCity());
        add(context, items, KEYS.ChartList, null);
        add(context, items, KEYS.GraphicOptions, null);
        add(context, items, KEYS.Colors, null);
        add(context, items, KEYS.Orbs, null);
        add(context, items, KEYS.Emphases, null);
        items.add(new AWListItem(context.getString(R.string.settings_account), 0));
        add(context, items, KEYS.Licencing, null);
        add(context, items, KEYS.Account, null);
        return items;
    }

    /**
     * Every dialog or screen row is type 1, titled from the key's string resource and carrying the
     * key itself alongside the shown value.
     */
    private static void add(Context context, ArrayList<AWListItem> items, KEYS key, String value) {
        items.add(new AWListItem(context.getString(key.getTitleResID()), 1, value, key));
    }
}
