/*
 * Groups the app's fixed option sets as enums, most of which pair each constant with an Android
 * string resource id so a settings screen can show a localized label for it. Some carry more data:
 * calculation modes carry a numeric SE_ID, themes a style and a preferences key, languages two
 * Locales and an icon key, and rhythm modes a direction and an age span. Three static lookups turn
 * a stored int or string back into a constant, and each returns a fixed default when nothing
 * matches, so a stale or unknown stored value still yields a usable constant.
 */
package de.belbenex.utils;

import android.content.Context;

import de.belbenex.astro.R;

import java.util.Locale;

public class Enums {

    /**
     * Each mode pairs a label resource with an SE_ID. The sidereal entries use the consecutive ids
     * 0 to 38 in declaration order, while TROPICAL uses 1000, outside that range, so no two modes
     * share an id.
     */
    public enum CalculationMode
    {
        SE_SIDM_FAGAN_BRADLEY   (R.string.SE_SIDM_FAGAN_BRADLEY,0),
        SE_SIDM_LAHIRI          (R.string.SE_SIDM_LAHIRI,1),
        SE_SIDM_DELUCE          (R.string.SE_SIDM_DELUCE,2),
        SE_SIDM_RAMAN           (R.string.SE_SIDM_RAMAN,3),
        SE_SIDM_USHASHASHI      (R.string.SE_SIDM_USHASHASHI,4),
        SE_SIDM_KRISHNAMURTI    (R.string.SE_SIDM_KRISHNAMURTI,5),
        SE_SIDM_DJWHAL_KHUL     (R.string.SE_SIDM_DJWHAL_KHUL,6),
        SE_SIDM_YUKTESHWAR      (R.string.SE_SIDM_YUKTESHWAR,7),
        SE_SIDM_JN_BHASIN       (R.string.SE_SIDM_JN_BHASIN,8),
        SE_SIDM_BABYL_KUGLER1   (R.string.SE_SIDM_BABYL_KUGLER1,9),
        SE_SIDM_BABYL_KUGLER2   (R.string.SE_SIDM_BABYL_KUGLER2,10),
        SE_SIDM_BABYL_KUGLER3   (R.string.SE_SIDM_BABYL_KUGLER3,11),
        SE_SIDM_BABYL_HUBER     (R.string.SE_SIDM_BABYL_HUBER, 12),
        SE_SIDM_BABYL_ETPSC     (R.string.SE_SIDM_BABYL_ETPSC, 13),
        SE_SIDM_ALDEBARAN_15TAU (R.string.SE_SIDM_ALDEBARAN_15TAU, 14),
        SE_SIDM_HIPPARCHOS      (R.string.SE_SIDM_HIPPARCHOS, 15),
        SE_SIDM_SASSANIAN       (R.string.SE_SIDM_SASSANIAN, 16),
        SE_SIDM_GALCENT_0SAG    (R.string.SE_SIDM_GALCENT_0SAG, 17),
        SE_SIDM_J2000           (R.string.SE_SIDM_J2000, 18),
        SE_SIDM_J1900           (R.string.SE_SIDM_J1900, 19),
        SE_SIDM_B1950           (R.string.SE_SIDM_B1950, 20),
        SE_SIDM_SURYASIDDHANTA  (R.string.SE_SIDM_SURYASIDDHANTA, 21),
        SE_SIDM_SURYASIDDHANTA_MSUN(R.string.SE_SIDM_SURYASIDDHANTA_MSUN, 22),
        SE_SIDM_ARYABHATA       (R.string.SE_SIDM_ARYABHATA, 23),
        SE_SIDM_ARYABHATA_MSUN  (R.string.SE_SIDM_ARYABHATA_MSUN, 24),
        SE_SIDM_SS_REVATI       (R.string.SE_SIDM_SS_REVATI, 25),
        SE_SIDM_SS_CITRA        (R.string.SE_SIDM_SS_CITRA, 26),
        SE_SIDM_TRUE_CITRA      (R.string.SE_SIDM_TRUE_CITRA, 27),
        SE_SIDM_TRUE_REVATI     (R.string.SE_SIDM_TRUE_REVATI, 28),
        SE_SIDM_TRUE_PUSHYA     (R.string.SE_SIDM_TRUE_PUSHYA, 29),
        SE_SIDM_GALCENT_RGBRAND (R.string.SE_SIDM_GALCENT_RGBRAND, 30),
        SE_SIDM_GALEQU_IAU1958  (R.string.SE_SIDM_GALEQU_IAU1958, 31),
        SE_SIDM_GALEQU_TRUE     (R.string.SE_SIDM_GALEQU_TRUE, 32),
        SE_SIDM_GALEQU_MULA     (R.string.SE_SIDM_GALEQU_MULA, 33),
        SE_SIDM_GALALIGN_MARDYKS(R.string.SE_SIDM_GALALIGN_MARDYKS, 34),
        SE_SIDM_TRUE_MULA       (R.string.SE_SIDM_TRUE_MULA, 35),
        SE_SIDM_GALCENT_MULA_WILHELM(R.string.SE_SIDM_GALCENT_MULA_WILHELM, 36),
        SE_SIDM_ARYABHATA_522   (R.string.SE_SIDM_ARYABHATA_522, 37),
        SE_SIDM_BABYL_BRITTON   (R.string.SE_SIDM_BABYL_BRITTON, 38),

