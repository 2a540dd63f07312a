/*
 * Static helpers that turn aspects into the short codes used as selector strings, and that test
 * codes, planets and aspects for membership. Aspects map either to a degree code or to a group
 * code, and all minor aspects share SWA in both forms.
 */
package de.belbenex.astrolib;

import java.util.Arrays;
import java.util.List;

public class SelectorBuilder {

    protected static final String SE_APPL = "appl";
    protected static final String SE_BER = "Ber";
    protected static final String SE_SEPA = "sepa";
    protected static final String SE_TRS = "Trs";
    protected static final String SE_DOMI = "Betonung_";
    protected static final String SE_LACK = "Mangel_";
    /**
     * Planets that pass the free version's checks; Arrays.asList gives a fixed-size list.
     */
    static public List<AW.PLANETS> FREE_PLANETS = Arrays.asList(AW.PLANETS.Sun, AW.PLANETS.Moon, AW.PLANETS.AC);

    /**
     * Linear membership test; Arrays.asList wraps the array as a view without copying it.
     */
    public static boolean isPlanet(AW.PLANETS planet, AW.PLANETS[] planets) {
        return Arrays.asList(planets).contains(planet);
    }

    public static boolean isAspect(AW.ASPECTS aspect, AW.ASPECTS[] aspects) {
        return Arrays.asList(aspects).contains(aspect);
    }

    /**
     * Major aspects map to their angle as three digits, e.g. Square to 090; an aspect not listed
     * returns an empty string.
     */
    public static String getExtendedAspectAsString(AW.ASPECTS type) {
        String result = "";
        switch (type) {
            case Conjunction:
                result = "000";
                break;
            case Opposition:
                result = "180";
                break;
            case Square:
                result = "090";
                break;
            case Trine:
                result = "120";
                break;
            case Sextile:
                result = "060";
                break;
            case Semisextile:
            case Quincunx:
            case Halfsquare:
            case Sesquisquare:
            case Quintile:
            case Biquintile:
                result = "SWA";
                break;
        }

        return result;
    }

    /**
     * Groups aspects: KON for conjunction, SPA for opposition and square, HAR for trine and
     * sextile, SWA for the minor ones; unlisted aspects give an empty string.
     */
    public static String getSimpleAspectAsString(AW.ASPECTS type) {
        String result = "";
        switch (type) {
            case Conjunction:
                result = "KON";
                break;
            case Opposition:
            case Square:
                result = "SPA";
                break;
            case Trine:
            case Sextile:
                result = "HAR";
                break;
            case Semisextile:
            case Quincunx:
            case Halfsquare:
            case Sesquisquare:
            case Quintile:
            case Biquintile:
                result = "SWA";
                break;
        }

        return result;
    }

    /**
     * Case-insensitive test for the four group codes; null gives false.
     */
    public static boolean isSimpleAspect(String aspect) {
        if (aspect == null) return false;
        return (
                aspect.equalsIgnoreCase("HAR") ||
                        aspect.equalsIgnoreCase("KON") ||
                        aspect.equalsIgnoreCase("SPA") ||
                        aspect.equalsIgnoreCase("SWA")
        );
    }

    /**
     * Accepts KON and the degree codes 000, 060, 120 and 180; 090 and the other group codes are
     * rejected.
     */
    public static boolean isMoonAspect(String aspect) {
        if (aspect == null) return false;
        return (
                aspect.equalsIgnoreCase("KON") ||
                        aspect.equalsIgnoreCase("000") ||
                        aspect.equalsIgnoreCase("060") ||
                        aspect.equalsIgnoreCase("120") ||
                        aspect.equalsIgnoreCase("180")
        );
    }

    public static boolean isPlanetFreePlanet(AW.PLANETS planet) {
        return FREE_PLANETS.contains(planet);
    }

    /**
     * true maps to appl, false to sepa.
     */
    static public String getApplStr(boolean isAppl) {
        return isAppl ? SE_APPL : SE_SEPA;
    }
}
