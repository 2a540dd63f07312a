package de.belbenex.astrolib;

import android.content.Context;
import android.graphics.Color;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.models.OrbSetModel;
import de.belbenex.constants.AppVersion;
import de.belbenex.settings.SettingsModelAstroObj;
import de.belbenex.settings.SettingsModelBase;
import de.belbenex.settings.SettingsModelPlanet;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Astrology constants (or atleast enum) are collected here
 *
 * All these enum types are view with astrology constants.
 */
public class AW {

    /**
     * Nothing in this class assigns this field, so it stays null until code elsewhere sets it.
     */
    public static SettingsModelBase userSettings;

    //the zodiac signs char values
    public static final int ARIES = 65;
    /**
     * These constants run from 65 to 76, the char codes of 'A' to 'L', and each equals the
     * signChar of the matching SIGNS constant; for example TAURUS is 66, the same as
     * SIGNS.Taurus.getSignChar().
     */
    public static final int TAURUS = 66;
    public static final int GEMINI = 67;
    public static final int CANCER = 68;
    public static final int LEO = 69;
    public static final int VIRGO = 70;
    public static final int LIBRA = 71;
    public static final int SCORPIO = 72;
    public static final int SAGITTARUS = 73;
    public static final int CAPRICORN = 74;
    public static final int AQUARIUS = 75;
    public static final int PISCES = 76;

    public static final int DISPLAY_SETTINGS = 1;
    public static final int DISPLAY_NATAL = 2;

public static final long ID_OF_MUNICH        = 2867714L;
    /* celestial object definitions */


    public enum HOUSES {
        /**
         * Arguments are the house ID, the one-letter code matched by getHousesystemBySwissChar,
         * the two-letter code matched by getHousesystemByStringValue, and the label string
         * resource. IDs run 0 to 14 in declaration order, so each equals the ordinal. The
         * two-letter codes cannot be derived from the names: Koch uses GO, Vehlow uses EV and
         * EqualMC10 uses EX.
         */
        Placidus(0, "P", "PL", R.string.PL),
        Koch(1, "K", "GO", R.string.KO),
        Equal(2, "E", "EA", R.string.EQ),
        Porphyry(3, "O", "PO", R.string.PO),
        Topocentric(4, "T", "TO", R.string.TO),
        Alcabitius(5, "B", "AL", R.string.AL),
        Campanus(6, "C", "CA", R.string.CA),
        Morinus(7, "M", "MO", R.string.MO),
        Regiomontanus(8, "R", "RE", R.string.RE),
        Krusinski(9, "U", "KR", R.string.KR),
        Vehlow(10, "V", "EV", R.string.VE),
        Meridian(11, "X", "ME", R.string.ME),
        WholeSign(12, "W", "WS", R.string.WS),
        EqualMC(13, "D", "EM", R.string.EQMC),
        EqualMC10(14, "A", "EX", R.string.EQMC10);


        private final int houseID;
        private final String SwissChar;
        private final String aafChar;
        private final int strResID;


        HOUSES(int houseID, String swissChar, String aafChar, int strResID) {
            this.houseID = houseID;
            this.SwissChar = swissChar;
            this.aafChar = aafChar;
            this.strResID = strResID;

        }

        public int getHouseID() {
            return this.houseID;
        }

        public String getSwissChar() {
            return this.SwissChar;
        }

        public String getAafChar() {
            return this.aafChar;
        }

        public int getStrResID() {
            return this.strResID;
        }

    }

    /**
     * The three group arrays split the fifteen HOUSES constants with no overlap and no gaps: four,
     * seven and four. Each constant therefore appears in exactly one group.
     */
    private static final HOUSES[] timesystems = {HOUSES.Placidus, HOUSES.Koch, HOUSES.Topocentric, HOUSES.Alcabitius};
    private static final HOUSES[] eclipticsystems = {HOUSES.Equal, HOUSES.EqualMC10, HOUSES.EqualMC, HOUSES.Porphyry, HOUSES.Meridian, HOUSES.Vehlow, HOUSES.WholeSign};
    private static final HOUSES[] roomsystems = {HOUSES.Krusinski, HOUSES.Campanus, HOUSES.Regiomontanus, HOUSES.Morinus};
    /**
     * groupedHouses and headlinesHouseGroups are parallel by index, so group 1 (the ecliptic
     * systems) takes its heading from R.string.eclipticsystems. Both arrays must keep the same
     * length and order.
     */
    public static HOUSES[][] groupedHouses = {timesystems, eclipticsystems, roomsystems};
    public static int[] headlinesHouseGroups = {R.string.timesystems, R.string.eclipticsystems, R.string.roomsystems};

    /**
     * Searches the two-letter codes ignoring case, so "go" and "GO" both give Koch. A null or
     * unmatched value makes equalsIgnoreCase false for every constant, and the method returns
     * Placidus, so callers cannot tell a miss from a real "PL".
     */
    public static HOUSES getHousesystemByStringValue(String value) {
        for (HOUSES t : HOUSES.values()) {
            if (t.getAafChar().equalsIgnoreCase(value)) {
                return t;
            }
        }
        return HOUSES.Placidus;
    }

    /**
     * Same search over the one-letter codes: "r" gives Regiomontanus, and anything unmatched, null
     * included, gives Placidus.
     */
    public static HOUSES getHousesystemBySwissChar(String value) {
        for (HOUSES t : HOUSES.values()) {
            if (t.getSwissChar().equalsIgnoreCase(value)) {
                return t;
            }
        }
        return HOUSES.Placidus;
    }


    /**
     * Checks every abbreviation of every chart type, so both "f" and "w" give genderFemale. A null
     * or unmatched value returns unknown, whose own abbreviation is "*", instead of returning
     * null.
     */
    public static AW.CHARTTYPE getChartTypeByStringValue(String value) {
        for (AW.CHARTTYPE t : AW.CHARTTYPE.values()) {
            for (int i = 0; i < t.getAafAbbrevs().length; i++)
                if (t.getAafAbbrevs()[i].equalsIgnoreCase(value)) {
                    return t;
                }
        }
        return AW.CHARTTYPE.unknown;
    }

    public static int getChartTypeByQrCodeIDValue(String value) {
        // Null is handled before parsing because Integer.parseInt throws NumberFormatException on
        // null. It gets the same male result as an ID that no type holds.
        if (value == null) {
            return CHARTTYPE.genderMale.ordinal();
        }
        // Text that is not a decimal int, such as "x" or "", still reaches parseInt and throws
        // NumberFormatException out of this method.
        int i = Integer.parseInt(value);

        // The method returns the ordinal of the matching type, not its QR ID, and the two differ
        // for the first two types. "1" gives genderMale, ordinal 0, and "0" gives genderFemale,
        // ordinal 1. From event onward the QR ID equals the ordinal, so "3" gives 3.
        for (AW.CHARTTYPE t : AW.CHARTTYPE.values()) {
            if (t.getQrCodeID() == i) {
                return t.ordinal();
            }
        }
        return CHARTTYPE.genderMale.ordinal();
    }

    public enum PLANETS {
        /**
         * Arguments are the ID, the glyph char code, the selector, the radix and aspectarian
         * default flags, and the name resource. IDs run 0 to 24 in declaration order, so each ID
         * equals the ordinal and fits as a bit in an int mask. Glyph codes use each value from 97
         * to 121 once, but not in ID order: Juno (ID 15) has 113 and Pallas (ID 16) has 112.
         */
        Sun(0, 97, "SO", true, true, R.string.Sun),
        Moon(1, 98, "MO", true, true, R.string.Moon),
        Mercury(2, 99, "ME", true, true, R.string.Mercury),
        Venus(3, 100, "VE", true, true, R.string.Venus),
        Mars(4, 101, "MA", true, true, R.string.Mars),
        Jupiter(5, 102, "JU", true, true, R.string.Jupiter),
        Saturn(6, 103, "SA", true, true, R.string.Saturn),
        Uranus(7, 104, "UR", true, true, R.string.Uranus),
        Neptune(8, 105, "NE", true, true, R.string.Neptune),
        Pluto(9, 106, "PL", true, true, R.string.Pluto),
        MeanNodeAsc(10, 107, "MK", true, true, R.string.MeanNodeAsc),
        MeanNodeDsc(11, 121, null, false, false, R.string.MeanNodeDsc),
        Lilith(12, 108, "LI", true, true, R.string.Lilith),
        Chiron(13, 109, "CH", true, true, R.string.Chiron),
        Ceres(14, 111, null, false, false, R.string.Ceres),
        Juno(15, 113, null, false, false, R.string.Juno),
        Pallas(16, 112, null, false, false, R.string.Pallas),
        Pholus(17, 110, null, false, false, R.string.Pholus),
        Vesta(18, 114, null, false, false, R.string.Vesta),
        GP(19, 120, null, false, false, R.string.GP),
        Vertex(20, 119, null, false, false, R.string.Vertex),
        AC(21, 115, "AC", true, true, R.string.AC),
        MC(22, 117, "MC", true, true, R.string.MC),
        IC(23, 118, "04S", false, false, R.string.IC),
        DC(24, 116, "07S", false, false, R.string.DC);

