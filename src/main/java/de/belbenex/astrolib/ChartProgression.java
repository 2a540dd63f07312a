/*
 * Builds a progressed chart from a natal chart. The constructor copies and relabels the natal
 * ChartData. calculateChart then maps the requested date to a progressed date, computes houses and
 * planets for it, and runs the inherited derivation steps. calculateProgressionChart fills
 * progDateTime, nowDateTime and age, so the getters give null or zero until it has run. Each
 * calculation reads the natal chart's birth date and birth-location time zone, so its ChartData
 * must hold both.
 */
package de.belbenex.astrolib;

import android.content.Context;

import de.belbenex.activities.Core;
import de.belbenex.astrolib.models.ChartData;
import de.belbenex.astrolib.models.House;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class ChartProgression extends Charts {

    private static final String TAG = ChartProgression.class.getSimpleName();

    //Input variables
    private final double lat;
    private final double lng;
    private final String hs;
    private final DateTime dateTime;
    private final ChartNatal baseChart;

    // Progressed date used for the calculation and the actual date the chart stands for
    private DateTime progDateTime;
    private DateTime nowDateTime;

    public ChartProgression(Context context, final ChartNatal baseChart, DateTime dateTime, double lat, double lng, String hs) {
        super(context, Core.RADIX.Progression);
        this.dateTime = dateTime;
        this.baseChart = baseChart;
        this.lat = lat;
        this.lng = lng;
        this.hs = hs;
        try {
            // Works on a clone so the renames below leave the natal chart's ChartData object
            // untouched; if cloning is refused the trace is printed and construction continues.
            setChartData((ChartData) baseChart.getChartData().clone());
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        this.getChartData().setForename(context.getString(Core.RADIX.Progression.getStrResID()));
        this.getChartData().setName(context.getString(Core.RADIX.Progression.getStrResID()));
        this.getChartData().setChartGender(AW.CHARTTYPE.unknown);
        // Fixed to false because setPlanetsInHouseOfRad1 and setEmphasisValues both read this flag
        // at the end of each calculation.
        this.getChartData().setBirthTimeUnknown(false);
    }

    public void calculateChart() {
        calculateProgressionChart(dateTime);
        setRulers();
    }

    public void calculateProgressionChart(DateTime dateTime) {
        // Seconds and milliseconds are dropped so the stored chart date and the Julian day below
        // refer to the same whole minute.
        DateTime dateTimeClEnd = dateTime.withMillisOfSecond(0).withSecondOfMinute(0);

        getChartData().setChartDateUTC(dateTimeClEnd.toDateTime(DateTimeZone.UTC));

        AWDate awDateBirth = new AWDate(this.baseChart.getChartData().getChartDateUTC().withSecondOfMinute(0));
        double bJD = awDateBirth.getJulianDate();

        AWDate awDateNow = new AWDate(dateTimeClEnd.toDateTime(DateTimeZone.UTC));
        double nJD = awDateNow.getJulianDate();

        // calcJDProgression turns the birth and target Julian days into the Julian day of the
        // progressed moment, which is converted back to a DateTime.
        double pJD = calcJDProgression(bJD, nJD);

        AWDate awDateProg = new AWDate();
        this.progDateTime = awDateProg.calcDateFromJulianDateUT(pJD);

        // The target moment is re-expressed in the natal birth location's zone; DateTimeZone.forID
        // throws if that zone ID is unknown.
        this.nowDateTime = dateTimeClEnd.toDateTime(DateTimeZone.forID(this.baseChart.getChartData().getBirthLocation().getTimezone()));

        // Age in years is the day span between target and birth divided by the year length; e.g.
        // 3652.42 days gives about 10.0.
        age = (nJD - bJD) / 365.24219893;
        SwissChart chart = new SwissChart(getContext(), progDateTime, bJD, age, lat, lng, hs);

        int lenHouses = chart.getSwissHouses().length;
        houses = new House[lenHouses];

        // House i starts at cusp i and spans to cusp i+1, and index 11 wraps to cusp 0, so this
        // assumes twelve cusps. E.g. cusps 350 and 20 give a raw difference of -330, which is
        // passed through degToNorm.
        for (int i = 0; i < lenHouses; i++) {
            int j = i + 1;
            if (i == 11) {
                j = 0;
            }

            houses[i] = new House(chart.getSwissHouses()[i], CalcHelper.degToNorm(chart.getSwissHouses()[j] - chart.getSwissHouses()[i]), modernRuler);
        }

        planets = chart.getSwissPlanets();

        setPlanetsSize();

        getChartData().setSunSign(planets[AW.PLANETS.Sun.getPlanetId()].getPlanetSign());
        getChartData().setACSign(planets[AW.PLANETS.AC.getPlanetId()].getPlanetSign());

        cleanLists();
        setSensitivPoints();
        initialiseEmphasesLists();
        setEmphases();
        setAspects();
        setPlanetsInHouseOfRad1(getChartData().isBirthTimeUnknown());
        setEmphasisValues(getChartData().isBirthTimeUnknown());
    }

    /**
     * Throws NullPointerException if called before calculateProgressionChart has set nowDateTime.
     */
    public DateTime getChartDateUTC() {
        return this.nowDateTime.toDateTime(DateTimeZone.UTC);
    }

    public DateTime getChartDate() {
        return this.nowDateTime;
    }

    @Override
    public double getTheAge() {
        return age;
    }

    @Override
    public DateTime getProgDateTime() {
        return progDateTime;
    }

}
