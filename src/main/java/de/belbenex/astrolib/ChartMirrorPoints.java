/*
 * Mirrors a natal chart across a chosen axis. The constructor clones and relabels the base
 * ChartData. calculateChart reflects every planet and cusp, then runs the usual pipeline of
 * sensitive points, sizes, signs, emphases, aspects and rulers. The override of
 * setPlanetsInHouseOfRad1 keeps each point's house as in the base chart rather than where its
 * mirrored degree falls.
 */
package de.belbenex.astrolib;

import android.content.Context;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.models.ChartData;
import de.belbenex.astrolib.models.House;
import de.belbenex.astrolib.models.Planet;
import de.belbenex.settings.UserSettings;

public class ChartMirrorPoints extends Charts {

	private final ChartNatal baseChart;
	/**
	 * The default is replaced by the constructor argument.
	 */
	private AW.MirrorAxe mirrorAxe = AW.MirrorAxe.AR_LI_0;

	public ChartMirrorPoints(Context context, final ChartNatal pBaseChart, final AW.MirrorAxe pMirrorAxe) {
		super(context, Core.RADIX.MirrorPoints);		
		
		mirrorAxe = pMirrorAxe;
		baseChart = pBaseChart;
		
		/** clone last selected chart **/
		try {
			setChartData((ChartData) (pBaseChart.getChartData()).clone());
		} catch (CloneNotSupportedException e1) {e1.printStackTrace();}
		getChartData().setChartGender(AW.CHARTTYPE.unknown);
		
		getChartData().setForename(context.getString(R.string.mirror_axe));
		getChartData().setName(context.getString(pMirrorAxe.getStringResID()));
		
	}
	
	public void calculateChart() {
		// Must run first, because every later step reads the planets and houses it creates.
		calculateMirrorPoints();
		setSensitivPoints();
		setPlanetsSize();

		getChartData().setSunSign(planets[AW.PLANETS.Sun.getPlanetId()].getPlanetSign());
		getChartData().setACSign(planets[AW.PLANETS.AC.getPlanetId()].getPlanetSign());

		cleanLists();
		initialiseEmphasesLists();
		setEmphases();
		setAspects();
		setPlanetsInHouseOfRad1(getChartData().isBirthTimeUnknown());
		setEmphasisValues(getChartData().isBirthTimeUnknown());
		setRulers();
	}

	@Override
	public void setPlanetsInHouseOfRad1(boolean birthTimeUnknown) {
		int length = planets.length;
		for (int i=0; i<length; i++) {
			if (planets[i].showInAspectarian() || planets[i].showInRadix()) {
				planets[i].setInHouseOfRad1(baseChart.getPlanets()[i].getInHouseOfRad1());
				planets[i].setAtEndOfHouse(baseChart.getPlanets()[i].isAtEndOfHouse());

				// The four axes are counted in quadrants and houses only when the
				// EmphasisShowAxesInHemisphere bit is set in the graphic options, while all other
				// points always count. Either way, nothing is counted when the birth time is
				// unknown.
				if (
						((UserSettings.getInstance().getSettings().getGraphicOptions() & (1<<AW.GRAPHIC_OPTIONS.EmphasisShowAxesInHemisphere.getId())) != 0) ||
						((planets[i].getPlanetEnum() != AW.PLANETS.AC) && (planets[i].getPlanetEnum() != AW.PLANETS.MC) && (planets[i].getPlanetEnum() != AW.PLANETS.DC) && (planets[i].getPlanetEnum() != AW.PLANETS.IC))
						) {
					if(!birthTimeUnknown) {
						setToQuadrant(planets[i].getPlanetEnum(), baseChart.getPlanets()[i].getInHouseOfRad1());
						setToHouse(planets[i].getPlanetEnum(), baseChart.getPlanets()[i].getInHouseOfRad1());
					}
				}

			}
		}
	}
	
	private void calculateMirrorPoints() {
		planets = new Planet[AW.PLANETS.values().length];
		
		double dec;
		for (Planet planet: baseChart.getPlanets()) {
			// The reflection is axis + (axis - degree), then normalised. With the axis at 0, a
			// planet at 30 maps to -30, which is 330; with the axis at 90, a planet at 100 maps to
			// 80.
			dec = CalcHelper.degToNorm(mirrorAxe.getPosition() + (mirrorAxe.getPosition() - planet.getDecDegree()));
			planets[planet.getPlanetEnum().getPlanetId()] = new Planet(dec, planet.isRetrograde(), planet.getPlanetEnum().getPlanetId(), planet.getSpeed());
		}
		
		int length = baseChart.getHouses().length;
		houses = new House[length];
		
		for (int i=0; i<length; i++) {
			dec = CalcHelper.degToNorm(mirrorAxe.getPosition() + (mirrorAxe.getPosition() - baseChart.getHouses()[i].getPosition()));
			// House sizes are copied from the base chart and not recomputed from the mirrored
			// cusps.
			houses[i] = new House(dec, baseChart.getHouses()[i].getSize(), modernRuler);
		}
		
	}
	
	public AW.MirrorAxe getMirrorAxe() {
		return mirrorAxe;
	}
}
