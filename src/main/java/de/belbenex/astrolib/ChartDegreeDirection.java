/*
 * Builds a degree-direction chart from a natal chart. The natal ChartData is cloned and
 * relabelled, and its date is set to the target moment truncated to the minute. The years between
 * the natal and target Julian dates are multiplied by the degree rate, and that arc is passed to a
 * SwissChart cast at the natal date, whose cusps and planets become this chart's. Construction
 * only fills positions, so calculateChart must run before the signs, aspects, emphases and rulers
 * are usable.
 */
package de.belbenex.astrolib;

import android.content.Context;

import de.belbenex.activities.Core;
import de.belbenex.astrolib.models.ChartData;
import de.belbenex.astrolib.models.House;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class ChartDegreeDirection extends Charts {

	private final DateTime directionDateTime, nowDateTime;
	private final double planetDegDirection;

	public ChartDegreeDirection(Context context, ChartNatal radixChart, final DateTime chartDate, final double chartLat, final double chartLon, final String ephemerisPath, final double degreeDirection) {
		super(context, Core.RADIX.DegreeDirection);

		try {
			setChartData((ChartData) radixChart.getChartData().clone());
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		// delete seconds and millis (security values)
		DateTime nowDt = chartDate.withMillisOfSecond(0).withSecondOfMinute(0);

		getChartData().setChartDateUTC(nowDt.toDateTime(DateTimeZone.UTC));
		getChartData().setChartGender(AW.CHARTTYPE.unknown);

		getChartData().setForename(context.getString(Core.RADIX.DegreeDirection.getStrResID()));
		getChartData().setName(context.getString(Core.RADIX.DegreeDirection.getStrResID()));

		getChartData().setBirthTimeUnknown(false);

		double jdRadixChart = new AWDate(radixChart.getChartData().getChartDateUTC()).getJulianDate();
		double jdNowChart = new AWDate(nowDt.toDateTime(DateTimeZone.UTC)).getJulianDate();

		// Elapsed tropical years. For example, 3652.42 days gives 10 years, and a rate of 1.0 then
		// directs the chart by 10 degrees.
		double jdProgInstance = (jdNowChart - jdRadixChart) / 365.24219893; // how many years?

		double progJD = calcJDProgression(jdRadixChart, jdNowChart);
		directionDateTime = new AWDate().calcDateFromJulianDateUT(progJD);
		// Kept in the natal place's time zone for display, while the chart date itself is stored
		// in UTC.
		nowDateTime = nowDt.toDateTime(DateTimeZone.forID(radixChart.getChartData().getBirthLocation().getTimezone()));;

		planetDegDirection = degreeDirection;
		final SwissChart sweDirChart = new SwissChart(context,
				radixChart.getChartData().getChartDateUTC(), chartLat, chartLon,
				ephemerisPath, degreeDirection * jdProgInstance);

		final int samt = sweDirChart.getSwissHouses().length;
		houses = new House[samt];

		for (int i=0; i<samt; i++) {
			// Each size is the arc to the next cusp, and the wrap at index 11 makes the twelfth
			// house end at the first cusp.
			int nextIndex = (i == 11) ? 0 : i + 1;
			houses[i] = new House(sweDirChart.getSwissHouses()[i],
					CalcHelper.degToNorm(sweDirChart.getSwissHouses()[nextIndex] - sweDirChart.getSwissHouses()[i]),
					modernRuler);
		}
		planets = sweDirChart.getSwissPlanets();
	}

	public void calculateChart() {
		// Sizes and signs are set before the rest of the calculation, which reads the planets
		// filled in by the constructor.
		setPlanetsSize();

		getChartData().setSunSign(planets[AW.PLANETS.Sun.getPlanetId()].getPlanetSign());
		getChartData().setACSign(planets[AW.PLANETS.AC.getPlanetId()].getPlanetSign());

		calculateDirectionChart();
		setRulers();
	}

	private void calculateDirectionChart() {
		cleanLists();

		setSensitivPoints();

		initialiseEmphasesLists();
		setEmphases();
		setAspects();
		setPlanetsInHouseOfRad1(getChartData().isBirthTimeUnknown());
		setEmphasisValues(getChartData().isBirthTimeUnknown());
	}

	@Override
	public double getDelta() {
		// Returns the per-year rate passed in, not the total arc used for the positions.
		return planetDegDirection;
	}

	@Override
	public DateTime getProgDateTime() {
		return directionDateTime;
	}

	public DateTime getChartDate() {
		return nowDateTime;
	}
}