        /**
         * The static block below fills this map, because an enum's constructors run before its
         * static fields are set and cannot register themselves. Every constant is added under its
         * distinct ID, so no entry is overwritten, and getByID reads the map.
         */
        private static final Map<Integer, PLANETS> idToEnumMap = new HashMap<Integer, PLANETS>();

        static {
            for (final PLANETS p : PLANETS.values()) {
                idToEnumMap.put(p.planetId, p);
            }
        }

        private final int planetId;       // planet ID 0-9 are real astrono-planet, 10 and 11 are the mean nodes
        private final int strResId;       // ID to String Resource file.
        /**
         * The selector is non-null for all fifteen bodies flagged as shown by default and for IC
         * and DC, and null for the other eight, so code that reads it must check for null.
         */
        private final String planetSelector;
        private final boolean showInRadix;
        private final boolean showInAspectarian;
        /**
         * This field is not final because setAlternateSigns replaces the glyph chars of Uranus,
         * Neptune and Pluto at runtime.
         */
        private int planetChar; //is the char in the aaf glyph font
        /**
         * color, value and valueh start at 0 and change only through their setters, which
         * setAllColorsAndNames calls with the user's settings. Because they live on enum
         * constants, one value is shared by all code in the process.
         */
        private int color;
        private int value;
        private int valueh;

        PLANETS(int planetId, int planetChar, String planetSelector, boolean showInRadix, boolean showInAspectarian, int strResId) {
            this.planetId = planetId;
            this.planetChar = planetChar;
            this.planetSelector = planetSelector;
            this.strResId = strResId;
            this.showInRadix = showInRadix;
            this.showInAspectarian = showInAspectarian;
        }

        public void setPlanetColor(int color) {
            this.color = color;
        }

        /**
         * Receives the emphasis-in-sign value from setAllColorsAndNames; settingsModelFromEnum
         * writes it back as its third argument.
         */
        public void setPlanetValue(int value) {
            this.value = value;
        }

        /**
         * Receives the emphasis-in-house value and is written back as the fourth argument of
         * settingsModelFromEnum.
         */
        public void setPlanetHouseValue(int value) {
            this.valueh = value;
        }

        public int getPlanetId() {
            return this.planetId;
        }

        public int getPlanetChar() {
            return this.planetChar;
        }

        public String getPlanetSelector() {
            return this.planetSelector;
        }

        public int getPlanetColor() {
            return this.color;
        }

        public int getPlanetValue() {
            return this.value;
        }

        public int getPlanetHouseValue() {
            return this.valueh;
        }

        public boolean showInRadix() {
            return this.showInRadix;
        }

        public boolean showInAspectarian() {
            return this.showInAspectarian;
        }

        /**
         * setAlternateSigns uses this to change the shared glyph; it does not touch the
         * constructor default, which only the factory mask restores.
         */
        public void setPlanetChar(int planetChar) {
            this.planetChar = planetChar;
        }

        /**
         * Reads only the constructor defaults, not user choices. Both flags are equal for every
         * constant, so this is true for exactly the fifteen bodies flagged for both views.
         */
        public boolean isVisible() {
            return this.showInRadix || this.showInAspectarian;
        }

        public int getStrResId() {
            return this.strResId;
        }


        /**
         * The colour is written as eight-digit hex ARGB, padded with leading zeros. Opaque red
         * parsed from "#FF0000" is 0xFFFF0000 and comes out as "#ffff0000", which
         * Color.parseColor reads back. The other settingsModelFromEnum methods format colours the
         * same way.
         */
        public SettingsModelPlanet settingsModelFromEnum() {
            return new SettingsModelPlanet(planetId, String.format("#%08x", this.color), this.value, this.valueh);
        }

        /**
         * IDs outside 0 to 24 give null here; unlike the string lookups, this method has no
         * fallback constant.
         */
        public static PLANETS getByID(int planetId) {
            return idToEnumMap.get(planetId);
        }


    }


    public enum ASPECTS {
        /**
         * Arguments are the ID, the angle, the glyph char given as a character literal, the
         * selector, the two default flags and the name resource. IDs run 0 to 10 and equal the
         * ordinals. Trine and Sextile share the selector "HAR", so the selector alone does not
         * identify an aspect. Biquintile has the selector "SPA" but is hidden by default.
         */
        Conjunction(0, 0, (int) '#', "KON", true, true, R.string.Conjunction),
        Opposition(1, 180, (int) '1', "OPP", true, true, R.string.Opposition),
        Square(2, 90, (int) '2', "QUA", true, true, R.string.Square),
        Trine(3, 120, (int) '3', "HAR", true, true, R.string.Trine),
        Sextile(4, 60, (int) '4', "HAR", true, true, R.string.Sextile),
        Semisextile(5, 30, (int) '5', null, false, false, R.string.Semisextile),
        Quincunx(6, 150, (int) '6', null, false, false, R.string.Quincunx),
        Halfsquare(7, 45, (int) '7', null, false, false, R.string.Halfsquare),
        Sesquisquare(8, 135, (int) '8', null, false, false, R.string.Sesquisquare),
        Quintile(9, 72, (int) '9', null, false, false, R.string.Quintile),
        Biquintile(10, 144, (int) 'z', "SPA", false, false, R.string.Biquintile);

        /**
         * Same registration pattern as PLANETS, keyed by aspectID. Unknown IDs are absent, so
         * getByID returns null for them.
         */
        private static final Map<Integer, ASPECTS> idToEnumMap = new HashMap<Integer, ASPECTS>();

        static {
            for (final ASPECTS a : ASPECTS.values()) {
                idToEnumMap.put(a.aspectID, a);
            }
        }

        private final int aspectID;
        private final int aspectDegree;
        private final int aspectChar;
        private final int strResId;
        private final String aspectSelector;
        private final boolean showInRadix;
        private final boolean showInAspectarian;
        private String aspectName;
        /**
         * Stays 0 until setAllColorsAndNames parses the colour at index aspectID of the settings'
         * aspect list.
         */
        private int color;

        ASPECTS(int aspectID, int aspectDegree, int aspectChar, String aspectSelector, boolean showInRadix, boolean showInAspectarian, int strResId) {
            this.aspectID = aspectID;
            this.aspectDegree = aspectDegree;
            this.aspectChar = aspectChar;
            this.strResId = strResId;
            this.aspectSelector = aspectSelector;
            this.showInRadix = showInRadix;
            this.showInAspectarian = showInAspectarian;
        }

        public void setAspectColor(int color) {
            this.color = color;
        }

        public int getAspectId() {
            return this.aspectID;
        }

        public int getAspectChar() {
            return this.aspectChar;
        }

        public String getAspectSelector() {
            return this.aspectSelector;
        }

        public int getAspectColor() {
            return this.color;
        }

        /**
         * Whole-number angle, from 0 for Conjunction to 180 for Opposition.
         */
        public int getAspectDegree() {
            return this.aspectDegree;
        }

        public boolean showInRadix() {
            return this.showInRadix;
        }

        public boolean showInAspectarian() {
            return this.showInAspectarian;
        }

        public boolean isVisible() {
            return this.showInRadix || this.showInAspectarian;
        }

        public int getStrResId() {
            return this.strResId;
        }

        /**
         * Pairs aspectID with the current colour. setAllColorsAndNames reads aspect colours back
         * by that same index, so a list built from these must be ordered by ID.
         */
        public SettingsModelAstroObj settingsModelFromEnum() {
            return new SettingsModelAstroObj(aspectID, String.format("#%08x", this.color));
        }

        public static ASPECTS getByID(int aspectID) {
            return idToEnumMap.get(aspectID);
        }

    }

    /**
     * The majors are exactly the five aspects flagged for both views by default, and the minors
     * are the other six. Together they hold all eleven constants once, and headlinesAspectGroups
     * gives the heading for each group index.
     */
    private static final ASPECTS[] majors = {ASPECTS.Conjunction, ASPECTS.Opposition, ASPECTS.Square, ASPECTS.Trine, ASPECTS.Sextile};
    private static final ASPECTS[] minors = {ASPECTS.Semisextile, ASPECTS.Quincunx, ASPECTS.Halfsquare, ASPECTS.Sesquisquare, ASPECTS.Quintile, ASPECTS.Biquintile};
    public static ASPECTS[][] groupedAspects = {majors, minors};
    public static int[] headlinesAspectGroups = {R.string.major_aspects, R.string.minor_aspects};

    /**
     * These three arrays hold all 25 PLANETS constants once between them, ten, six and nine in
     * size. headlinesPlanetGroups is indexed in step with groupedPlanets.
     */
    private static final PLANETS[] planets = {PLANETS.Sun, PLANETS.Moon, PLANETS.Mercury, PLANETS.Venus, PLANETS.Mars, PLANETS.Jupiter, PLANETS.Saturn, PLANETS.Uranus, PLANETS.Neptune, PLANETS.Pluto};
    private static final PLANETS[] asteroids = {PLANETS.Chiron, PLANETS.Ceres, PLANETS.Juno, PLANETS.Pallas, PLANETS.Pholus, PLANETS.Vesta};
    private static final PLANETS[] sensitives = {PLANETS.MeanNodeAsc, PLANETS.MeanNodeDsc, PLANETS.Lilith, PLANETS.GP, PLANETS.Vertex, PLANETS.AC, PLANETS.MC, PLANETS.IC, PLANETS.DC};
    public static PLANETS[][] groupedPlanets = {planets, asteroids, sensitives};
    public static int[] headlinesPlanetGroups = {R.string.planets, R.string.asteroids, R.string.sensitive_points};

