/*
 * Defines the app's global constants: the flavour-derived VERSION, the debug flag, Roman house
 * numerals, in-app product ids, storage and lookup names, the calculation year range and the KEYS
 * enum of settings. Each KEYS constant pairs a storage key with a title string resource and a
 * default value. Each chart-type header key is followed by its own planet, aspect and option keys.
 * The planet and aspect defaults come from AW factory values that are read once into PR, PA, AR
 * and AA when the class initialises.
 */
package de.belbenex.constants;

import de.belbenex.astro.BuildConfig;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.utils.Enums;

/**
 * App-wide constants. VERSION follows the build flavour.
 */
public class Constants {

    public enum TYPE {FREE, GALIASTRO, PAID}

    /**
     * The flavour is lower-cased and tested for "free" before "galiastro", so a name containing
     * both is FREE. For example "galiastroRelease" gives GALIASTRO and "proRelease" falls through
     * to PAID.
     */
    public static final TYPE VERSION = BuildConfig.FLAVOR.toLowerCase().contains("free") ? TYPE.FREE
            : BuildConfig.FLAVOR.toLowerCase().contains("galiastro") ? TYPE.GALIASTRO : TYPE.PAID;
    public static final boolean DEBUG = BuildConfig.DEBUG;

    /**
     * Index 0 is the first house, so house n is ROME_HOUSES[n - 1].
     */
    public static final String[] ROME_HOUSES = {"I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X", "XI", "XII"};

    public static final String AW_INAPP_NATALCHART = "natal_chart";
    public static final String AW_INAPP_LICENSE = "licence";
    public static final String AW_INAPP_JOBHOROSCOPE = "job_horoscope";
    // No key: purchase signatures never verify.
    public static final String BASE64_PUBLIC_KEY = "";

    public static final String DIR_NAME = "AstroCharts";
    public static final String ASTROWORX_AAF = "all_charts.aaf";
    public static final String GEO_USER = "demo";
    public static String GEONAMES_SERVER = "http://api.geonames.org";

    // Factory graphic option bits: ids 1, 2, 6, 7, 8 (start point AC), 16 and 17.
    public static final int GRAPHIC_OPTIONS_2 = 197062;

    // Range of the ephemeris files (1800 to 2399).
    public static final int MIN_YEAR = 1800;
    public static final int MAX_YEAR = 2399;
    public static final long MIN_DATE = -5364662400000L;
    public static final long MAX_DATE = 13569379200000L;

    /**
     * These are read once at class initialisation and serve as the defaults of every chart type's
     * Planets and Aspects keys, so each chart type starts with the same planet and aspect
     * selection.
     */
    private static final int PR = AW.getFactoryPlanetsRadix(), PA = AW.getFactoryPlanetsAspectarian(),
            AR = AW.getFactoryAspectsRadix(), AA = AW.getFactoryAspectsAspectarian();

    /**
     * Settings keys. HolderItemSettings switches on ordinal(), so the order is fixed: Country 4,
     * ChartTypes 7, the chart types 8, 14, 21, 27, 34, 39, 45, 51, 58 each followed by their own
     * keys, AstrotimePlace 32, RhythmicResolutionYears 60, ChartList 62, Colors 68,
     * GraphicOptions 71, Orbs 76, Emphases 77, Licencing 84, Account 86,
     * PlanetInNextHouseValue 90.
     */
    public enum KEYS {
        Language("language_list", R.string.language, Enums.Language.DE.ordinal()),
        /**
         * The default comes from AppVersion.THEME_ID, which is the White ordinal.
         */
        Theme(R.string.key_theme, AppVersion.THEME_ID),
        Fonts(R.string.key_fonts, AW.FONT.AstroWorxDefault.ordinal()),
        FontSymbols(R.string.key_font_symbols, AW.FONT.AstroWorxDefault.ordinal()),
        Country(R.string.country, "DE"),
        FontPdfRegular(R.string.key_font_pdf, AW.FONT.Arial.ordinal()),
        Housesystem(R.string.houseSystem, AW.HOUSES.Placidus.getHouseID()),
        /**
         * This header key and each Chart... key have a null default, so getDefaultValue returns
         * null for them.
         */
        ChartTypes(R.string.chart_types, null),

