/*
 * Builds a combined chart for two natal charts. The chart's moment is the midpoint of their UTC
 * times, and its place comes from CalcHelper.calcAverage over their latitudes, longitudes and
 * birth offsets, named by a geocoder lookup. The constructor sets both source charts first because
 * the two helpers read them. It then builds fresh ChartData with the base chart's house system and
 * display options, runs calculateChart, and finally shifts the display date strings by the
 * combined offset.
 */
package de.belbenex.astrolib;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import de.belbenex.activities.Core;
import de.belbenex.astrolib.models.ChartData;
import de.belbenex.utils.Location;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class ChartCombine extends Charts {
	ChartNatal baseChart, synChart;

	public ChartCombine(Context context, final ChartNatal pBaseChart, final ChartNatal pSynChart) {
		super(context, Core.RADIX.Combine);

		baseChart = pBaseChart;
		synChart = pSynChart;

		DateTime chartDate = calcCombineChartDate();
		Location location = calculateCombineLocation();

		// The combined chart counts as having no birth time if either source chart lacks one.
		boolean birthTimeUnknown = baseChart.getChartData().isBirthTimeUnknown() || synChart.getChartData().isBirthTimeUnknown();
		ChartData cd = new ChartData(context, chartDate,
				location,
				baseChart.getChartData().getHouseSystem(),
				baseChart.getChartData().getShowPlanetsRadix(),
				baseChart.getChartData().getShowPlanetsAspectarian(),
				baseChart.getChartData().getShowAspectsRadix(),
				baseChart.getChartData().getShowAspectsAspectarian(),
				"GMT",
				birthTimeUnknown,
				Core.RADIX.Combine);
		cd.setName(baseChart.getChartData().getName());
		cd.setForename(synChart.getChartData().getName());
		cd.setLastname(context.getString(chartType.getStrResID()));
		cd.setChartGender(AW.CHARTTYPE.unknown);

		int calcOffset = location.getOffsetDurationInMilis();
		// Integer division truncates toward zero, so the sign survives in both parts. For
		// 5,400,000 ms, hours are 1 and minutes are 90 - 60 = 30, giving "GMT +01:30". For
		// -5,400,000 ms, hours are -1 and minutes are -30, and Math.abs yields "GMT -01:30".
		int offsetHours = calcOffset / (1000 * 60 * 60);
		int offsetMins = calcOffset / (1000 * 60) - (offsetHours * 60);
		cd.setOffsetString(String.format(Locale.getDefault(), "GMT %s%02d:%02d", (calcOffset < 0) ? "-":"+", Math.abs(offsetHours), Math.abs(offsetMins)));

		setChartData(cd);
		calculateChart(cd.isBirthTimeUnknown());
		// The chart is computed on the UTC midpoint, and only the shown date strings are moved
		// into local time by adding the offset.
		getChartData().setBirthDateTimeStrings(new DateTime(chartDate.plusMillis(location.getOffsetDurationInMilis())));
	}

	public Location calculateCombineLocation() {
		double lat, lon;
		int offset;
		// The int overload is used, so the offset stays in whole milliseconds.
		offset = CalcHelper.calcAverage(baseChart.getChartData().getBirthOffset(), synChart.getChartData().getBirthOffset());
		lat = CalcHelper.calcAverage(baseChart.getChartData().getBirthLocation().getLatitude(),
				synChart.getChartData().getBirthLocation().getLatitude());
		lon = CalcHelper.calcAverage(baseChart.getChartData().getBirthLocation().getLongitude(),
				synChart.getChartData().getBirthLocation().getLongitude());

		Location loc = new Location(lat, lon, offset);

		/** read place of midpoint from lat/lng **/
		Geocoder gcd = new Geocoder(getContext(), Locale.getDefault());
		try {
			// Asks for at most one address at the midpoint coordinates.
			List<Address> addresses = gcd.getFromLocation(lat, lon, 1);
			// A null or empty result or an IOException leaves the location without city or country, but
			// it is still returned and used.
			if (addresses != null && addresses.size() > 0) {
				String municipality = addresses.get(0).getLocality();
				String country = addresses.get(0).getCountryName();
				String isoCountryCode = addresses.get(0).getCountryCode();
				if (municipality != null) {
					loc.setCity((municipality.length() > 0) ? municipality : "");
				}
				if (country != null) {
					// When no ISO code is returned, the country name is still stored, paired with
					// an empty code.
					loc.setIsoAndCountry((isoCountryCode != null) ? isoCountryCode : "", country);
				}
			}
		} catch (IOException e) {}

		return loc;
	}

	private DateTime calcCombineChartDate() {
		// get average between both chart dates -> middle date;
		DateTime chartDate = new DateTime(DateTimeZone.UTC);
		// Both epoch millis are summed and halved with long division, so an odd sum loses half a
		// millisecond: 1000 and 3001 give 2000.
		chartDate = chartDate.withMillis((baseChart.getChartData().getChartDateUTC().getMillis() + synChart.getChartData().getChartDateUTC().getMillis())/2);

		return chartDate;
	}

}