    /**
     * These lists overlap each other and differ from the sensitives group above: SENSITIVES leaves
     * out the nodes and Lilith, which are in MINOR. Arrays.asList gives fixed-size lists, so
     * calling add or remove on them throws UnsupportedOperationException.
     */
    public static List<PLANETS> SENSITIVES = Arrays.asList(PLANETS.AC, PLANETS.IC, PLANETS.DC, PLANETS.MC, PLANETS.GP, PLANETS.Vertex);
    /**
     * PAID holds exactly the ten constants whose default flags are both false, so none of them is
     * set in the factory masks from getFactoryPlanetsRadix or getFactoryPlanetsAspectarian.
     */
    public static List<PLANETS> PAID = Arrays.asList(PLANETS.Ceres, PLANETS.Juno, PLANETS.Pallas, PLANETS.Pholus, PLANETS.Vesta, PLANETS.Vertex, PLANETS.MeanNodeDsc, PLANETS.GP, PLANETS.IC, PLANETS.DC);
    /**
     * PERSONAL, FAST and SLOW split Sun to Pluto with no overlap, in groups of two, four and four.
     */
    public static List<PLANETS> PERSONAL = Arrays.asList(PLANETS.Sun, PLANETS.Moon);
    public static List<PLANETS> FAST = Arrays.asList(PLANETS.Mercury, PLANETS.Venus, PLANETS.Mars, PLANETS.Jupiter);
    public static List<PLANETS> SLOW = Arrays.asList(PLANETS.Saturn, PLANETS.Uranus, PLANETS.Neptune, PLANETS.Pluto);
    public static List<PLANETS> MINOR = Arrays.asList(PLANETS.MeanNodeAsc, PLANETS.MeanNodeDsc, PLANETS.Ceres, PLANETS.Juno, PLANETS.Pallas, PLANETS.Pholus, PLANETS.Vesta, PLANETS.Lilith, PLANETS.Chiron);
    /**
     * AXES and SENSITIVES hold the same six constants in a different order, so isAxe and
     * isSensitivePoint give the same answer for every planet.
     */
    public static List<PLANETS> AXES = Arrays.asList(PLANETS.GP, PLANETS.Vertex, PLANETS.AC, PLANETS.MC, PLANETS.DC, PLANETS.IC);

    /**
     * Each is-check is a linear contains over a list that holds no nulls, so a null argument
     * returns false and does not throw.
     */
    public static boolean isPersonal(PLANETS planet) {
        return PERSONAL.contains(planet);
    }

    public static boolean isFast(PLANETS planet) {
        return FAST.contains(planet);
    }

    public static boolean isSlow(PLANETS planet) {
        return SLOW.contains(planet);
    }

    public static boolean isMinor(PLANETS planet) {
        return MINOR.contains(planet);
    }

    public static boolean isAxe(PLANETS planet) {
        return AXES.contains(planet);
    }

    public static boolean isSensitivePoint(PLANETS planet) {
        return SENSITIVES.contains(planet);
    }

    public static boolean isPaidPlanet(PLANETS planet) {
        return PAID.contains(planet);
    }

    /* Charttype enum */
    public enum CHARTTYPE {
        /**
         * Arguments are the accepted abbreviations, the label resource and the QR-code ID. The
         * first abbreviation is the primary one. QR IDs cover 0 to 5 once each, but male has 1 and
         * female has 0, the reverse of their ordinals.
         */
        genderMale(new String[]{"m"}, R.string.male, 1),
        genderFemale(new String[]{"f", "w"}, R.string.female, 0),
        event(new String[]{"e"}, R.string.event, 2),
        country(new String[]{"l"}, R.string.country, 3),
        organisation(new String[]{"o"}, R.string.organisation, 4),
        unknown(new String[]{"*"}, R.string.other, 5);

        private final String aafAbbrev;
        private final String[] aafAbbrevs;
        private final int name;
        private final int qrCodeID;


        CHARTTYPE(String[] aafAbbrevs, int name, int qrCodeID) {
            this.aafAbbrevs = aafAbbrevs;
            // Taking element 0 means every constant needs at least one abbreviation; an empty
            // array would make the constructor throw ArrayIndexOutOfBoundsException when the enum
            // initialises.
            this.aafAbbrev = aafAbbrevs[0];
            this.name = name;
            this.qrCodeID = qrCodeID;
        }

        public String getAafAbbrev() {
            return this.aafAbbrev;
        }

        /**
         * Returns the enum's own array, not a copy, so a caller that writes into it changes what
         * getChartTypeByStringValue matches from then on.
         */
        public String[] getAafAbbrevs() {
            return this.aafAbbrevs;
        }

        /**
         * Despite the name, this returns the label's string resource ID, not text, and it is
         * separate from Enum.name().
         */
        public int getName() {
            return this.name;
        }

        public int getQrCodeID() {
            return this.qrCodeID;
        }
    }


    public enum SIGNS {
        /**
         * Arguments are the ID, the glyph char, the selector, the gender flag, the element, the
         * quality, the drawable, the ruler, and the name and description resources. IDs run 0 to
         * 11 and equal the ordinals. The traits follow a fixed pattern: isMale is true for even
         * IDs, the element ordinal is the ID mod 4, and the quality ordinal is the ID mod 3. For
         * example Leo, ID 4, is male, Fire (0) and Fix (1).
         */
        Aries(0, 65, "WID", true, ELEMENT.Fire, QUALITY.Kardinal, R.drawable.sign_01_aries, RULER.R_Aries, R.string.Aries, R.string.desc_AR),
        Taurus(1, 66, "STI", false, ELEMENT.Earth, QUALITY.Fix, R.drawable.sign_02_taurus, RULER.R_Taurus, R.string.Taurus, R.string.desc_TA),
        Gemini(2, 67, "ZWI", true, ELEMENT.Air, QUALITY.Flexible, R.drawable.sign_03_gemini, RULER.R_Gemini, R.string.Gemini, R.string.desc_GE),
        Cancer(3, 68, "KRE", false, ELEMENT.Water, QUALITY.Kardinal, R.drawable.sign_04_cancer, RULER.R_Cancer, R.string.Cancer, R.string.desc_CN),
        Leo(4, 69, "LOE", true, ELEMENT.Fire, QUALITY.Fix, R.drawable.sign_05_leo, RULER.R_Leo, R.string.Leo, R.string.desc_LE),
        Virgo(5, 70, "JUN", false, ELEMENT.Earth, QUALITY.Flexible, R.drawable.sign_06_virgo, RULER.R_Virgo, R.string.Virgo, R.string.desc_VI),
        Libra(6, 71, "WAA", true, ELEMENT.Air, QUALITY.Kardinal, R.drawable.sign_07_libra, RULER.R_Libra, R.string.Libra, R.string.desc_LI),
        Scorpio(7, 72, "SKO", false, ELEMENT.Water, QUALITY.Fix, R.drawable.sign_08_scorpio, RULER.R_Scorpio, R.string.Scorpio, R.string.desc_SC),
        Sagittarus(8, 73, "SCH", true, ELEMENT.Fire, QUALITY.Flexible, R.drawable.sign_09_sagittarus, RULER.R_Sagittarus, R.string.Sagittarus, R.string.desc_SA),
        Capricorn(9, 74, "STE", false, ELEMENT.Earth, QUALITY.Kardinal, R.drawable.sign_10_capricorn, RULER.R_Capricorn, R.string.Capricorn, R.string.desc_CA),
        Aquarius(10, 75, "WAS", true, ELEMENT.Air, QUALITY.Fix, R.drawable.sign_11_aquarius, RULER.R_Aquarius, R.string.Aquarius, R.string.desc_AQ),
        Pisces(11, 76, "FIS", false, ELEMENT.Water, QUALITY.Flexible, R.drawable.sign_12_pisces, RULER.R_Pisces, R.string.Pisces, R.string.desc_PI);


        /**
         * Keyed by signId; with IDs 0 to 11 every lookup outside that range returns null.
         */
        private static final Map<Integer, SIGNS> idToEnumMap = new HashMap<Integer, SIGNS>();

        static {
            for (final SIGNS s : SIGNS.values()) {
                idToEnumMap.put(s.signId, s);
            }
        }

        private final int signId;
        private final int signChar; //is the char in the aaf glyph font
        private final String signSelector;
        private final boolean isMale;
        private final ELEMENT element;
        private final QUALITY quality;
        private final int imgRes;
        private final RULER ruler;
        private final int strResId;
        private final int descResId;
        private String signName;
        /**
         * Stays 0 until setAllColorsAndNames parses the colour at index signId of the settings'
         * sign list.
         */
        private int color;


