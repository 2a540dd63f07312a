/*
 * Builds a planet-arc direction chart from a natal chart. It finds the progressed position of the
 * chosen planet at the progressed Julian date and takes its normalised distance from the requested
 * degree as the arc. It then casts a SwissChart at the natal date directed by that arc and takes
 * its cusps and planets. The constructor already sets the signs and labels the chart with the
 * planet and arc, and calculateDirectionChart must run afterwards for sizes, aspects, emphases and
 * rulers.
 */
package de.belbenex.astrolib;

import android.content.Context;

import de.belbenex.activities.Core;
import de.belbenex.astrolib.models.ChartData;
import de.belbenex.astrolib.models.House;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class ChartPlanetArcDirection extends Charts {

	private final DateTime directionDateTime, nowDateTime;

	public ChartPlanetArcDirection(Context context, ChartNatal radixChart, final DateTime chartDate,
			final double chartLat, final double chartLon, final String ephemerisPath,
			AW.PLANETS dirPlanet, double dirDegree) {

		super(context, Core.RADIX.PlanetArcDirection);

		try {
			setChartData((ChartData) (radixChart.getChartData()).clone());
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		
		// delete seconds and millis (security values)
		DateTime nowDt = chartDate.withMillisOfSecond(0).withSecondOfMinute(0);
		getChartData().setChartDateUTC(nowDt.toDateTime(DateTimeZone.UTC));
		
		getChartData().setChartGender(AW.CHARTTYPE.unknown);
		getChartData().setForename(context.getString(Core.RADIX.PlanetArcDirection.getStrResID()));
		getChartData().setName(context.getString(Core.RADIX.PlanetArcDirection.getStrResID()));
		getChartData().setBirthTimeUnknown(false);
		
		double jdRadixChart = new AWDate(radixChart.getChartData().getChartDateUTC()).getJulianDate();
		double jdNowChart = new AWDate(nowDt.toDateTime(DateTimeZone.UTC)).getJulianDate();

		double progJD = calcJDProgression(jdRadixChart, jdNowChart);
		directionDateTime = new AWDate().calcDateFromJulianDateUT(progJD);
		// Kept in the natal place's time zone for display, while the chart date is stored in UTC.
		nowDateTime = nowDt.toDateTime(DateTimeZone.forID(radixChart.getChartData().getBirthLocation().getTimezone()));;

		// Sets the inherited age as elapsed tropical years between the natal and target dates.
		age = (jdNowChart - jdRadixChart) / 365.24219893; // how many years?
		
		SwissChart sweProgChart = new SwissChart(context, progJD, dirPlanet.getPlanetId());
		
		// For example, a progressed planet at 10 degrees with a requested degree of 350 gives 10 -
		// 350 = -340, which normalises to an arc of 20.
		double delta = CalcHelper.degToNorm(sweProgChart.getProgPlanet() - dirDegree);
		
		SwissChart sweDirChart;
		sweDirChart = new SwissChart(context,
				radixChart.getChartData().getChartDateUTC(), chartLat, chartLon,
				ephemerisPath, delta);

		final int samt = sweDirChart.getSwissHouses().length;
		houses = new House[samt];
		
		for ( int i=0; i < samt; i++) {
			// The wrap at index 11 makes the twelfth house span up to the first cusp.
			int nextIndex = (i == 11) ? 0 : i + 1;
			houses[i] = new House(sweDirChart.getSwissHouses()[i], 
					CalcHelper.degToNorm(sweDirChart.getSwissHouses()[nextIndex] - sweDirChart.getSwissHouses()[i]),
					modernRuler);
		}
		planets = sweDirChart.getSwissPlanets(); 

		getChartData().setSunSign(planets[AW.PLANETS.Sun.getPlanetId()].getPlanetSign());
		getChartData().setACSign(planets[AW.PLANETS.AC.getPlanetId()].getPlanetSign());
		// Overrides the forename set above with the planet's name and the arc as a degree string.
		getChartData().setForename(String.format("%s (%s)", context.getString(dirPlanet.getStrResId()), CalcHelper.getDegreeStr(delta)));
	}

	public void calculateDirectionChart() {
		// Sizes come first because the later steps read them from the planets filled in by the
		// constructor.
		setPlanetsSize();
		
		cleanLists();
		setSensitivPoints();

		initialiseEmphasesLists();
		setEmphases();
		setAspects();
		setPlanetsInHouseOfRad1(getChartData().isBirthTimeUnknown());
		setEmphasisValues(getChartData().isBirthTimeUnknown());
		setRulers();
	}

	@Override
	public DateTime getProgDateTime() {
		return directionDateTime;
	}

	public DateTime getChartDate() {
		return nowDateTime;
	}

}
