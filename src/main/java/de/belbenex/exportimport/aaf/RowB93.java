/*
 * Parses a "B93" record of Julian date, latitude, longitude, time-zone offset and summer-time
 * code. The constructor strips the prefix, and isValid splits the rest into exactly five fields
 * and converts each one, using the inherited getCoordinateFromAaf for both coordinates. isValid
 * returns false only on a wrong field count, so a malformed number throws NumberFormatException
 * out of isValid.
 */
package de.belbenex.exportimport.aaf;

import de.belbenex.astrolib.AW;

public class RowB93 extends AAFRecord {

    //julian date,latitude,longitude,time zone,summer time
    private final String B93Row;
    private double julianDate, latitude, longitude;
    private  int offset;
    private AW.IXSUMMERTIME  summertime;


    public RowB93(String row){
        B93Row=row.replace("B93:","");
    }

    public boolean isValid() {

        String[] splittedString = B93Row.split("\\,", -1);
        if(splittedString.length!=5) return false;

        parseAndSetJulianDate(splittedString[0]);
        latitude = getCoordinateFromAaf(splittedString[1], true);
        longitude = getCoordinateFromAaf(splittedString[2], false);
        // The text is lower-cased so that "1HE30" matches the lower-case direction tokens.
        offset = parseAndSetTimezoneDiff(splittedString[3].toLowerCase());
        summertime = parseAndSetSummertime(splittedString[4].toLowerCase());

        return true;
    }

    /**
     * The input is already lower-cased, so "M" and "W" also match. "*" and any code not listed
     * give the unknown value.
     */
    private AW.IXSUMMERTIME parseAndSetSummertime(String s) {
        //* unknown
        //0 or m standard time
        //1 or w summer time
        //2 double summer time
        //h half-summer time
        //l average local time
        if(s.equals("0")|| s.equals("m"))
            return AW.IXSUMMERTIME.IXSummerTimeStandardTime;

        if(s.equals("1")|| s.equals("w"))
            return AW.IXSUMMERTIME.IXSummerTimeSummerTime;

        if(s.equals("2"))
            return AW.IXSUMMERTIME.IXSummerTimeDoubleSummerTime;

        if(s.equals("h"))
            return AW.IXSUMMERTIME.IXSummerTimeHalfSummerTime;

        if(s.equals("l"))
            return AW.IXSUMMERTIME.IXSummerTimeAverageLocalTime;

        if(s.equals("*"))
            return AW.IXSUMMERTIME.IXSummerTimeUnknown;

        //default
        return AW.IXSUMMERTIME.IXSummerTimeUnknown;
    }

    /**
     * Returns the offset in milliseconds, or 0 for "*" or when no direction token is found.
     */
    private int parseAndSetTimezoneDiff(String s) {

        //if unused
        if(s.equalsIgnoreCase("*")) return 0;

        // Only the text before the first colon is used, so any seconds part is ignored.
        String zone = s.split(":")[0].toLowerCase();
        int h, min;
        final String[] TIME_DIRECTION = {"he", "e", "hw", "w"};
        int scandirection=0;
        int len=TIME_DIRECTION.length;

        // Order matters: "he" and "hw" are tried before "e" and "w". For "1he30", checking "e"
        // first would leave "1h" as the hour text and fail to parse.
        while(scandirection<len && !zone.contains(TIME_DIRECTION[scandirection]))
        {scandirection++;}

        //no direction found
        if(scandirection>=len) return 0;

        // Trace "1he30": index 0, h=1, min=30, result=5400 s, then 5400/60=90 minutes, giving
        // 5400000 ms. An empty minute text, as in "5w", throws NumberFormatException.
        h = Integer.parseInt(zone.substring(0, zone.indexOf(TIME_DIRECTION[scandirection])));
        min = Integer.parseInt(zone.substring(zone.indexOf(TIME_DIRECTION[scandirection]) + TIME_DIRECTION[scandirection].length(), zone.length()));
        int result = Math.abs(h)*3600+min*60;

        //west directions are negative
        if(scandirection>1) result = -result;
        // Indexes 2 and 3 are the west tokens, and those results are negated before this rounding
        // to whole minutes.
        return Math.round(result / 60f) * 60 * 1000;
    }

    private void parseAndSetJulianDate(String s){
        // With "*", julianDate keeps its default 0.0 and the flag tells callers not to use it.
        if(s.equalsIgnoreCase("*")){
            julianDatePreferred=false;
        }else {
            julianDate = Double.valueOf(s);
            julianDatePreferred=true;
        }
    }

    public double getLatitude() {
        return latitude;
    }
    public double getLongitude() {
        return longitude;
    }
    public double getJulianDate() {return julianDate;}
    public int getOffset() {
        return offset;
    }


    private boolean julianDatePreferred;

    public boolean isJulianDatePreferred() {
        return julianDatePreferred;
    }
}
