/*
 * Static helpers for the angle math and text formatting used by chart code. Normalizers wrap
 * longitudes into 0 to 360 or into the twelve sign indexes, and the difference helpers take the
 * shorter way round the circle. The formatters split a decimal degree into degrees, minutes and
 * seconds after rounding to the nearest second or minute, so a carry rolls into the next unit.
 */
package de.belbenex.astrolib;

import android.content.Context;

import de.belbenex.astro.R;

import java.util.Locale;

public class CalcHelper {

    static final double DEG2RAD = 0.0174532925199433;
    static final double RAD2DEG = 57.2957795130823;

    static final double VERY_SMALL = 1E-10;

    /**
     * Wraps into [0, 360): -30 gives 330, 370 gives 10, and remainders within 1e-13 of zero snap
     * to exactly 0.
     */
    public static double degToNorm(double n) {
        n = n % 360;
        if (Math.abs(n) < 1e-13)
            n = 0;

        return ((n < 0.0) ? (n += 360.0) : n);
    }

    public static double calcAverage(double pA, double pB) {
        return (pA + pB) / 2.0;
    }

    public static int calcAverage(int pA, int pB) {
        return Math.round((pA + pB) / 2);
    }

    public static String getArcDegree(double degree) {
        // Only the position within a 30-degree sign is printed: 45.5 becomes 15.5, which is 55800
        // seconds and prints 15°30'00".
        double itime = Math.round(Math.abs(Math.abs(degree) % 30 * 3600));
        double grad = Math.floor(itime / 3600);
        double minuten = (int) (itime % 3600) / 60;
        double sekunden = ((int) (itime % 3600)) % 60;

        return String.format(Locale.getDefault(), "%s%02d°%02d'%02d\"",
                (degree < 0) ? "-" : "", (int) grad, (int) minuten, (int) sekunden);
    }

    public static String getAafDegree(double degree) {
        // Rounds to whole arc seconds, then prints the degree within the sign, the first two
        // characters of the sign's enum name from getSign, and minutes:seconds; 45.5 gives 15, two
        // sign characters, then 30:00.
        double itime = Math.round(Math.abs(Math.abs(degree) * 3600));
        double grad = Math.floor(itime / 3600);
        double minuten = (int) (itime % 3600) / 60;
        double sekunden = ((int) (itime % 3600)) % 60;

        return String.format(Locale.getDefault(), "%02d%s%02d:%02d",
                (int) (grad % 30), getSign(degree).toString().substring(0, 2), (int) minuten, (int) sekunden);
    }

    public static String getDegreeStr(double degree) {
        double itime = Math.round(Math.abs(Math.abs(degree) * 3600));
        double grad = Math.floor(itime / 3600);
        double minuten = (int) (itime % 3600) / 60;
        double sekunden = ((int) (itime % 3600)) % 60;

        return String.format(Locale.getDefault(), "%s%02d°%02d'%02d\"",
                (degree < 0) ? "-" : "", (int) grad, (int) minuten, (int) sekunden);
    }

    public static String getDegreeStrNoPrefix(double degree) {
        double itime = Math.round(Math.abs(Math.abs(degree) * 3600));
        double grad = Math.floor(itime / 3600);
        double minuten = (int) (itime % 3600) / 60;
        double sekunden = ((int) (itime % 3600)) % 60;


        return String.format(Locale.getDefault(), "%02d°%02d'%02d\"",
                (int) grad, (int) minuten, (int) sekunden);
    }


    public static String getFullDegreeShortStrNoLeadingZero(double degree) {
        // Rounds to whole minutes before splitting, so 10.9999 becomes 660 minutes and prints
        // 11°00' with a trailing space.
        double itime = Math.round(Math.abs(Math.abs(degree) * 60)) * 60;

        double grad = Math.floor(itime / 3600);
        double minuten = (int) Math.round((itime % 3600) / 60);
        return String.format(Locale.getDefault(), "%s%d°%02d' ",
                ((degree < 0) ? "-" : ""), (int) grad, (int) minuten);
    }

    public static String getDegreeShortStrNoLeadingZero(double degree) {
        // Keeps only the degree within the sign; degree % 30 keeps the sign of the input, so a
        // minus is still printed for negative values.
        double itime = Math.round(Math.abs(Math.abs(degree % 30) * 60)) * 60;
        double grad = Math.floor(itime / 3600);
        double minuten = (int) Math.round((itime % 3600) / 60);
        return String.format(Locale.getDefault(), "%s%d°%02d' ",
                ((degree < 0) ? "-" : ""), (int) grad, (int) minuten);
    }

    public static String getDegreeShortStr(double degree) {
        double itime = Math.round(Math.abs(Math.abs(degree % 30) * 60)) * 60;
        double grad = Math.floor(itime / 3600);
        double minuten = (int) Math.round((itime % 3600) / 60);

        return String.format(Locale.getDefault(), "%s%02d°%02d'",
                (degree < 0) ? "-" : "", (int) grad, (int) minuten);
    }

