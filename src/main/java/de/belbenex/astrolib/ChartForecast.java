/*
 * Sets up a transit chart for a given moment, place and house system with the given display
 * options. The birth time is marked as known, and the local date strings are set only for a named
 * non-UTC zone. Nothing is computed here, so calculateChart must be called afterwards.
 */
package de.belbenex.astrolib;

import android.content.Context;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.models.ChartData;
import de.belbenex.utils.Location;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class ChartForecast extends Charts {
	
	public static enum KEYWORD {
		todayMoon, todayMoonMood, todayAttribute, theseDays, theseWeeks, nextWeeks, theseMonths
	}

	public ChartForecast(Context context, final DateTime pChartDate, final AW.HOUSES houseSystem, final Location pLocation,
			int prad, int pasp, int prad_asp, int pasp_asp) {
		super(context, Core.RADIX.Transit);
		
		// Only seconds are cleared, and milliseconds are kept.
		DateTime chartDate = pChartDate.withSecondOfMinute(0);
		ChartData cd = new ChartData(context, 
				chartDate, 
				pLocation,
				houseSystem,
				prad,
				pasp,
				prad_asp,
				pasp_asp,
				pLocation.getTimezone(),
				false,
				Core.RADIX.Transit);
		
		cd.setChartGender(AW.CHARTTYPE.unknown);

		if (pLocation.getTimezone() != null && !pLocation.getTimezone().equalsIgnoreCase("UTC")) {
			DateTimeZone tz = DateTimeZone.UTC;
			// An unknown zone ID makes Joda throw, and the strings then fall back to UTC.
			try {tz = DateTimeZone.forID(pLocation.getTimezone());} catch (IllegalArgumentException e) {}
			cd.setBirthDateTimeStrings(chartDate.withZone((tz)));
		} 
		cd.setBirthLocation(pLocation);
		
		cd.setForename(context.getString(R.string.title_transit));
		cd.setName(context.getString(R.string.title_transit));
		setChartData(cd);
	}

	public void calculateChart() {
		// The flag is false as set in the constructor unless it is changed later.
		calculateChart(getChartData().isBirthTimeUnknown());
	}
}