        /**
         * TROPICAL is also what getModeBySE_ID returns for any id that no mode carries.
         */
        TROPICAL   (R.string.tropical, 1000);

        private final int stringResID;
        private final int SE_ID;

        CalculationMode(int stringResID, int SE_ID){
            this.stringResID = stringResID;
            this.SE_ID = SE_ID;
        }

        public int getStringResID() { return stringResID; }

        public int getSE_ID () { return this.SE_ID; }

        /**
         * Scans values() in declaration order and returns the first mode whose SE_ID equals the
         * argument. For example, 1 yields SE_SIDM_LAHIRI and 1000 yields TROPICAL by a match,
         * while 39 or -1 yield TROPICAL through the fallback, so the result is never null.
         */
        public static CalculationMode getModeBySE_ID (int SE_ID)
        {
            for (CalculationMode mode : CalculationMode.values())
            {
                if (mode.getSE_ID() == SE_ID)
                    return mode;
            }
            return TROPICAL;
        }
    }

    public enum GPCalcModes
    {
        DayNightFormula (R.string.daynight_formula),
        DayFormula      (R.string.day_formula),
        NightFormula    (R.string.night_formula);

        private final int stringResID;

        GPCalcModes (int stringResID) { this.stringResID = stringResID; }

        public int getStringResID() { return stringResID; }
    }

    public enum Lilith{
        Mean        (R.string.lilith_mean),
        Interpoled  (R.string.lilith_interpoled),
        True        (R.string.lilith_true);

        private final int stringResID;

        Lilith(int stringResID){
            this.stringResID = stringResID;
        }

        public int getStringResID() { return stringResID; }
    }

    /**
     * Each source has a numeric id, a label resource and a fixed name string. The ids 0 and 1
     * follow declaration order, so they equal ordinal() only while the entries keep this order.
     */
    public enum Interpretation{
        AstroWorxNatal   (0, R.string.astroworx,"app_Belbenex_Interpretations_Radix"),
        CortesiNatal     (1, R.string.cortesi,  "app_Cortesi_Interpretations_Radix");

        private final int id;
        private final int strResID;
        private final String tableName;

        Interpretation(int id, int strResID, String tableName){
            this.id = id;
            this.strResID = strResID;
            this.tableName = tableName;
        }

        public int getId() { return id; }

        public int getStrResID() { return strResID; }

        public String getTableName() { return tableName; }

    }

    public enum Locations{
        BirthLocation       (R.string.placeOfBirth),
        ResidenceLocation   (R.string.placeOfResidence);

        private final int stringResID;

        Locations(int stringResID){
            this.stringResID = stringResID;
        }

        public int getStringResID() { return stringResID; }
    }

    public enum MeanNode{
        Mean (R.string.mean_node_mean),
        True (R.string.mean_node_true);

        private final int stringResID;

        MeanNode(int stringResID)
        {
            this.stringResID = stringResID;
        }

        public int getStringResID() { return stringResID; }
    }

    public enum OrbCalculationMode{
        MeanValue   (R.string.mean_value),
        LargerValue (R.string.larger_value),
        SmallerValue(R.string.smaller_value);

        private final int stringResID;

        OrbCalculationMode (int stringResID)
        {
            this.stringResID = stringResID;
        }

        public int getStringResID() { return stringResID; }

    }

    public enum PlanetInHouse
    {
        BothHouses      (R.string.both_houses),
        OnlyNextHouse   (R.string.only_next_house),
        OnlyFirstHouse  (R.string.only_first_house);

        private final int strResId;

        PlanetInHouse (int strResId)
        {
            this.strResId = strResId;
        }

        public int getStrResId() { return strResId; }
    }

    public enum PlanetInNextHouseUnit
    {
        Degree   (R.string.planet_in_next_house_by_degree),
        Percent (R.string.planet_in_next_house_by_percent);

        private final int strResId;

        PlanetInNextHouseUnit (int strResId)
        {
            this.strResId = strResId;
        }

        public int getStrResId() { return strResId; }
    }

    /**
     * Each rhythm mode holds a direction flag and a maximum age, which getYearsPerHouse spreads
     * evenly over 12 houses.
     */
    public enum RhythmMode{
        Huber       (false,72),
        Doebereiner (true, 84);