    public static String getDegreeShortStrWithAppendix(double degree, boolean mode, Context context) {
        // Seconds are dropped, not rounded into the minutes: 12.995 is 46782 seconds and prints
        // 12°59' rather than 13°00'.
        double itime = Math.round(Math.abs(Math.abs(degree) * 3600));
        double grad = Math.floor(itime / 3600);
        double minuten = (int) (itime % 3600) / 60;

        String appendix = "";
        // mode true picks the latitude letters N or S; false picks the localized west or east
        // abbreviation.
        if (mode) {
            appendix = (degree < 0) ? "S" : "N";
        } else {
            appendix = (degree < 0) ? context.getString(R.string.abbrev_west) : context.getString(R.string.abbrev_east);
        }

        return String.format(Locale.getDefault(), "%02d°%02d' %s", (int) grad, (int) minuten, appendix);
    }

    public static String getDegreeStrWithAppendix(double degree, boolean mode, Context context) {
        double itime = Math.round(Math.abs(Math.abs(degree) * 3600));
        double grad = Math.floor(itime / 3600);
        double minuten = (int) (itime % 3600) / 60;
        double sekunden = (int) (itime % 3600) % 60;

        String appendix = "";
        if (mode) {
            appendix = (degree < 0) ? "S" : "N";
        } else {
            appendix = (degree < 0) ? context.getString(R.string.abbrev_west) : context.getString(R.string.abbrev_east);
        }

        return String.format(Locale.getDefault(), "%02d°%02d'%02d\" %s", (int) grad, (int) minuten, (int) sekunden, appendix);
    }

    public static int getSecondFromDecDegree(double degree) {
        // 12.5125 is 45045 seconds; % 3600 leaves 1845, so the seconds part is 45 and
        // getMinuteFromDecDegree gives 30.
        return (int) ((Math.round(Math.abs(Math.abs(degree) * 3600)) % 3600) % 60);
    }

    public static int getMinuteFromDecDegree(double degree) {
        return (int) (Math.round(Math.abs(Math.abs(degree) * 3600)) % 3600) / 60;
    }

    public static double getDecDegree(String degree, String minute, String second) {
        double deg = Double.parseDouble(degree);
        int sign = (deg < 0) ? -1 : 1;
        int min = Integer.parseInt(minute);
        int sec = Integer.parseInt(second);

        deg = Math.abs(deg);

        // Minutes and seconds are added to the absolute degrees and the sign is applied again at
        // the end: "-12", "30", "0" gives -12.5.
        double dec = deg + (min * 60 + sec) / 3600.0;

        dec *= sign;

        return dec;
    }

    public static AW.SIGNS getSign(double degree) {
        // The division truncates toward zero and normToSigns wraps the result, so 75 gives index 2
        // and 390 gives index 1.
        return AW.SIGNS.values()[normToSigns((int) (degree / 30))];
    }

    public static double swe_degnorm(double degree) {
        degree = degree % 360;
        if (Math.abs(degree) < 1e-13)
            degree = 0;

        return ((degree < 0.0) ? (degree += 360.0) : degree);
    }

    /**
     * Signed difference p1 - p2 in [-180, 180): p1 10 and p2 350 give 20.
     */
    public static double swe_difdeg2n(double p1, double p2) {
        double dif = swe_degnorm(p1 - p2);
        if (dif >= 180) dif -= 360;

        return dif;
    }

    /**
     * Moves from p2 halfway along the shorter arc: 10 and 350 differ by 20, so the midpoint is 350
     * + 10, normalized to 0.
     */
    public static double swe_deg_midp(double p1, double p2) {
        double dif = swe_difdeg2n(p1, p2);
        return swe_degnorm(p2 + dif / 2.0);
    }

    public static int normToSigns(int pSigns) {
        while (pSigns > 11)
            pSigns -= 12;

        while (pSigns < 0)
            pSigns += 12;

        return pSigns;
    }

    public static boolean firstIsEqualTo(double pA, double pB) {
        return Math.abs(pA - pB) < 0.00000001;
    }

    public static boolean isBetweenDegrees(double light, double lower_border, double upper_border) {
        // A border within 1e-8 of light is set to light, so the exact comparisons below count it:
        // the lower border is included and the upper excluded.
        if (firstIsEqualTo(light, lower_border)) lower_border = light;
        if (firstIsEqualTo(light, upper_border)) upper_border = light;

        double distanceB = (upper_border - lower_border) % 360.0;
        if (distanceB < 0.0) distanceB += 360.0;

        // Borders spanning 180 degrees or more are swapped so that the shorter arc is tested.
        if (distanceB >= 180.0) {
            double temp = lower_border;
            lower_border = upper_border;
            upper_border = temp;
        }

        // When the arc crosses 0 the test becomes an or: light 5 with borders 350 and 20 is
        // inside.
        if (lower_border <= upper_border)
            return (light >= lower_border && light < upper_border);
        else
            return (light >= lower_border || light < upper_border);
    }

    public static double minDistance(double pA, double pB) {
        double distance = Math.abs(pA - pB);

        // Expects normalized values: 10 and 350 differ by 340, which gives 20.
        if (distance < 180)
            return distance;
        else
            return 360 - distance;
    }

    public static double awiMinDifference(double a, double b) {
        double dif = b - a;
        if (Math.abs(dif) < 180.0)
            return dif;

        // Signed shortest step from a to b: a 350 and b 10 give -340, which becomes +20, and a 10
        // and b 350 give -20.
        return awiSign(dif) * (Math.abs(dif) - 360.0);
    }

    public static double awiSign(double value) {
        return (value == 0) ? 0 : ((value < 0) ? -1 : 1);
    }
}