        SIGNS(int signId, int signChar, String signSelector, boolean isMale, ELEMENT element, QUALITY quality, int imgRes, RULER ruler, int strResId, int descResId) {
            this.signId = signId;
            this.signChar = signChar;
            this.signSelector = signSelector;
            this.isMale = isMale;
            this.element = element;
            this.quality = quality;
            this.imgRes = imgRes;
            this.ruler = ruler;
            this.strResId = strResId;
            this.descResId = descResId;
        }

        public void setSignColor(int color) {
            this.color = color;
        }

        public int getSignId() {
            return this.signId;
        }

        public int getSignChar() {
            return this.signChar;
        }

        public String getSignSelector() {
            return this.signSelector;
        }

        public int getSignColor() {
            return this.color;
        }

        public ELEMENT getSignElement() {
            return this.element;
        }

        public QUALITY getSignQuality() {
            return this.quality;
        }

        public boolean isSignMale() {
            return this.isMale;
        }

        public int getSignImg() {
            return this.imgRes;
        }

        /**
         * Use getModernRuler or getTraditionalRuler on the result; the two differ only for three
         * signs.
         */
        public RULER getRuler() {
            return this.ruler;
        }

        public int getDescResId() {
            return this.descResId;
        }

        public int getStrResId() {
            return this.strResId;
        }


        /**
         * Writes signId with the current colour, the same index setAllColorsAndNames uses when it
         * reads sign colours.
         */
        public SettingsModelAstroObj settingsModelFromEnum() {
            return new SettingsModelAstroObj(signId, String.format("#%08x", this.color));
        }

        public static SIGNS getByID(int signId) {
            return idToEnumMap.get(signId);
        }

    }


    public enum ELEMENT {
        /**
         * Elements have no explicit ID. The ordinal serves as the ID in idToEnumMap, in
         * settingsModelFromEnum and in setAllColorsAndNames, so reordering the constants changes
         * which stored colour each one gets.
         */
        Fire(R.string.Fire),
        Earth(R.string.Earth),
        Air(R.string.Air),
        Water(R.string.Water);

        private static final Map<Integer, ELEMENT> idToEnumMap = new HashMap<Integer, ELEMENT>();

        static {
            for (final ELEMENT e : ELEMENT.values()) {
                idToEnumMap.put(e.ordinal(), e);
            }
        }

        private final int strResId;
        /**
         * Stays 0 until setAllColorsAndNames parses the settings' element list at this constant's
         * ordinal.
         */
        private int elementColor;

        ELEMENT(int strResId) {
            this.strResId = strResId;
        }

        public void setElementColor(int color) {
            this.elementColor = color;
        }

        public int getElementColor() {
            return this.elementColor;
        }

        public int getStrResId() {
            return this.strResId;
        }

        public SettingsModelAstroObj settingsModelFromEnum() {
            // The ordinal is written as the ID, matching the index that setAllColorsAndNames reads
            // for elements.
            return new SettingsModelAstroObj(this.ordinal(), String.format("#%08x", elementColor));
        }

        public static ELEMENT getByID(int elementId) {
            return idToEnumMap.get(elementId);
        }

        /**
         * Returns 0x20, the space character code, for every element.
         */
        public int getChar() {
            return 0x20;
        }
    }


    public enum QUALITY {
        /**
         * As with ELEMENT, the ordinal is the ID for lookups and stored colours. The constant
         * names also serve as string resource names, because setAllColorsAndNames looks them up
         * through toString(), so renaming a constant needs a matching resource.
         */
        Kardinal(R.string.Kardinal),
        Fix(R.string.Fix),
        Flexible(R.string.Flexible);

        private static final Map<Integer, QUALITY> idToEnumMap = new HashMap<Integer, QUALITY>();

        static {
            for (final QUALITY qu : QUALITY.values()) {
                idToEnumMap.put(qu.ordinal(), qu);
            }
        }

        private final int strResId;
        /**
         * Filled by setAllColorsAndNames from the resource named after the constant; it is null
         * before that.
         */
        private String qualityName;
        private int qualityColor;

        QUALITY(int strResId) {
            this.strResId = strResId;
        }

        public void setQualityName(String qualityName) {
            this.qualityName = qualityName;
        }

        public int getQualityColor() {
            return this.qualityColor;
        }

        public void setQualityColor(int qualityColor) {
            this.qualityColor = qualityColor;
        }

        public int getStrResId() {
            return this.strResId;
        }


        public SettingsModelAstroObj settingsModelFromEnum() {
            // The ordinal is written as the ID, the index that setAllColorsAndNames reads when it
            // restores quality colours.
            return new SettingsModelAstroObj(this.ordinal(), String.format("#%08x", qualityColor));
        }

        public static QUALITY getByID(int qualityId) {
            return idToEnumMap.get(qualityId);
        }

        /**
         * Returns 0x20, the space character code, for every quality.
         */
        public int getSignChar() {
            return 0x20;
        }
    }


    public enum ENERGIES {
        /**
         * Two constants keyed by ordinal, 0 for e_Male and 1 for e_Female. Their colours come from
         * the settings' energy list at those indexes.
         */
        e_Male(R.string.e_male),
        e_Female(R.string.e_female);

        private static final Map<Integer, ENERGIES> idToEnumMap = new HashMap<Integer, ENERGIES>();

        static {
            for (final ENERGIES en : ENERGIES.values()) {
                idToEnumMap.put(en.ordinal(), en);
            }
        }

        private final int strResId;
        private int energyColor;


        ENERGIES(int strResId) {
            this.strResId = strResId;
        }


        public int getEnergyColor() {
            return energyColor;
        }

        public void setEnergyColor(int energyColor) {
            this.energyColor = energyColor;
        }

        public int getStrResId() {
            return strResId;
        }


        public SettingsModelAstroObj settingsModelFromEnum() {
            return new SettingsModelAstroObj(this.ordinal(), String.format("#%08x", energyColor));
        }

        public static ENERGIES getByID(int id) {
            return idToEnumMap.get(id);
        }

        /**
         * Returns 0x20, the space character code, for both constants.
         */
        public int getSignChar() {
            return 0x20;
        }
    }

    public enum QUADRANTS {
        /**
         * Quadrants have no resource fields. Their names come at runtime from resources named
         * after the lower-cased constant, such as quadrant1, and their colours from the settings
         * list at the ordinal.
         */
        Quadrant1,
        Quadrant2,
        Quadrant3,
        Quadrant4;

        private static final Map<Integer, QUADRANTS> idToEnumMap = new HashMap<Integer, QUADRANTS>();

        static {
            for (final QUADRANTS q : QUADRANTS.values()) {
                idToEnumMap.put(q.ordinal(), q);
            }
        }

        /**
         * quadrantName is null and quadrantColor is 0 until setAllColorsAndNames sets them.
         */
        private String quadrantName;
        private int quadrantColor;

        public int getQuadrantColor() {
            return quadrantColor;
        }

        public void setQuadrantColor(int quadrantColor) {
            this.quadrantColor = quadrantColor;
        }

        public String getQuadrantName() {
            return quadrantName;
        }

        public void setQuadrantName(String quadrantName) {
            this.quadrantName = quadrantName;
        }

        public SettingsModelAstroObj settingsModelFromEnum() {
            // The ordinal is written as the ID, in line with the index that setAllColorsAndNames
            // reads for quadrants.
            return new SettingsModelAstroObj(this.ordinal(), String.format("#%08x", quadrantColor));
        }

        public static QUADRANTS getByID(int id) {
            return idToEnumMap.get(id);
        }

        public int getSignChar() {
            return 0x20;
        }
    }

    public enum RULER {

        /**
         * The first argument is the modern ruler and the second the traditional one. They differ
         * only for Scorpio, Aquarius and Pisces, where the traditional rulers are Mars, Saturn and
         * Jupiter.
         */
        R_Aries(PLANETS.Mars, PLANETS.Mars),
        R_Taurus(PLANETS.Venus, PLANETS.Venus),
        R_Gemini(PLANETS.Mercury, PLANETS.Mercury),
        R_Cancer(PLANETS.Moon, PLANETS.Moon),
        R_Leo(PLANETS.Sun, PLANETS.Sun),
        R_Virgo(PLANETS.Mercury, PLANETS.Mercury),
        R_Libra(PLANETS.Venus, PLANETS.Venus),
        R_Scorpio(PLANETS.Pluto, PLANETS.Mars),
        R_Sagittarus(PLANETS.Jupiter, PLANETS.Jupiter),
        R_Capricorn(PLANETS.Saturn, PLANETS.Saturn),
        R_Aquarius(PLANETS.Uranus, PLANETS.Saturn),
        R_Pisces(PLANETS.Neptune, PLANETS.Jupiter);

        private final PLANETS modernRuler;
        private final PLANETS traditionalRuler;

        RULER(PLANETS modernRuler, PLANETS traditionalRuler) {
            this.modernRuler = modernRuler;
            this.traditionalRuler = traditionalRuler;
        }

        public PLANETS getModernRuler() {
            return this.modernRuler;
        }

        public PLANETS getTraditionalRuler() {
            return this.traditionalRuler;
        }

    }


