package de.belbenex.astrolib;

import android.content.Context;

import de.belbenex.activities.Core;
import de.belbenex.astrolib.models.ChartData;
import de.belbenex.astrolib.models.House;
import de.belbenex.astrolib.models.Planet;
import de.belbenex.constants.Constants;
import de.belbenex.settings.UserSettings;

/**
 * Composit chart: each point lies midway between the base chart and the synastry chart. Two
 * methods are used, chosen by the CompositMode setting.
 */
public class ChartComposit extends Charts {

	private final ChartNatal baseChart;
	private final ChartNatal synChart;
	private final boolean correctHouses;

	public ChartComposit(Context context, final ChartNatal pBaseChart, final ChartNatal pSynChart) {
		super(context, Core.RADIX.Composit);

		baseChart = pBaseChart;
		synChart = pSynChart;
		int compositMode = (Integer) UserSettings.getInstance().getSettings().getCompcomb().getOptionsInt().get(Constants.KEYS.CompositMode.getKey());
		// Only mode 1 takes midpoints of the house cusps. Any other value places points relative
		// to the composit AC.
		correctHouses = (compositMode == 1) ? true:false;

		/** clone last selected chart **/
		try {
			// The chart works on a copy, so the flags set below do not change the base chart's
			// data.
			setChartData((ChartData) (baseChart.getChartData()).clone());
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		boolean birthTimeUnknown = baseChart.getChartData().isBirthTimeUnknown() || synChart.getChartData().isBirthTimeUnknown();
		getChartData().setBirthTimeUnknown(birthTimeUnknown);
		getChartData().setChartGender(AW.CHARTTYPE.unknown);

		calculateCompositChart(getChartData());
	}

	private void calculateCompositChart(final ChartData cd) {
		cleanLists();

		setPlanets();

		// This must run after setPlanets: setHouses reads MC and AC and may turn AC and DC by
		// 180°.
		setHouses();
		// The signs are read after setHouses, because it may have turned the AC.
		getChartData().setSunSign(planets[AW.PLANETS.Sun.getPlanetId()].getPlanetSign());
		getChartData().setACSign(planets[AW.PLANETS.AC.getPlanetId()].getPlanetSign());
		setSensitivPoints();

		initialiseEmphasesLists();
		setEmphases();
		setAspects();
		setPlanetsInHouseOfRad1(cd.isBirthTimeUnknown());
		setEmphasisValues(cd.isBirthTimeUnknown());
		setRulers();
	}

	@Override
	protected void setPlanets() {
		planets = new Planet[AW.PLANETS.values().length];
		double decDeg, speed;

		decDeg = speed = 0;
		for (AW.PLANETS planetEnum: AW.PLANETS.values()) {
			if (correctHouses) { // use houses from combine of both charts, planets in middle between both charts
				decDeg = CalcHelper.swe_deg_midp(baseChart.getPlanets()[planetEnum.getPlanetId()].getDecDegree(), synChart.getPlanets()[planetEnum.getPlanetId()].getDecDegree());
				speed =  CalcHelper.calcAverage(baseChart.getPlanets()[planetEnum.getPlanetId()].getSpeed(), synChart.getPlanets()[planetEnum.getPlanetId()].getSpeed());

				// fixed speed values for the axes and special points
				if (planetEnum == AW.PLANETS.MC) {speed = 360;}
				if (planetEnum == AW.PLANETS.Vertex) {speed = 0;}
				if (planetEnum == AW.PLANETS.IC) {speed = 360;}
				if (planetEnum == AW.PLANETS.GP) {speed = 0;}
			} else {
				double dec1, dec2;
				// Shorter-arc midpoint. For 350° and 10°, the difference is 340 > 180, so 350 + 10
				// = 360 → 0°. For 100° and 40°, it is 40 + 30 = 70°.
				dec1 = Math.max(baseChart.getPlanets()[planetEnum.getPlanetId()].getDecDegree(), synChart.getPlanets()[planetEnum.getPlanetId()].getDecDegree());
				dec2 = Math.min(baseChart.getPlanets()[planetEnum.getPlanetId()].getDecDegree(), synChart.getPlanets()[planetEnum.getPlanetId()].getDecDegree());

				double temp = dec1 - dec2;
				if (temp > 180) {
					// if deg1 > deg2 (planet1 must be greater than planet2) and difference is > 180° -> calculate 360 - difference / 2 and add it to greater planet
					temp = (360 - temp) / 2;
					decDeg = CalcHelper.degToNorm(dec1 + temp);
				} else {
					// find planet in the middle between both planet degrees
					temp = (temp)/2;
					decDeg = CalcHelper.degToNorm(dec2 + temp);
				}

				// AC is computed in this loop. It must exist before MC and Vertex are placed
				// relative to it.
				if (planetEnum == AW.PLANETS.Vertex || planetEnum == AW.PLANETS.MC || planetEnum == AW.PLANETS.IC) {
					continue; // will be set in a second step, after calculating AC
				}
			}

			// In the non-correctHouses branch speed stays 0, so no point is marked retrograde.
			planets[planetEnum.getPlanetId()] = new Planet(decDeg, (speed < 0), planetEnum.getPlanetId(), speed);
		}

		if (!correctHouses) {
			setPlanet(AW.PLANETS.MC);
			setPlanet(AW.PLANETS.Vertex);

			// DC and IC are always placed opposite the AC and MC just set.
			planets[AW.PLANETS.DC.getPlanetId()] = new Planet(CalcHelper.degToNorm(planets[AW.PLANETS.AC.getPlanetId()].getDecDegree() + 180), false, AW.PLANETS.DC.getPlanetId(), 0);
			planets[AW.PLANETS.IC.getPlanetId()] = new Planet(CalcHelper.degToNorm(planets[AW.PLANETS.MC.getPlanetId()].getDecDegree() + 180), false, AW.PLANETS.IC.getPlanetId(), 0);
		}

		/** set moon, planetsize calculated above in setplanets()/setaspects(),
		 * used for e.g. parallel calculation! **/
		moon = planets[1];
		setPlanetsSize();
	}

	/*
	 * calculation of a point relative to the AC (used for MC and vertex)
	 */
	private void setPlanet(AW.PLANETS planetEnum) {
		// The point's distance from its own chart's ASC is averaged across both charts, then added
		// to the composit AC.
		double deg = calculatePosition(baseChart.getPlanets()[planetEnum.getPlanetId()].getDecDegree(),
				synChart.getPlanets()[planetEnum.getPlanetId()].getDecDegree());
		double decDeg = CalcHelper.degToNorm(planets[AW.PLANETS.AC.getPlanetId()].getDecDegree() + deg);

		planets[planetEnum.getPlanetId()] = new Planet(decDeg, false, planetEnum.getPlanetId(), 0);
	}

	@Override
	protected void setHouses() {
		houses = new House[12];
		double size, decDeg;
		size = decDeg = 0;

		if (correctHouses) {
			/** calculate houses from average between base and synchart **/
			for (int i=0; i<12; i++) {
				decDeg = CalcHelper.swe_deg_midp(baseChart.getHouses()[i].getPosition(), synChart.getHouses()[i].getPosition());
				houses[i] = new House(decDeg, size, modernRuler);
			}

			for (int i=0; i<12; i++) {
				/** correct house degrees, if mc is not at the expected side of the house - prevent wrong house sequence **/
				double diff = CalcHelper.minDistance(planets[AW.PLANETS.MC.getPlanetId()].getDecDegree(), CalcHelper.degToNorm(houses[i].getPosition()-((i+3) * 30d)));

				if (diff > 90 && diff < 270) {
					// error in sequence, flip the house cusp to the opposite side
					decDeg = CalcHelper.degToNorm(houses[i].getPosition() - 180);
					houses[i] = new House(decDeg, size, modernRuler);
				}
			}

			/** if the ASC of the combined radix is between IC and MC,
			 * set the ASC to the right side, to prevent wrong house-positions of the planets **/
			double diff = CalcHelper.minDistance(planets[AW.PLANETS.AC.getPlanetId()].getDecDegree(), houses[0].getPosition());

			if (diff > 90 && diff < 270) {
				// move the AC > DC to the left side -> prevents planet1 behind the house 1 ...

				planets[AW.PLANETS.AC.getPlanetId()].setDecDegree(CalcHelper.degToNorm(planets[AW.PLANETS.AC.getPlanetId()].getDecDegree() - 180));
				planets[AW.PLANETS.DC.getPlanetId()].setDecDegree(CalcHelper.degToNorm(planets[AW.PLANETS.DC.getPlanetId()].getDecDegree() - 180));
			}

			// For EqualMC10, MC and IC are forced onto the tenth cusp (houses[9]) and its opposite
			// point.
			if (getChartData().getHouseSystem() == AW.HOUSES.EqualMC10) {
				planets[AW.PLANETS.IC.getPlanetId()].setDecDegree(CalcHelper.swe_degnorm(houses[9].getPosition() + 180));
				planets[AW.PLANETS.MC.getPlanetId()].setDecDegree(houses[9].getPosition());
			}
		} else {
			for (int i=0; i<12; i++) {
				decDeg = CalcHelper.degToNorm(planets[AW.PLANETS.AC.getPlanetId()].getDecDegree() + calculatePosition(baseChart.getHouses()[i].getPosition(), synChart.getHouses()[i].getPosition()));
				houses[i] = new House(decDeg, size, modernRuler);
			}
		}

		// calculate house sizes
		for (int i=0; i<12; i++) {
			// Index 11 wraps to 0. The size is the forward arc, e.g. cusps at 350° and 20° give
			// 30°.
			int nextIndex = (i == 11) ? 0 : i + 1;
			houses[i].setSize(CalcHelper.degToNorm(houses[nextIndex].getPosition() - houses[i].getPosition()));
		}
	}

	/**
	 * Calculates the position of the middle between base and synAstro chart.<br>
	 * This time with the method dropped down pins, not by swiss eph!<br>
	 *
	 * @param basePos position of the planet or house (axes) of the first chart (base).
	 * @param synPos position of the planet or house (axes) of the second chart (synastry).
	 * @return double position of planet (calculated) or house (axes).
	 */
	private double calculatePosition(double basePos, double synPos) {
		// For example, basePos 100 with base ASC 80 gives 20, and synPos 130 with syn ASC 100
		// gives 30. The result is 25° past the ASC.
		double basePosASC = CalcHelper.degToNorm((basePos-baseChart.getASC()));
		double synPosASC = CalcHelper.degToNorm((synPos-synChart.getASC()));

		return CalcHelper.degToNorm(CalcHelper.calcAverage(basePosASC, synPosASC));
	}

}