        /**
         * Unlike the fields of the other enums, these are not final and have setters. Each enum
         * constant exists only once, so a value set here is seen by every caller that uses the
         * same constant.
         */
        private boolean clockwise;
        private int maxAge;

        RhythmMode(boolean clockwise, int maxAge){
            this.clockwise = clockwise;
            this.maxAge = maxAge;
        }

        public void setClockwise(boolean clockwise) {
            this.clockwise = clockwise;
        }

        public boolean isClockwise() {
            return clockwise;
        }

        /**
         * Huber gives 72 / 12 = 6.0 years per house and Doebereiner gives 84 / 12 = 7.0. The float
         * division keeps fractions, so a max age of 80 gives about 6.67 rather than 6.
         */
        public float getYearsPerHouse() {
            return (float) maxAge / 12f;
        }

        public int getMaxAge() {
            return maxAge;
        }

        public void setMaxAge(int maxAge) {
            this.maxAge = maxAge;
        }
    }

    /**
     * Each theme links a style resource, the key stored in preferences and a label resource;
     * getThemeByPreferencesValue matches on the key, not on the constant name.
     */
    public enum Theme{
        DarkBlue    (R.style.baseTheme_AW_BLUE, "blue", R.string.theme_dark_blue),
        White       (R.style.baseTheme_AW_WHITE,"white", R.string.theme_white),
        Galiastro   (R.style.baseTheme_Galiastro, "galiastro", R.string.theme_galiastro),;

        private final String settingsName;
        private final int stringResID;
        private final int style;

        /**
         * The parameters come in the order style, settingsName, stringResID, which differs from
         * the field order, so new constants must follow the constructor's order, as the three
         * above do.
         */
        Theme(int style, String settingsName, int stringResID)
        {
            this.settingsName = settingsName;
            this.stringResID = stringResID;
            this.style = style;
        }

        public int getStyle() { return style; }

        public int getStringResID() { return stringResID; }

        public String getSettingsName() {
            return settingsName;
        }
    }

    /**
     * Each language holds a short code, a language-only Locale, a Locale with a country where one
     * is used, and a label resource.
     */
    public enum Language
    {
        EN   (
                "en",
                Locale.ENGLISH,
                Locale.US,
                R.string.en
        ),
        DE   (
                "de",
                Locale.GERMAN,
                Locale.GERMANY,
                R.string.de
        ),
        FR   (
                "fr",
                Locale.FRENCH,
                Locale.FRANCE,
                R.string.fr
        ),
        /**
         * java.util.Locale has no constants for Spanish or Portuguese, so those locales are built
         * from language tags. Portuguese uses the same language-only locale for both fields.
         */
        ES  (
                "es",
                new Locale("es"),
                new Locale("es", "ES"),
                R.string.es
        ),
        IT   (
                "it",
                Locale.ITALIAN,
                Locale.ITALY,
                R.string.it
        ),
        PT   (
                "pt",
                new Locale("pt"),
                new Locale("pt"),
                R.string.pt
        );

        private final String abbrev;
        private final Locale lang;
        private final Locale country;
        private final int stringResID;

        Language(String abbrev, Locale lang, Locale country, int stringResID) {
            this.abbrev = abbrev;
            this.lang = lang;
            this.country = country;
            this.stringResID = stringResID;
        }

        /**
         * Builds the resource name from the code, for example "key_de" for DE, and resolves it as
         * a mipmap resource through Functions.getResource with the given Context.
         */
        public int getIcon(Context context) {
            return Functions.getResource(context, "key_" + abbrev, "mipmap");
        }

        public String getAbbrev() {
            return abbrev;
        }

        public Locale getLang() {
            return lang;
        }

        public Locale getCountry() {
            return country;
        }

        public int getStringResID() { return stringResID; }

    }

    /**
     * Compares case-insensitively against each constant's name as returned by toString, so "de",
     * "DE" and "De" all give DE. Any other text gives EN, and a null argument throws
     * NullPointerException at the first equalsIgnoreCase call.
     */
    public static Language getLanguageByStringValue (String stringValue)
    {
        for(int i = 0; i < Language.values().length; i++)
        {
            if (stringValue.equalsIgnoreCase(Language.values()[i].toString()))
                return Language.values()[i];
        }

        return Language.EN;
    }

    /**
     * Matches the preferences key, not the constant name. "blue" or "BLUE" gives DarkBlue, but
     * "DarkBlue" matches no key and falls back to White, as does any unknown value; a null
     * argument throws NullPointerException.
     */
    public static Theme getThemeByPreferencesValue (String preferencesValue)
    {
        for(int i = 0; i < Theme.values().length; i++)
        {
            if(preferencesValue.equalsIgnoreCase(Theme.values()[i].getSettingsName()))
                return Theme.values()[i];
        }

        return Theme.White;
    }
}