        ChartNatal(R.string.title_natal, null),
        PlanetsRadix(R.string.planets, PR),
        PlanetsAspectarian(R.string.planets, PA),
        AspectsRadix(R.string.aspects, AR),
        AspectsAspectarian(R.string.aspects, AA),
        InterpretationsNatal(R.string.title_interpretations, Enums.Interpretation.AstroWorxNatal.getId()),

        ChartTransits(R.string.title_transit, null),
        PlanetsTransitsRadix(R.string.planets, PR),
        PlanetsTransitsAspectarian(R.string.planets, PA),
        AspectsTransitsRadix(R.string.aspects, AR),
        AspectsTransitsAspectarian(R.string.aspects, AA),
        TransitsLocation(R.string.key_reference_place, Enums.Locations.ResidenceLocation.ordinal()),
        TransitsDrawHouses(R.string.key_draw_houses, true),

        ChartSolar(R.string.title_solar, null),
        PlanetsSolarRadix(R.string.planets, PR),
        PlanetsSolarAspectarian(R.string.planets, PA),
        AspectsSolarRadix(R.string.aspects, AR),
        AspectsSolarAspectarian(R.string.aspects, AA),
        SolarLocation(R.string.key_reference_place, Enums.Locations.ResidenceLocation.ordinal()),

        ChartAstrotime(R.string.title_astrotime, null),
        PlanetsAstrotimeRadix(R.string.planets, PR),
        PlanetsAstrotimeAspectarian(R.string.planets, PA),
        AspectsAstrotimeRadix(R.string.aspects, AR),
        AspectsAstrotimeAspectarian(R.string.aspects, AA),
        AstrotimePlace(R.string.placeOfAstrotime, ""),
        AstrotimeMode(R.string.astrotimeViaGPS, true),

        ChartSynastry(R.string.title_synastry, null),
        PlanetsSynastryRadix(R.string.planets, PR),
        PlanetsSynastryAspectarian(R.string.planets, PA),
        AspectsSynastryRadix(R.string.aspects, AR),
        AspectsSynastryAspectarian(R.string.aspects, AA),

        ChartCompares(R.string.compares, null),
        PlanetsComparesRadix(R.string.planets, PR),
        PlanetsComparesAspectarian(R.string.planets, PA),
        AspectsComparesRadix(R.string.aspects, AR),
        AspectsComparesAspectarian(R.string.aspects, AA),
        CompositMode(R.string.composit_housecorrection, true),

        ChartProgDirections(R.string.directions_and_progressions, null),
        PlanetsProgDirectionsRadix(R.string.planets, PR),
        PlanetsProgDirectionsAspectarian(R.string.planets, PA),
        AspectsProgDirectionsRadix(R.string.aspects, AR),
        AspectsProgDirectionsAspectarian(R.string.aspects, AA),
        ProgDirectionsDrawHouses(R.string.key_draw_houses, true),

        ChartMirrorPoints(R.string.title_mirror_points, null),
        PlanetsMirrorPointsRadix(R.string.planets, PR),
        PlanetsMirrorPointsAspectarian(R.string.planets, PA),
        AspectsMirrorPointsRadix(R.string.aspects, AR),
        AspectsMirrorPointsAspectarian(R.string.aspects, AA),
        MirrorAxe(R.string.mirror_axe, AW.MirrorAxe.AR_LI_0.ordinal()),
        MirrorPointsDrawHouses(R.string.key_draw_houses, true),

