/*
 * Wraps a native library loaded through JNI. Each constructor gathers its inputs (a Joda DateTime
 * or date parts, coordinates, house system, ayanamsha value and modes read from UserSettings),
 * calls one native method and keeps only the part of the result its getters need. The chart paths
 * unpack a two-dimensional result into Planet objects and twelve house cusps. The other
 * constructors fill just birthSun and birthASC, just progPlanet, or store a year count for the
 * later solar-date and aspect-date queries. Which getters return meaningful data therefore depends
 * on the constructor used.
 */
package de.belbenex.astrolib;

import android.content.Context;

import de.belbenex.astrolib.models.Planet;
import de.belbenex.constants.Constants;
import de.belbenex.settings.UserSettings;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class SwissChart {

    static {
        // Loads the JNI library when the class is initialized, before any native method below can
        // run; if the library cannot be found, class initialization fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("SwissephJNI");
    }

    /**
     * Only calcMode gets the initializer, so solarYear starts at 0. Only the DateTime/year-count
     * constructor replaces calcMode with the user's setting, so other instances pass 1000 to the
     * native date queries.
     */
    private int solarYear,calcMode = 1000;
    private DateTime dateTime;
    /**
     * Set by the date-parts constructor from the native result; the year-count constructor stores
     * its base value in birthSun instead.
     */
    private double birthSun, birthASC;
    private double progPlanet;
    private double lng , lat;
    private Planet[] swissPlanets;
    private double[] swissHouses;
    private DateTime birthDate;
    private Planet originMC;

    Context context;

    public SwissChart(Context context, DateTime dateTime, double selectedPayanamsha, double countryZone, double lat, double lng, String selectedHouse) {
        this.context = context;

        this.dateTime = dateTime;
        this.lat = lat;
        this.lng = lng;

        CopyAssetfiles copyAssetfiles = new CopyAssetfiles(context);
        copyAssetfiles.copy();

        int lilithMode = UserSettings.getInstance().getSettings().getLilithMode();
        int lunarNodeMode = UserSettings.getInstance().getSettings().getLunarNodeMode();
        int PartOfFortuneMode = UserSettings.getInstance().getSettings().getPartOfFortuneMode();
        int calcModel = UserSettings.getInstance().getSettings().getCalcModelMode();

        // Requests one row per AW.PLANETS value plus one extra row. Row i holds the position in
        // column 0 and the speed in column 1 for the i-th enum value, and the last row carries the
        // house cusps.
        double[][] data = calculateProgChart(AW.PLANETS.values().length + 1, this.dateTime.getYear(), this.dateTime.getMonthOfYear(), this.dateTime.getDayOfMonth(), this.dateTime.getHourOfDay(), this.dateTime.getMinuteOfHour(), this.dateTime.getSecondOfMinute(),
                selectedPayanamsha, countryZone, lat, lng, selectedHouse, lilithMode, lunarNodeMode, PartOfFortuneMode, calcModel);

        swissPlanets = new Planet[AW.PLANETS.values().length];
        for (int i = 0; i < AW.PLANETS.values().length; i++) {
            // A negative speed marks the planet retrograde. The array index matches enum order, so
            // AW.PLANETS.X.ordinal() later finds X in swissPlanets.
            swissPlanets[i] = new Planet(data[i][0], data[i][1] < 0, AW.PLANETS.values()[i].getPlanetId(),data[i][1]);
        }

        int index = 0;
        swissHouses = new double[12];

        // Column 0 of the extra row is skipped and columns 1 to 12 become cusps 0 to 11; for
        // example, if AW.PLANETS had 20 values, data[20][10] would land in swissHouses[9].
        for (int i = 1; i < 13; i++) {
            swissHouses[index] = data[AW.PLANETS.values().length][i];
            index++;
        }

    }
    /**
     * Stores the time and coordinates, then leaves the native call and all parsing of its result
     * to computeChart, which also records originMC.
     */
    public SwissChart(Context context,DateTime dateTime, double lat, double lng, String selectedHouse,double selectedPayanamsha) {
        this.context = context;

        this.dateTime = dateTime;
        this.lat = lat;
        this.lng = lng;

        CopyAssetfiles copyAssetfiles = new CopyAssetfiles(context);
        copyAssetfiles.copy();

        int lilithMode = UserSettings.getInstance().getSettings().getLilithMode();
        int lunarNodeMode = UserSettings.getInstance().getSettings().getLunarNodeMode();
        int PartOfFortuneMode = UserSettings.getInstance().getSettings().getPartOfFortuneMode();
        int calcModel = UserSettings.getInstance().getSettings().getCalcModelMode();

        computeChart(selectedHouse, selectedPayanamsha, lilithMode, lunarNodeMode, PartOfFortuneMode, calcModel);
    }

    public SwissChart(Context context, int year, int month, int day, int hour, int minute, double selectedPayanamsha, double countryZone, String selectedHouse) {

        // version id passed to the native library
        int selectedVers;
        // Maps the version constant to the id the native code receives: 2 for FREE, 3 for
        // GALIASTRO, 1 otherwise. computeChart repeats the same mapping, so both must change
        // together.
        switch (Constants.VERSION) {
            case FREE:
                selectedVers = 2;
                break;
            case GALIASTRO:
                selectedVers = 3;
                break;
            default:
                selectedVers = 1;
                break;
        }

        CopyAssetfiles copyAssetfiles = new CopyAssetfiles(context);
        copyAssetfiles.copy();

        int calcModel = UserSettings.getInstance().getSettings().getCalcModelMode();

        // Only data[0] (stored as the Sun) and data[1] (stored as the ascendant) are read. On this
        // path dateTime, swissPlanets and swissHouses stay null.
        double[] data = calculateNewChart(year, month, day, hour, minute, selectedPayanamsha, countryZone, selectedHouse, selectedVers, calcModel);

        birthSun = data[0];
        birthASC = data[1];
    }

    /**
     * Does no native work and copies no assets; it only keeps the inputs for getSolarDateTime and
     * getAspectDateTime.
     */
    public SwissChart(DateTime dateTime, int yearCount, double baseValue) {
        this.dateTime = dateTime;

        this.solarYear = yearCount;
        this.birthSun = baseValue;

        this.calcMode = UserSettings.getInstance().getSettings().getCalcModelMode();

    }

    public SwissChart(Context context, double julianDate, int planetId) {
        this.context = context;

        int calcModel = UserSettings.getInstance().getSettings().getCalcModelMode();
        // Only progPlanet is filled; getProgPlanet returns 0.0 for instances built any other way.
        this.progPlanet = calculatePlanet(planetId, julianDate, calcModel);

    }

    /**
     * @param selectedHouse         house system character
     * @param selectedPayanamsha    selected ayanamsha
     * @param lilithMode            Lilith mode
     * @param lunarNodeMode         lunar node mode
     * @param PartOfFortuneMode     part of fortune mode
     * @param calcModel             calculation model
     */
    public void computeChart(String selectedHouse, double selectedPayanamsha, int lilithMode, int lunarNodeMode, int PartOfFortuneMode, int calcModel) {

        // version id passed to the native library
        int selectedVers = 0;
        switch (Constants.VERSION) {
            case FREE:
                selectedVers = 2;
                break;

            case GALIASTRO:
                selectedVers = 3;
                break;

            default:
                selectedVers = 1;
                break;
        }

        double[][] data = calculateChart(AW.PLANETS.values().length + 1, dateTime.getYear(), dateTime.getMonthOfYear(), dateTime.getDayOfMonth(), dateTime.getHourOfDay(), dateTime.getMinuteOfHour(), dateTime.getSecondOfMinute(),
                lat, lng, selectedHouse, selectedPayanamsha, selectedVers, lilithMode, lunarNodeMode, PartOfFortuneMode, calcModel);

        swissPlanets = new Planet[AW.PLANETS.values().length];
        for (int i = 0; i < AW.PLANETS.values().length; i++) {
            swissPlanets[i] = new Planet(data[i][0], data[i][1] < 0, AW.PLANETS.values()[i].getPlanetId(), data[i][1]);
        }

        int index = 0;
        swissHouses = new double[12];

        for (int i = 1; i < 13; i++) {
            swissHouses[index] = data[AW.PLANETS.values().length][i];
            index++;
        }

        // Copies the MC into a new Planet before the EqualMC10 override below, so getOriginMC
        // keeps the native MC value even when the MC entry in swissPlanets is replaced.
        originMC = new Planet(swissPlanets[AW.PLANETS.MC.ordinal()].getDecDegree(), swissPlanets[AW.PLANETS.MC.ordinal()].isRetrograde(), AW.PLANETS.MC.getPlanetId(), swissPlanets[AW.PLANETS.MC.ordinal()].getSpeed());

        // With EqualMC10 the MC takes the tenth cusp, swissHouses[9]; other house systems keep the
        // native position. selectedHouse must be non-null here.
        if (selectedHouse.equalsIgnoreCase(AW.HOUSES.EqualMC10.getSwissChar())) {
            swissPlanets[AW.PLANETS.MC.ordinal()].setDecDegree(swissHouses[9]);
        }
    }

    public Planet[] getSwissPlanets() {
        return swissPlanets;
    }

    public double[] getSwissHouses() {
        return swissHouses;
    }

    public DateTime getSolarDateTime() {
        // Converts dateTime to a Julian date with AWDate, asks the native code for the solar date
        // in solarYear, then converts that Julian date back. dateTime must be set.
        double solarJulianDate = calculateSolarDateUT(solarYear, new AWDate(dateTime).getJulianDate(), calcMode);

        return new AWDate().calcDateFromJulianDateUT(solarJulianDate);
    }

    public DateTime getAspectDateTime(AW.PLANETS planet) {
        // Only the month, day and time of dateTime are passed; the year comes from solarYear. The
        // native int array is read as year, month, day, hour, minute, second and built as a UTC
        // DateTime.
        int[] date = calculateAspectDateUT(birthSun, planet.getPlanetId() , solarYear ,dateTime.getMonthOfYear(), dateTime.getDayOfMonth(), dateTime.getHourOfDay(), dateTime.getMinuteOfHour(), dateTime.getSecondOfMinute(), calcMode);

        return new DateTime(date[0], date[1], date[2], date[3], date[4] ,date[5] , DateTimeZone.UTC);
    }

    public int getSun() {
        // Returns the ordinal of the sign that CalcHelper.getSign gives for birthSun, so 0 means
        // that enum's first constant; getASC does the same for birthASC.
        return CalcHelper.getSign(birthSun).ordinal();
    }

    public int getASC() {
        return CalcHelper.getSign(birthASC).ordinal();
    }

    public double getProgPlanet() {
        return progPlanet;
    }

    public Planet getOriginMC() {
        // Null unless computeChart has run.
        return originMC;
    }

    public double getBirthASC() {
        return birthASC;
    }

    public double getBirthSun() {
        return birthSun;
    }

    /**
     * JNI binds these by package, class, method name and parameter types, so renaming, moving or
     * retyping them breaks the link to the native functions.
     */
    public native double[][] calculateChart(int bodyCount, int year, int month, int day, int hour, int min, int sec, double lat, double lon, String housesystem, double selectedPayanamsha, int version, int lilith, int lunarNode, int PartOfFortune, int calcModel);
    public native double[][] calculateProgChart(int bodyCount, int year, int month, int day, int hour, int min, int sec, double selectedPayanamsha, double countryZone, double lat, double lon, String housesystem, int lilith, int lunarNode, int PartOfFortune, int calcModel);

    public native int[] calculateAspectDateUT(double birthSun, int planetId , int solarYear, int monat, int tag, int std, int min, int sec, int calcModel);
    public native double calculateSolarDateUT(int solarYear, double julianDate, int calcModel);
    public native double[] calculateNewChart(int year, int month, int day, int hour, int Minute, double selectedPayanamsha, double ArmsLagna, String selectedHouse, int selectedVersion, int calcModel);
    public native double calculatePlanet(int planetId, double julianDate , int mode);
}
