/*
 * Parses an AAF "AW" record of birth location, residence location and option text into typed
 * fields that the getters expose. The constructors only strip prefixes, and isValid does all
 * splitting and parsing, so getters return defaults (zero or null) until isValid has run. isValid
 * fills the birth fields, then the residence fields, then hands the options to setAWOptions. It
 * returns false at the first bad field count or unparsable number, and fields set before that
 * point keep their new values. birthCountry, birthCity, birthLat and birthLng are assigned here
 * but declared in AAFRecord.
 */
package de.belbenex.exportimport.aaf;

public class RowAW extends AAFRecord {

    public int getGroup() {
        return 0;
    }

    private final int group=0;



    private String birthRegion, birthTimezone;
    private int birthCityID = 0;

    private String rowAWBirthLocation;
    private String rowAWResLocation;
    private final String rowAWOption;

    /**
     * Only the option text is set, and the two location strings stay null, so isValid needs an
     * object built by the three-argument constructor. String.replace removes every occurrence of
     * the prefix, not just a leading one.
     */
    public RowAW(String s){
        rowAWOption= s.replace("#AW_OPT:", "");
    }
    public RowAW(String AW_B, String AW_R, String AW_O){
        rowAWBirthLocation=AW_B.replace("AW_BIR:", "");
        rowAWResLocation=AW_R.replace("AW_RES:", "");
        rowAWOption=AW_O.replace("AW_OPT:", "");
    }

    public boolean isValid() {

        //country,region,timezone,cityID,city,lat,lng
        String[] splittedBir = rowAWBirthLocation.split("\\,", -1);
        // Splitting with limit -1 keeps trailing empty fields, so "a,b,c,1,d,2.0,3.0," yields
        // eight fields and is rejected; exactly seven are required.
        if(splittedBir.length!=7) return false;

        birthCountry = splittedBir[0];
        birthRegion = splittedBir[1];
        birthTimezone = splittedBir[2];
        birthCity=splittedBir[4];
        try {
            // The string fields above are already overwritten when a number here fails to parse.
            birthCityID = Integer.parseInt(splittedBir[3]);
            birthLat = Double.parseDouble(splittedBir[5]);
            birthLng = Double.parseDouble(splittedBir[6]);
        } catch (NumberFormatException e) {
            return false;
        }

        String[] splitedRes = rowAWResLocation.split("\\,", -1);
        // Residence data uses the same seven-field layout as the birth data.
        if(splitedRes.length!=7) return false;

        residenceCountry = splitedRes[0];
        residenceRegion = splitedRes[1];
        residenceTimezone = splitedRes[2];
        residenceCity = splitedRes[4];
        try {
            residenceCityID = Integer.parseInt(splitedRes[3]);
            residenceLat = Double.parseDouble(splitedRes[5]);
            residenceLng = Double.parseDouble(splitedRes[6]);
        } catch (NumberFormatException e) {
            return false;
        }

        String[] splittedOpt = rowAWOption.split("\\,", -1);
        // At least five option fields are required, although setAWOptions reads index 4 in no
        // case.
        if(splittedOpt.length<5) return false;

        return setAWOptions(splittedOpt);
    }

    /**
     * Expects at least four entries, since indexes 0 to 3 are read unconditionally. Returns false
     * if any read value does not parse as an int.
     */
    public boolean setAWOptions(String[] splittedOpt) {
        try {
            planetRadixOptions = Integer.parseInt(splittedOpt[0]);
            aspectRadixOptions = Integer.parseInt(splittedOpt[1]);
            sun = Integer.parseInt(splittedOpt[2]);
            ac = Integer.parseInt(splittedOpt[3]);
            if(splittedOpt.length == 7){
                // Non-digits are stripped first, so "x12" gives 12 and "-3" gives 3. A field with
                // no digits becomes "" and makes the method return false.
                planetAspectarianOptions = Integer.parseInt(splittedOpt[5].replaceAll("[\\D]", ""));
                aspectAspectarianOptions = Integer.parseInt(splittedOpt[6].replaceAll("[\\D]", ""));
            }else {
                // With any length other than seven, for example five or six, the aspectarian
                // options copy the radix values.
                planetAspectarianOptions = planetRadixOptions;
                aspectAspectarianOptions = aspectRadixOptions;
            }
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }

    /**
     * Builds a signed millisecond offset from text of the form hours, 'h', direction letter,
     * minutes, ':' and seconds. Trace "2hw15:3": hours 2*3600000 = 7200000, minutes 15*60000 =
     * 900000 (the two characters before ':'), seconds 3*1000 (only the first character after ':'),
     * total 8103000, and 'w' negates it.
     */
    private int getOffsetDuration(String s) {
        String[] tmp= s.split("h");
        char direction = tmp[1].charAt(0);

        int hours = Integer.parseInt(tmp[0])*60*60*1000;
        tmp=s.split("\\:");
        String minut = tmp[0];
        int minutes = Integer.parseInt(minut.substring(minut.length()-2, tmp[0].length()))*60*1000;
        int seconds = Integer.parseInt(tmp[1].substring(0, 1))*1000;

        int offset=hours+minutes+seconds;
        if(direction=='w' || direction == 'W') offset = -offset;
        return offset;
    }

    //planet options
    private int planetRadixOptions;
    private int planetAspectarianOptions;

    //aspect options
    private int aspectRadixOptions;
    private int aspectAspectarianOptions;

    private int sun;

    // AC options
    private int ac;
    private int offset;


    private int residenceCityID=0;
    private String residenceCity, residenceCountry, residenceRegion, residenceTimezone;
    private double residenceLat, residenceLng;

    public String getBirthCity() {
        return birthCity;
    }
    public String getBirthCountry() {
        return birthCountry;
    }
    public String getBirthRegion() {return birthRegion;}
    public double getBirthLat() {return birthLat;}
    public double getBirthLng() {return birthLng;}
    public String getResidenceCity() {return residenceCity;}
    public String getResidenceCountry() {return residenceCountry;}
    public String getResidenceRegion() {return residenceRegion;}
    public double getResidenceLat() {return residenceLat;}
    public double getResidenceLng() {return residenceLng;}
    public int getPlanetRadixOptions() {return planetRadixOptions;}
    public int getPlanetAspectarianOptions() {return  planetAspectarianOptions;}
    public int getAspectRadixOptions() {return aspectRadixOptions;}
    public int getAspectAspectarianOptions() {return aspectAspectarianOptions;}
    public int getSun() {return sun;}
    public int getAc() {return ac;}
    public int getBirthCityID() {return birthCityID;}
    public int getResidenceCityID() {return residenceCityID;}
    /**
     * Falls back to "UTC" while isValid has not set a birth time zone. The residence getter has no
     * such fallback.
     */
    public String getBirthTimezone() { return birthTimezone==null? "UTC" : birthTimezone; }
    public String getResidenceTimezone() { return residenceTimezone; }

}