    public enum ALTERNATE_CHARS {
        /**
         * Each constant is a glyph char for Uranus, Neptune or Pluto, and its ordinal is its bit
         * in the masks used by getFactoryAlternateSigns and setAlternateSigns, so reordering
         * changes the meaning of masks already saved. The isSet constants, one per planet, are the
         * factory choices. Their codes, 104, 105 and 106, equal the chars PLANETS gives Uranus,
         * Neptune and Pluto in its constructor.
         */
        Uranus0(0x68, true),
        Uranus1(0x4D, false),
        Neptune0(0x69, true),
        Neptune1(0x55, false),
        Pluto0(0x6A, true),
        Pluto1(0x4E, false),
        Pluto2(0x50, false),
        Pluto3(0x54, false),
        Pluto4(0x4F, false);

        private final int charID;
        private final boolean isSet;


        ALTERNATE_CHARS(int charID, boolean isSet) {
            this.charID = charID;
            this.isSet = isSet;
        }

        public int getChar() {
            return this.charID;
        }

        public boolean isSet() {
            return this.isSet;
        }
    }

    /**
     * One array per planet with alternatives, in the order Uranus, Neptune, Pluto.
     * setAlternateSigns fills headlinesCharsGroups in that same index order.
     */
    private static final ALTERNATE_CHARS[] uranus = {ALTERNATE_CHARS.Uranus0, ALTERNATE_CHARS.Uranus1};
    private static final ALTERNATE_CHARS[] neptune = {ALTERNATE_CHARS.Neptune0, ALTERNATE_CHARS.Neptune1};
    private static final ALTERNATE_CHARS[] pluto = {ALTERNATE_CHARS.Pluto0, ALTERNATE_CHARS.Pluto1, ALTERNATE_CHARS.Pluto2, ALTERNATE_CHARS.Pluto3, ALTERNATE_CHARS.Pluto4};
    public static ALTERNATE_CHARS[][] groupedChars = {uranus, neptune, pluto};
    /**
     * Sized from groupedChars but all zeros until setAlternateSigns stores the three planet name
     * resources.
     */
    public static int[] headlinesCharsGroups = new int[groupedChars.length];


    /* View Mode for tracks and cards */
    public enum ViewMode {
        FirstChart,
        SecondChart,
        DoubleChart,
        MixedChart,
        MixedChartWithFirst,
        MixedChartWithSecond,
        None
    }


    public enum FONT {

        /**
         * Arguments are the font type, checked against the FONTTYPE_ constants, the asset path, an
         * optional bold path and the bare name matched by getFontByStringValue. The three symbol
         * fonts have type 0, which is FONTTYPE_ASTRO. Arial is the only font with a bold file, and
         * Roboto has type 3 and a plain family name in place of a path.
         */
        AstroWorxDefault(0, "fonts/astroworx-default.ttf", null, "astroworx-default"),
        IxAstroGanza(0, "fonts/ix-astroganza.ttf", null, "ix-astroganza"),
        Galiastro(0, "fonts/galiastro.ttf", null, "galiastro"),
        Arial(1, "fonts/arial.ttf", "fonts/arialbd.ttf", "arial"),
        Roboto(3, "Roboto", null, "roboto");

        private final int type;
        private final String filename;
        private String filenameBold;
        private String filenameNoDirExt;

        FONT(int type, String filename) {
            this.filenameNoDirExt = "";
            this.type = type;
            this.filename = filename;
        }

        FONT(int type, String filename, String filenameBold, String filenameNoDirExt) {

            this.type = type;
            this.filename = filename;
            this.filenameBold = filenameBold;
            this.filenameNoDirExt = filenameNoDirExt;

        }

        public int getType() {
            return type;
        }

        public String getFilenameBold() {
            return filenameBold;
        }

        public String getFilename() {
            return filename;
        }

        public String getFilenameNoDirExt() {
            return filenameNoDirExt;
        }

        /**
         * Symbol fonts, type FONTTYPE_ASTRO, return sample text of letters and digits on three
         * lines. Every other font returns its own constant name, for example "Arial".
         */
        public String getFontTest() {
            if (this.type == AW.FONTTYPE_ASTRO) {
                return "A B C D\na b c d\n1 2 3 4";
            } else {
                return this.toString();
            }
        }
    }

    /**
     * Matches the bare name ignoring case, so "ARIAL" gives Arial. A null or unmatched name falls
     * back to AstroWorxDefault.
     */
    public static FONT getFontByStringValue(String value) {
        for (FONT t : FONT.values()) {
            if (t.getFilenameNoDirExt().equalsIgnoreCase(value)) {
                return t;
            }
        }
        return FONT.AstroWorxDefault;
    }


    public enum GRAPHIC_OPTIONS {

        /**
         * Arguments are a fixed ID from 1 to 21, the default on or off value, and the label
         * resource. IDs follow declaration order, so each one is the ordinal plus one.
         */
        RadixRetrograde(1, true, R.string.radix_show_retrograde),
        RadixRotateZodiacsigns(2, false, R.string.radix_rotate_zodiac_signs),
        RadixHousesOutside(3, false, R.string.radix_show_houses_outside),
        RadixHousesWithPositions(4, false, R.string.radix_show_houses_with_position),
        RadixPlanetsWithPositions(5, false, R.string.radix_show_planets_with_position),
        RadixShowAcMcArrow(6, false, R.string.radix_show_ac_mc_arrow),
        RadixShowInnerCircle(7, true, R.string.radix_show_inner_circle),
        RadixStartpointAC(8, true, R.string.startpoint_ac),
        RadixStartpointAC15(9, false, R.string.startpoint_ac_15),
        RadixStartpointAries(10, false, R.string.startpoint_aries),
        RadixStartpointAries15(11, false, R.string.startpoint_aries_15),
        RadixStartpointLibra(12, false, R.string.startpoint_libra),
        RadixStartpointLibra15(13, false, R.string.startpoint_libra_15),
        AspectarianShowApplSepa(14, false, R.string.aspectarian_show_appl_sepa),
        AspectarianShowOrbit(15, false, R.string.aspectarian_show_orbit),
        EmphasisShowValuePercent(16, true, R.string.emphasis_percent),
        EmphasisShowAxesInHemisphere(17, false, R.string.emphasis_axes_in_hemispheres),
        RadixShowAspectInLine(18, false, R.string.radix_aspect_in_line),
        RadixShowAspectLineThickness(19, false, R.string.radix_aspect_line_thickness),
        RadixDrawHouseLineContinuous(20, false, R.string.radix_house_line_continuous),
        RadixHouseNumberRome(21, false, R.string.radix_house_number_roman);


        private final int id;
        private final boolean value;
        private final int strResID;


        GRAPHIC_OPTIONS(int id, boolean value, int strResID) {
            this.id = id;
            this.value = value;
            this.strResID = strResID;
        }


        public int getId() {
            return this.id;
        }

        public int getStrResID() {
            return this.strResID;
        }

        public boolean isValue() {
            return value;
        }
    }

    /**
     * The start point options, IDs 8 to 13 in order, gathered so they can be handled as one group.
     * Exactly one of them, RadixStartpointAC, is on by default.
     */
    public static GRAPHIC_OPTIONS[] startPoints = {
            GRAPHIC_OPTIONS.RadixStartpointAC,
            GRAPHIC_OPTIONS.RadixStartpointAC15,
            GRAPHIC_OPTIONS.RadixStartpointAries,
            GRAPHIC_OPTIONS.RadixStartpointAries15,
            GRAPHIC_OPTIONS.RadixStartpointLibra,
            GRAPHIC_OPTIONS.RadixStartpointLibra15,
    };


    public enum IXSUMMERTIME {
        /**
         * IDs run 0 to 4 in order, but IXSummerTimeUnknown reuses 4. getId therefore returns the
         * same value for it and IXSummerTimeAverageLocalTime, and the ID alone cannot tell them
         * apart.
         */
        IXSummerTimeStandardTime(0),
        IXSummerTimeSummerTime(1),
        IXSummerTimeDoubleSummerTime(2),
        IXSummerTimeHalfSummerTime(3),
        IXSummerTimeAverageLocalTime(4),
        IXSummerTimeUnknown(4);     //Average-Local-Time

        private final int id;