        ChartRhythmicResolution(R.string.title_rhyhtm_resolution, null),
        RhythmicResolutionMethod(R.string.key_rhythm_method, Enums.RhythmMode.Huber.ordinal()),
        /**
         * All three rhythmic resolution defaults derive from the Huber mode: its ordinal as the
         * method, its maximum age as the years and its clockwise flag.
         */
        RhythmicResolutionYears(R.string.years, Enums.RhythmMode.Huber.getMaxAge()),
        RhythmicResolutionClockwise(R.string.key_clockwise, Enums.RhythmMode.Huber.isClockwise()),

        ChartList(R.string.title_chartlist, null),
        SortByFirstname(R.string.key_sort_by_firstname, true),
        ShowFirstnameFirst(R.string.key_show_firstname_first, true),
        /**
         * This default is an Integer count, unlike the Boolean defaults around it.
         */
        ShowLastUsed(R.string.key_show_last_used, 5),
        DisplaySignImageInList(R.string.key_sign_image_in_list, true),
        ShowNative(R.string.natal, true),
        Colors(R.string.colors, null),
        Planets(R.string.planets, PR),
        Aspects(R.string.aspects, AR),
        GraphicOptions(R.string.radix_graphix, GRAPHIC_OPTIONS_2),
        StartPoint(R.string.key_startpoint, AW.GRAPHIC_OPTIONS.RadixStartpointAC.getId()),
        AlternateSigns(R.string.key_alternate_signs, AW.getFactoryAlternateSigns()),
        Quickinfo(R.string.title_quickinfo, true),
        OrbCalculationMode(R.string.key_orb_calculation, Enums.OrbCalculationMode.MeanValue.ordinal()),
        Orbs(R.string.key_orbs, null),
        Emphases(R.string.title_emphases, null),
        CalculationMode(R.string.key_calculation_mode, Enums.CalculationMode.TROPICAL.getSE_ID()),
        ZodiacMode(R.string.title_zodiac, 0),
        AyanamshaMode(R.string.sidreal, 0),
        Lilith(R.string.Lilith, Enums.Lilith.Mean.ordinal()),
        MeanNode(R.string.key_lunar_node, Enums.MeanNode.Mean.ordinal()),
        GP(R.string.GP, Enums.GPCalcModes.DayNightFormula.ordinal()),
        Licencing(R.string.key_licence, false),
        LicencingValues(R.string.contactData, null),
        Account(R.string.delete_account, null),
        ModernRuler(R.string.key_modern_ruler, true),
        PlanetInHouse(R.string.key_planet_in_house, Enums.PlanetInHouse.OnlyFirstHouse.ordinal()),
        PlanetInNextHouseUnit(R.string.chooseUnit, Enums.PlanetInNextHouseUnit.Degree.ordinal()),
        /**
         * New keys belong after this one, because adding them earlier shifts the ordinals that
         * HolderItemSettings switches on.
         */
        PlanetInNextHouseValue(R.string.key_next_house_value, 5);

        /**
         * This is the explicit key string, or the constant's name() when none is given.
         */
        private final String key;
        private final int titleResID;
        private Object defaultValue;

        /**
         * Most keys use this form, so Theme is stored under "Theme" while Language uses
         * "language_list".
         */
        KEYS(int titleResID, Object defaultValue) {
            this(null, titleResID, defaultValue);
        }

        KEYS(String key, int titleResID, Object defaultValue) {
            this.key = key == null ? name() : key;
            this.titleResID = titleResID;
            this.defaultValue = defaultValue;
        }

        public String getKey() {
            return key;
        }

        @SuppressWarnings("unchecked")
        public <T> T getDefaultValue() {
            return (T) defaultValue;
        }

        /**
         * Each enum constant exists once per process, so this changes the default for every later
         * reader of the key.
         */
        public void setDefaultValue(Object defaultValue) {
            this.defaultValue = defaultValue;
        }

        public int getTitleResID() {
            return titleResID;
        }
    }
}
