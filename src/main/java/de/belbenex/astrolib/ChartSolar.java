/*
 * Builds a solar chart. The constructor finds the solar moment for the given year from the natal
 * UTC date and stores it in new ChartData with the birth location, house system and calculation
 * settings. calculateChart computes the chart through the inherited calculateChart, passing the
 * chart's birth-time-unknown flag.
 */
package de.belbenex.astrolib;

import android.content.Context;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.models.ChartData;
import de.belbenex.utils.Location;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class ChartSolar extends Charts {

    public ChartSolar(Context context, DateTime dateTime, int year, double ageSolar, AW.HOUSES hs, Location birthLocation, int emphasis, int ephemeris, int nodeOrbit, int lilithOrbit) {
        super(context, Core.RADIX.Solar);
        // Computed before any ChartData exists, since the ChartData is built on this date.
        DateTime dateTimeSecondary = calcSolarDateTime(dateTime.toDateTime(DateTimeZone.UTC), year, ageSolar);

        // Create the basics
        ChartData chartData = new ChartData(context, dateTimeSecondary, birthLocation, hs, emphasis, ephemeris, nodeOrbit, lilithOrbit, birthLocation.getTimezone(), false, Core.RADIX.Solar);
        chartData.setChartGender(AW.CHARTTYPE.unknown);

        // For a zone other than UTC the date strings are redone in that zone; an ID that Joda does
        // not recognise throws IllegalArgumentException, and the zone stays UTC.
        if (birthLocation.getTimezone() != null && !birthLocation.getTimezone().equalsIgnoreCase("UTC")) {

            // get a timezone for chart calculation
            DateTimeZone dateTimeZone = DateTimeZone.UTC;

            try {
                dateTimeZone = DateTimeZone.forID(birthLocation.getTimezone());
            } catch (IllegalArgumentException ex) {

            }

            chartData.setBirthDateTimeStrings(dateTimeSecondary.withZone(dateTimeZone));
        }

        chartData.setBirthLocation(birthLocation);
        chartData.setForename(context.getString(R.string.title_solar));
        chartData.setName(context.getString(R.string.title_solar));

        setChartData(chartData);
    }

    private DateTime calcSolarDateTime(DateTime dateTimeNatalUTC, int year, double ageSolar) {
        // SwissChart derives the solar date and time from the natal UTC date, the year and
        // ageSolar.
        SwissChart chart = new SwissChart(dateTimeNatalUTC, year, ageSolar);
        return chart.getSolarDateTime();
    }

    public void calculateChart() {
        calculateChart(getChartData().isBirthTimeUnknown());
    }
}