        IXSUMMERTIME(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    public enum GRID_TYPE {
        /**
         * IDs equal the ordinals, 0 to 4.
         */
        Aspect(0),     //for the aspectarian
        Grid(1),       //for the houses grading
        Planet(2),     //for the the planets grading
        None(3),       //for the none grading
        House(4); //for the houses system grading

        private final int id;

        GRID_TYPE(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }

    }


    /**
     * FONT.getType values are compared against these. SYSTEM_FONT is another name for
     * FONTTYPE_MONO, the type that Roboto carries.
     */
    public static final int FONTTYPE_ASTRO = 0;     //to select only astro fonts
    public static final int FONTTYPE_REGULAR = 1;   //to select only non astro fonts
    public static final int FONTTYPE_BOLD = 2;      //to select only regular and bold fonts
    public static final int FONTTYPE_MONO = 3;      //to select only mono fonts
    public static final int SYSTEM_FONT = FONTTYPE_MONO;

    /**
     * Sync methods are plain int codes from 0 to 3, with 0 meaning sync is off. The KEY_ strings
     * below are separate key names.
     */
    public static final int SYNC_DISABLED = 0;
    public static final int SYNC_VIA_GOOGLE = 1;
    public static final int SYNC_VIA_EMLPWD = 2;        /* manual sync via email/password */
    public static final int SYNC_VIA_FACEBOOK = 3;      /* manual sync via facebook login */
    public static final String KEY_SYNC = "sync_method";
    public static final String KEY_SHOW_NATIVE = "show_native";
    public static final String KEY_VERSION_CODE = "version_code";

    public enum LocationType {
        /*! Location is used as user's birth, default practice when charts are made
        */
        BIRTH,

        /*! Location is used as user's current residence
        */
        RESIDENCE
    }

    /**
     * Bare file names with no directory, for colour sets, emphasis values and orb sets.
     */
    public static final String BLUE_THEME_COLOR_FILE          = "colors_aw_blue.astroworx";
    public static final String WHITE_THEME_COLOR_FILE         = "colors_aw_white.astroworx";
    public static final String COLOR_GA_FILE                  = "colors_ga.astroworx";
    public static final String COLOR_AW_FILE                  = "colors_aw.astroworx";
    public static final String GALIASTRO_COLOR_FILE           = "colors_galiastro.astroworx";
    public static final String EMPHASIS_FILE                  = "emphasis.astroworx";
    public static final String ORB_FILE                       = "orbis.astroworx";

    public static final String EXTRAS_DISPLAY                 = "display";
    public static final String EXTRAS_THEME                   = "theme";
    public static final String EXTRAS_FILENAME                = "filename";
    public static final String EXTRAS_PRODUCT_TYPE            = "producttype";

    /**
     * HH is the 24-hour field, so a time of five past two in the afternoon formats as "14:05", or
     * as "14:05:00" with the long pattern.
     */
    public static final String PATTERN_TIME                   = "HH:mm";
    public static final String PATTERN_TIME_LONG              = "HH:mm:ss";
    /*
    * Database table names
    */
    public static final String CV_SETTINGS_BASE_TABLE           = "base";
    public static final String CV_SETTINGS_TABLE                = "settings";
    public static final String CV_USERSETS_TABLE                = "usersets";
    public static final String CV_USERS_TABLE                   = "users";
    public static final String CV_FACTORY_TABLE                 = "factory_settings";
    public static final String CV_PRODUCT_TABLE                 = "product";
    public static final String CV_ORBSETS_TABLE                 = "orbsets";
    public static final String CV_CHARTS_TABLE                  = "charts";
    public static final String CV_SUBSCRIPTION_TABLE            = "subscription";

    public static final String CV_COLORS_TABLE                  = "colors";
    /**
     * Copied from AppVersion, not written here, so its value is set by that class.
     */
    public static final String CV_COLORS_HEX                    = AppVersion.CV_COLORS_HEX;
    /**
     * user.
     */
    public static final String CV_FIRSTNAME = "firstname";
    public static final String CV_LASTNAME = "lastname";
    public static final String CV_LATITUDE = "latitude";
    public static final String CV_LONGITUDE = "longitude";
    /**
     * The _R and _A keys follow the same radix and aspectarian split as the showInRadix and
     * showInAspectarian flags.
     */
    public static final String CV_SHOWPLANETS_R = "planets_radix";
    public static final String CV_SHOWPLANETS_A = "planets_aspectarian";
    public static final String CV_SHOWASPECTS_R = "aspects_radix";
    public static final String CV_SHOWASPECTS_A = "aspects_aspectarian";
    /**
     * Location.
     */
    public static final String CV_REGION = "region";
    public static final String CV_CITY = "city";
    public static final String CV_COUNTRY = "country";
    public static final String CV_CITYCODE = "code";
    public static final String CV_COUNTRYCODE = "countrycode";
    public static final String CV_DATETIME = "datetime";
    public static final String CV_TZOFFSET = "tzoffset";
    /**
     * Birth.
     */
    public static final String CV_BIRTH_DATE = "birthdate";
    /**
     * CV_TIME_UNKNOWN and CV_TIMEUNKNOWN differ only in letter case. They are different strings,
     * so code that reads or writes by exact key must use the one the data was stored under.
     */
    public static final String CV_TIME_UNKNOWN = "timeunknown";
    public static final String CV_TIMEUNKNOWN = "timeUnknown";
    public static final String CV_OFFSET = "offset";
    /**
     * product used to create the chart (frontend)
     */
    public static final String CV_PRODUCT_TYPE = "product_type";
    /**
     * Each of these keys is the same text as its own constant name.
     */
    public static final String DEFAULTS_ORBS_RADIX      = "DEFAULTS_ORBS_RADIX";
    public static final String DEFAULTS_ORBS_1DEGREE    = "DEFAULTS_ORBS_1DEGREE";
    public static final String DEFAULTS_ORBS_2DEGREE    = "DEFAULTS_ORBS_2DEGREE";
    public static final String DEFAULTS_ORBS_4DEGREE    = "DEFAULTS_ORBS_4DEGREE";
    /*
    * Users Table Column Names
    */
    public static final String CV_GENDER = "gender";
    public static final String CV_CHARTGENDER = "chart_gender";
    public static final String CV_HOUSESYSTEM = "housesystem";
    /**
     * CV_LAT and CV_LNG are different strings from CV_LATITUDE and CV_LONGITUDE above, so the two
     * pairs do not name the same key.
     */
    public static final String CV_LAT = "lat";
    public static final String CV_LNG = "lng";
    public static final String CV_PURCHASE_STATE = "purchase_state";
    public static final String CV_PURCHASE_TOKEN = "purchase_token";
    public static final String CV_PURCHASE_DATE = "purchase_date";
    public static final String CV_PURCHASE_EXPIRATION = "purchase_expiration";
    public static final String CV_PURCHASE_DETAILS = "purchase_json";

    /**
     * Builds the default radix aspect mask by adding 1 shifted left by each flagged aspect's ID.
     * Aspect IDs are distinct, so the sum equals a bitwise OR. With the flags shown, bits 0 to 4
     * are set: 1+2+4+8+16 = 31.
     */
    public static int getFactoryAspectsRadix() {
        int result = 0;
        for (AW.ASPECTS aspect : ASPECTS.values()) {
            if (aspect.showInRadix()) {
                result = result + (1 << aspect.getAspectId());
            }
        }
        return result;
    }

    /**
     * Same mask built from the aspectarian flags. They match the radix flags for every aspect, so
     * this also comes to 31.
     */
    public static int getFactoryAspectsAspectarian() {
        int result = 0;
        for (AW.ASPECTS aspect : ASPECTS.values()) {
            if (aspect.showInAspectarian()) {
                result = result + (1 << aspect.getAspectId());
            }
        }
        return result;
    }

    /**
     * Planet IDs reach 24, which still fits a shift in an int. The flagged IDs are 0 to 10, 12,
     * 13, 21 and 22, so the result is 2047+4096+8192+2097152+4194304 = 6305791.
     */
    public static int getFactoryPlanetsRadix() {
        int result = 0;
        for (AW.PLANETS planet : PLANETS.values()) {
            if (planet.showInRadix()) {
                result = result + (1 << planet.getPlanetId());
            }
        }
        return result;
    }

    /**
     * Same as the radix mask but built from the aspectarian flags. These match the radix flags for
     * every planet, so the result is also 6305791.
     */
    public static int getFactoryPlanetsAspectarian() {
        int result = 0;
        for (AW.PLANETS planet : PLANETS.values()) {
            if (planet.showInAspectarian()) {
                result = result + (1 << planet.getPlanetId());
            }
        }
        return result;
    }

    /**
     * Sets the bit at each ALTERNATE_CHARS ordinal flagged isSet. Uranus0 (ordinal 0), Neptune0
     * (2) and Pluto0 (4) give 1+4+16 = 21.
     */
    public static int getFactoryAlternateSigns() {
        int result = 0;
        for (ALTERNATE_CHARS sign : ALTERNATE_CHARS.values()) {
            if (sign.isSet()) {
                result = result + (1 << sign.ordinal());
            }
        }
        return result;
    }

    /**
     * Decodes a glyph mask and updates the shared chars of Uranus, Neptune and Pluto. Only the
     * bits of the non-default alternatives are tested; when none is set, each planet falls back to
     * its isSet constant. So the factory mask 21 restores 0x68, 0x69 and 0x6A, and so does 0.
     */
    public static void setAlternateSigns(int code) {
        // Uranus and Neptune each have a single alternative, so one bit, ordinal 1 or ordinal 3,
        // decides between the two chars.
        AW.PLANETS.Uranus.setPlanetChar(((code & (1 << ALTERNATE_CHARS.Uranus1.ordinal())) != 0 ? ALTERNATE_CHARS.Uranus1 : ALTERNATE_CHARS.Uranus0).getChar());
        AW.PLANETS.Neptune.setPlanetChar(((code & (1 << ALTERNATE_CHARS.Neptune1.ordinal())) != 0 ? ALTERNATE_CHARS.Neptune1 : ALTERNATE_CHARS.Neptune0).getChar());
        // For Pluto the first set bit in the order Pluto1 to Pluto4 wins. A mask with bits 5 and 7
        // both set selects Pluto1, char 0x4E, and ignores Pluto3.
        if ((code & (1 << ALTERNATE_CHARS.Pluto1.ordinal())) != 0) {
            PLANETS.Pluto.setPlanetChar(ALTERNATE_CHARS.Pluto1.getChar());
        } else if ((code & (1 << ALTERNATE_CHARS.Pluto2.ordinal())) != 0) {
            PLANETS.Pluto.setPlanetChar(ALTERNATE_CHARS.Pluto2.getChar());
        } else if ((code & (1 << ALTERNATE_CHARS.Pluto3.ordinal())) != 0) {
            PLANETS.Pluto.setPlanetChar(ALTERNATE_CHARS.Pluto3.getChar());
        } else if ((code & (1 << ALTERNATE_CHARS.Pluto4.ordinal())) != 0) {
            PLANETS.Pluto.setPlanetChar(ALTERNATE_CHARS.Pluto4.getChar());
        } else {
            PLANETS.Pluto.setPlanetChar(ALTERNATE_CHARS.Pluto0.getChar());
        }

        // The headings are rewritten on every call, in Uranus, Neptune, Pluto order to match
        // groupedChars.
        AW.headlinesCharsGroups[0] = PLANETS.Uranus.getStrResId();
        AW.headlinesCharsGroups[1] = PLANETS.Neptune.getStrResId();
        AW.headlinesCharsGroups[2] = PLANETS.Pluto.getStrResId();
    }

    /**
     * Copies the user's colours, emphasis values and names onto the shared enum constants. Each
     * settings list is read by index, using the planet, sign or aspect ID or the ordinal, so each
     * list must be ordered by that ID and be long enough. A shorter list throws
     * IndexOutOfBoundsException, and an element of another type makes the cast throw
     * ClassCastException.
     */
    public static void setAllColorsAndNames(Context context, SettingsModelBase settingsModel) {

        // Needed only for the resource lookups by name for qualities and quadrants below.
        String packageName = context.getPackageName();

        PLANETS[] enumArray = PLANETS.values();
        List<?> list = settingsModel.getPlanets();
        for (PLANETS pla : enumArray) {
            // The planet list needs at least 25 entries ordered by ID. Besides the colour, this
            // loop also copies the two emphasis values that settingsModelFromEnum writes back.
            SettingsModelPlanet p = (SettingsModelPlanet) list.get(pla.getPlanetId());
            // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB and throws
            // IllegalArgumentException for text it cannot parse. The eight-digit strings from
            // settingsModelFromEnum parse back to the same colour.
            pla.setPlanetColor(Color.parseColor(p.getColor()));
            pla.setPlanetValue(p.getEmphasisInSign());
            pla.setPlanetHouseValue(p.getEmphasisInHouse());
        }

        SIGNS[] enumArray2 = SIGNS.values();
        List<?> list2 = settingsModel.getZodiacsigns();
        for (SIGNS sig : enumArray2) {
            SettingsModelAstroObj s = (SettingsModelAstroObj) list2.get(sig.getSignId());
            sig.setSignColor(Color.parseColor(s.getColor()));
        }

        ASPECTS[] enumArray3 = ASPECTS.values();
        List<?> list3 = settingsModel.getAspects();
        for (ASPECTS ast : enumArray3) {
            SettingsModelAstroObj a = (SettingsModelAstroObj) list3.get(ast.getAspectId());
            ast.setAspectColor(Color.parseColor(a.getColor()));
        }

        ELEMENT[] enumArray4 = ELEMENT.values();
        List<?> list4 = settingsModel.getElements();
        for (ELEMENT ele : enumArray4) {
            SettingsModelAstroObj e = (SettingsModelAstroObj) list4.get(ele.ordinal());
            ele.setElementColor(Color.parseColor(e.getColor()));
        }

        QUALITY[] enumArray5 = QUALITY.values();
        List<?> list5 = settingsModel.getQualities();
        for (QUALITY qua : enumArray5) {
            SettingsModelAstroObj q = (SettingsModelAstroObj) list5.get(qua.ordinal());
            qua.setQualityColor(Color.parseColor(q.getColor()));
            // The name comes from the string resource named after the constant, such as Kardinal.
            // getIdentifier returns 0 when no such resource exists, and getString then throws
            // Resources.NotFoundException.
            qua.setQualityName(context.getString(context.getResources().getIdentifier(qua.toString(), "string", packageName)));
        }

        ENERGIES[] enumArray6 = ENERGIES.values();
        List<?> list6 = settingsModel.getEnergies();
        for (ENERGIES energy : enumArray6) {
            SettingsModelAstroObj e = (SettingsModelAstroObj) list6.get(energy.ordinal());
            energy.setEnergyColor(Color.parseColor(e.getColor()));
        }

        QUADRANTS[] enumArray7 = QUADRANTS.values();
        List<?> list7 = settingsModel.getQuadrants();
        for (QUADRANTS quadr : enumArray7) {
            SettingsModelAstroObj q = (SettingsModelAstroObj) list7.get(quadr.ordinal());
            quadr.setQuadrantColor(Color.parseColor(q.getColor()));
            // Quadrant names use the lower-cased constant name, so Quadrant1 reads the resource
            // quadrant1. A missing resource fails the same way as for qualities.
            quadr.setQuadrantName(context.getString(context.getResources().getIdentifier(quadr.toString().toLowerCase(), "string", packageName)));
        }

    }

    /**
     * Attaches the orb set to every radix type other than None whose orb set ID or inter orb set
     * ID equals the model's ID, ignoring case. A model that matches no ID changes nothing.
     */
    public static void setAspectOrbs(OrbSetModel model) {
        for (Core.RADIX radix : Core.RADIX.values()) {
            if (radix != Core.RADIX.None) {
                if (radix.getOrbSetID().equalsIgnoreCase(model.getId())) {
                    radix.setOrbSet(model);
                }
                // This is checked separately rather than as an else, so one model can become both
                // the orb set and the inter orb set of the same radix type in one call.
                if (radix.getInterOrbSetID().equalsIgnoreCase(model.getId())) {
                    radix.setInterOrbSet(model);
                }
            }
        }
    }

    /**
     * Applies all user settings in one pass: colours and names first, then the orb set IDs for
     * each radix type, then the alternate glyph mask. Any exception from setAllColorsAndNames
     * stops the two later steps.
     */
    public static void setUserPreferences(Context context, SettingsModelBase settingsModel) {
        setAllColorsAndNames(context, settingsModel);
        setOrbSetIDs(settingsModel);
        setAlternateSigns(settingsModel.getAlternativePlanetSigns());
    }


    /**
     * Each radix type takes its orb set and inter orb set IDs from one settings section. Some
     * sections serve several types: Composit and Combine share compcomb; Progression,
     * DegreeDirection and PlanetArcDirection share dirprog; and Solar uses the return chart
     * section.
     */
    private static void setOrbSetIDs(SettingsModelBase settingsModel) {
        Core.RADIX.Natal.setOrbSetIDs(settingsModel.getRadix().getOrbset(), settingsModel.getRadix().getInterorbset());
        Core.RADIX.AstroTime.setOrbSetIDs(settingsModel.getAstrotime().getOrbset(), settingsModel.getAstrotime().getInterorbset());
        Core.RADIX.Transit.setOrbSetIDs(settingsModel.getTransits().getOrbset(), settingsModel.getTransits().getInterorbset());
        Core.RADIX.Solar.setOrbSetIDs(settingsModel.getReturnCharts().getOrbset(), settingsModel.getReturnCharts().getInterorbset());
        Core.RADIX.Synastry.setOrbSetIDs(settingsModel.getSynastry().getOrbset(), settingsModel.getSynastry().getInterorbset());
        Core.RADIX.Composit.setOrbSetIDs(settingsModel.getCompcomb().getOrbset(), settingsModel.getCompcomb().getInterorbset());
        Core.RADIX.Combine.setOrbSetIDs(settingsModel.getCompcomb().getOrbset(), settingsModel.getCompcomb().getInterorbset());
        Core.RADIX.Progression.setOrbSetIDs(settingsModel.getDirprog().getOrbset(), settingsModel.getDirprog().getInterorbset());
        Core.RADIX.DegreeDirection.setOrbSetIDs(settingsModel.getDirprog().getOrbset(), settingsModel.getDirprog().getInterorbset());
        Core.RADIX.PlanetArcDirection.setOrbSetIDs(settingsModel.getDirprog().getOrbset(), settingsModel.getDirprog().getInterorbset());
        Core.RADIX.MirrorPoints.setOrbSetIDs(settingsModel.getMirrorpoints().getOrbset(), settingsModel.getMirrorpoints().getInterorbset());
        Core.RADIX.ChartRhythm.setOrbSetIDs(settingsModel.getRhythmic().getOrbset(), settingsModel.getRhythmic().getInterorbset());
    }

    /**
     * Maps two-letter country keys to the codes listed. The map is built by an anonymous HashMap
     * subclass with an instance initializer and stays mutable. It is many-to-one: FR, GF, GP and
     * other keys give F, and US, AS, GU and others give USA, so it cannot be inverted. get("DE")
     * gives D, while a key not listed returns null.
     */
    public static Map<String, String> kCountryList = new HashMap<String, String>() {
        {
            put("AD", "AND");
            put("AE", "UAE");
            put("AF", "AFG");
            put("AG", "AG");
            put("AI", "AXA");
            put("AL", "AL");
            put("AM", "AM");
            put("AN", "NA");
            put("AO", "ANG");
            put("AQ", "ARK");
            put("AR", "RA");
            put("AS", "USA");
            put("AT", "A");
            put("AU", "AUS");
            put("AW", "ARU");
            put("AX", "AX");
            put("AZ", "AZ");
            put("BA", "BIH");
            put("BB", "BDS");
            put("BD", "BD");
            put("BE", "B");
            put("BF", "BF");
            put("BG", "BG");
            put("BH", "BRN");
            put("BI", "RU");
            put("BJ", "BJ");
            put("BL", "F");
            put("BM", "BS");
            put("BN", "BRU");
            put("BO", "BOL");
            put("BQ", "BQ");
            put("BR", "BR");
            put("BS", "BS");
            put("BT", "BHT");
            put("BV", "N");
            put("BW", "RB");
            put("BY", "BY");
            put("BZ", "BZ");
            put("CA", "CDN");
            put("CC", "AUS");
            put("CD", "CGO");
            put("CF", "RCA");
            put("CG", "RCB");
            put("CH", "CH");
            put("CI", "CI");
            put("CK", "NZ");
            put("CL", "RCH");
            put("CM", "CAM");
            put("CN", "CHN");
            put("CO", "CO");
            put("CR", "CR");
            put("CU", "C");
            put("CV", "CV");
            put("CW", "NA");
            put("CX", "AUS");
            put("CY", "CY");
            put("CZ", "CZ");
            put("DE", "D");
            put("DJ", "DJI");
            put("DK", "DK");
            put("DM", "WD");
            put("DO", "DOM");
            put("DZ", "DZ");
            put("EC", "EC");
            put("EE", "EST");
            put("EG", "ET");
            put("EH", "WSA");
            put("ER", "ER");
            put("ES", "E");
            put("ET", "ETH");
            put("FI", "FIN");
            put("FJ", "FJI");
            put("FK", "GB");
            put("FM", "FSM");
            put("FO", "FO");
            put("FR", "F");
            put("GA", "G");
            put("GB", "GB");
            put("GD", "WG");
            put("GE", "GE");
            put("GF", "F");
            put("GG", "GBG");
            put("GH", "GH");
            put("GI", "GBZ");
            put("GL", "KN");
            put("GM", "WAG");
            put("GN", "RG");
            put("GP", "F");
            put("GQ", "GQ");
            put("GR", "GR");
            put("GS", "RA");
            put("GT", "GCA");
            put("GU", "USA");
            put("GW", "GUB");
            put("GY", "GUY");
            put("HK", "HK");
            put("HM", "AUS");
            put("HN", "HN");
            put("HR", "HR");
            put("HT", "RH");
            put("HU", "H");
            put("ID", "RI");
            put("IE", "IRL");
            put("IL", "IL");
            put("IM", "GBM");
            put("IN", "IND");
            put("IO", "GB");
            put("IQ", "IRQ");
            put("IR", "IR");
            put("IS", "IS");
            put("IT", "I");
            put("JE", "GBJ");
            put("JM", "JA");
            put("JO", "JOR");
            put("JP", "J");
            put("KE", "EAK");
            put("KG", "KS");
            put("KH", "K");
            put("KI", "KIR");
            put("KM", "COM");
            put("KN", "KAN");
            put("KP", "KP");
            put("KR", "ROK");
            put("KW", "KWT");
            put("KY", "KAI");
            put("KZ", "KZ");
            put("LA", "LAO");
            put("LB", "RL");
            put("LC", "WL");
            put("LI", "FL");
            put("LK", "CL");
            put("LR", "LB");
            put("LS", "LS");
            put("LT", "LT");
            put("LU", "L");
            put("LV", "LV");
            put("LY", "LAR");
            put("MA", "MA");
            put("MC", "MC");
            put("MD", "MD");
            put("ME", "MNE");
            put("MF", "F");
            put("MG", "RM");
            put("MH", "MH");
            put("MK", "MK");
            put("ML", "RMM");
            put("MM", "MYA");
            put("MN", "MGL");
            put("MO", "MO");
            put("MP", "USA");
            put("MQ", "F");
            put("MR", "RIM");
            put("MS", "MSE");
            put("MT", "M");
            put("MU", "MS");
            put("MV", "MV");
            put("MW", "MW");
            put("MX", "MEX");
            put("MY", "MAL");
            put("MZ", "MOC");
            put("NA", "NAM");
            put("NC", "NCL");
            put("NE", "RN");
            put("NF", "AUS");
            put("NG", "NGR");
            put("NI", "NIC");
            put("NL", "NL");
            put("NO", "N");
            put("NP", "NEP");
            put("NR", "NAU");
            put("NU", "NZ");
            put("NZ", "NZ");
            put("OM", "OM");
            put("PA", "PA");
            put("PE", "PE");
            put("PF", "F");
            put("PG", "PNG");
            put("PH", "RP");
            put("PK", "PK");
            put("PL", "PL");
            put("PM", "F");
            put("PN", "PN");
            put("PR", "PRI");
            put("PS", "WB");
            put("PT", "P");
            put("PW", "PAL");
            put("PY", "PY");
            put("QA", "Q");
            put("RE", "F");
            put("RO", "RO");
            put("RS", "SRB");
            put("RU", "RUS");
            put("RW", "RWA");
            put("SA", "KSA");
            put("SB", "SOL");
            put("SC", "SY");
            put("SD", "SUD");
            put("SE", "S");
            put("SG", "SGP");
            put("SH", "GB");
            put("SI", "SLO");
            put("SJ", "N");
            put("SK", "SK");
            put("SL", "WAL");
            put("SM", "RSM");
            put("SN", "SN");
            put("SO", "SO");
            put("SR", "SME");
            put("SS", "SSD");
            put("ST", "STP");
            put("SV", "ES");
            put("SX", "NLA");
            put("SY", "SYR");
            put("SZ", "SD");
            put("TC", "GB");
            put("TD", "TD");
            put("TF", "F");
            put("TG", "RT");
            put("TH", "T");
            put("TJ", "TJ");
            put("TK", "NZ");
            put("TL", "TL");
            put("TM", "TM");
            put("TN", "TN");
            put("TO", "TON");
            put("TR", "TR");
            put("TT", "TT");
            put("TV", "TUV");
            put("TW", "RC");
            put("TZ", "EAT");
            put("UA", "UA");
            put("UG", "EAU");
            put("UM", "USA");
            put("US", "USA");
            put("UY", "ROU");
            put("UZ", "UZ");
            put("VA", "V");
            put("VC", "WV");
            put("VE", "YV");
            put("VG", "VG");
            put("VI", "USA");
            put("VN", "VN");
            put("VU", "VAN");
            put("WF", "F");
            put("WS", "WS");
            put("XK", "RKS");
            put("YE", "YEM");
            put("YT", "F");
            put("ZA", "ZA");
            put("ZM", "Z");
            put("ZW", "ZW");

        }
    };

    public enum MirrorAxe{
        /**
         * Arguments are the label resource and the axis position. Each position is 30 times the
         * sign ID of the axis's first sign, plus 15 for the _15 variants: Cancer has ID 3, so
         * CA_CP_0 is 90 and CA_CP_15 is 105.
         */
        AR_LI_0(R.string.axe_aries_libra_0, 0),
        TA_SC_0(R.string.axe_taurus_scorpio_0, 30),
        CA_CP_0(R.string.axe_cancer_capricorn_0, 90),
        LE_AQ_0(R.string.axe_leo_aquarius_0, 120),
        AR_LI_15(R.string.axe_aries_libra_15, 15),
        TA_SC_15(R.string.axe_taurus_scorpio_15, 45),
        CA_CP_15(R.string.axe_cancer_capricorn_15, 105),
        LE_AQ_15(R.string.axe_leo_aquarius_15, 135);

        private final int stringResID;
        private final int position;

        MirrorAxe(int stringResID, int position){
            this.stringResID = stringResID;
            this.position = position;
        }

        public int getPosition(){
            return this.position;
        }
        public int getStringResID(){
            return this.stringResID;
        }


    }

    /**
     * Unlike the other members, this array is an instance field, so it exists once per AW object
     * and is reachable only through one. It lists twelve names, house1 to house12, and each name's
     * index is its house number minus one.
     */
    public String[] houses = {
    "house1",
    "house2",
    "house3",
    "house4",
    "house5",
    "house6",
    "house7",
    "house8",
    "house9",
    "house10",
    "house11",
    "house12"
    };




}
