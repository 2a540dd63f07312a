/*
 * Computes a chart from ChartData. calculateChart builds twelve houses and the planet array from a
 * SwissChart. It then fills per-planet text selector lists, an aspect grid and house placements,
 * tallies weighted emphasis sums by sign quality, element, polarity, quadrant and house group, and
 * links house rulers. The steps share instance state and must run in calculateChart's order,
 * because later steps index lists and read flags that earlier steps create. calculateDoubleChart
 * afterwards places a second, already calculated chart's planets into this chart's houses, and the
 * chart-type getters at the end return null or 0.0 here.
 */
package de.belbenex.astrolib;

import android.content.Context;

import de.belbenex.activities.Core;
import de.belbenex.activities.Core.RADIX;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW.ELEMENT;
import de.belbenex.astrolib.AW.GRAPHIC_OPTIONS;
import de.belbenex.astrolib.AW.PLANETS;
import de.belbenex.astrolib.AW.QUALITY;
import de.belbenex.astrolib.AW.SIGNS;
import de.belbenex.astrolib.models.Aspect;
import de.belbenex.astrolib.models.ChartData;
import de.belbenex.astrolib.models.House;
import de.belbenex.astrolib.models.OrbSetModel;
import de.belbenex.astrolib.models.Planet;
import de.belbenex.settings.UserSettings;
import de.belbenex.utils.Enums;
import de.belbenex.utils.Enums.PlanetInHouse;
import de.belbenex.utils.Enums.PlanetInNextHouseUnit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Base class for building a chart from its chart data.
 */
public abstract class Charts implements Cloneable {

	/**
	 * Transpose of aspectRows, built by transponateAspectMatrix, so aspectCols[x][y] holds
	 * aspectRows[y][x].
	 */
	public Aspect[][] aspectCols;
	/**
	 * Square planet-by-planet grid from setAspects. Below the diagonal is one shared None entry
	 * and on the diagonal a Planet entry. Above it each pair holds either an Aspect or an empty
	 * Grid cell.
	 */
	public Aspect[][] aspectRows;
	/**
	 * Only the pairs in which an aspect was found, in row order of the upper triangle.
	 */
	public List<Aspect> aspects;
	/**
	 * aspectCols flattened row after row, which lists aspectRows column by column.
	 */
	public List<Aspect> rows;
	/**
	 * Forecast text selectors appended by setEmphases and setSelectors; unlike selectors, it is
	 * not indexed by planet.
	 */
	public List<String> forecast;
	/**
	 * Twelve houses, with index 0 for house 1; setToHouse adds planets to them and setRulers links
	 * their rulers.
	 */
	House[] houses;	
	protected static final double kAvgDaysInYear = 365.24219893;		// astronomers "year"
	/**
	 * True when the ruler setting equals 1; handed to every House built in setHouses.
	 */
	protected boolean modernRuler = true;
	protected Planet moon;
	/**
	 * Read from the SwissChart in setHouses and returned unchanged by getOriginMC.
	 */
	private Planet originMC;
	/**
	 * Planet array taken from the SwissChart. Index i matches entry i of selectors, syn1, syn2,
	 * synHouses1 and synHouses2, and index 1 is used as the Moon.
	 */
	Planet[] planets;
	/**
	 * Five decimal degrees in the order MC, AC, Vertex, IC, DC, filled by setSensitivPoints and
	 * read by getMC through getDC.
	 */
	private double[] sensetivePoints;

	/**
	 * Planets grouped by the house they stand in, filled by setToHouse; each list has a parallel
	 * weight list among the ...HousesValues fields.
	 */
	private ArrayList<AW.PLANETS> kardinalsHousePlanets;
	private ArrayList<AW.PLANETS> fixesHousePlanets;
	private ArrayList<AW.PLANETS> flexiblesHousePlanets;
	private ArrayList<AW.PLANETS> femalesHousePlanets;
	private ArrayList<AW.PLANETS> malesHousePlanets;
	private ArrayList<AW.PLANETS> quadrant1;
	private ArrayList<AW.PLANETS> quadrant2;
	private ArrayList<AW.PLANETS> quadrant3;
	private ArrayList<AW.PLANETS> quadrant4;
	/**
	 * Planets grouped by the sign they stand in, filled by setEnergies, setElements and
	 * setQualities; each list has a parallel weight list.
	 */
	private ArrayList<AW.PLANETS> kardinals;
	private ArrayList<AW.PLANETS> fixes;
	private ArrayList<AW.PLANETS> flexibles;
	private ArrayList<AW.PLANETS> females;
	private ArrayList<AW.PLANETS> males;
	private ArrayList<AW.PLANETS> fire;
	private ArrayList<AW.PLANETS> earth;
	private ArrayList<AW.PLANETS> air;
	private ArrayList<AW.PLANETS> water;
	private ArrayList<AW.PLANETS> fireHousesPlanets;
	private ArrayList<AW.PLANETS> earthHousesPlanets;
	private ArrayList<AW.PLANETS> airHousesPlanets;
	private ArrayList<AW.PLANETS> waterHousesPlanets;

	/**
	 * Weights appended in the same order as the planets of the matching planet list, so index k of
	 * both refers to one planet; all are recreated by initialiseEmphasesLists.
	 */
	private ArrayList<Integer> kardinalsValues;
	private ArrayList<Integer> fixesValues;
	private ArrayList<Integer> flexiblesValues;
	private ArrayList<Integer> femalesValues;
	private ArrayList<Integer> malesValues;
	private ArrayList<Integer> fireValues;
	private ArrayList<Integer> earthValues;
	private ArrayList<Integer> airValues;
	private ArrayList<Integer> waterValues;
	private ArrayList<Integer> kardinalsHousesValues;
	private ArrayList<Integer> fixesHousesValues;
	private ArrayList<Integer> flexiblesHousesValues;
	private ArrayList<Integer> femalesHousesValues;
	private ArrayList<Integer> malesHousesValues;
	private ArrayList<Integer> fireHousesValues;
	private ArrayList<Integer> earthHousesValues;
	private ArrayList<Integer> airHousesValues;
	private ArrayList<Integer> waterHousesValues;

	/**
	 * Quadrant weights, filled by setToQuadrant with each planet's getPlanetValue.
	 */
	private ArrayList<Integer> quadrant1Values;
	private ArrayList<Integer> quadrant2Values;
	private ArrayList<Integer> quadrant3Values;
	private ArrayList<Integer> quadrant4Values;

	/**
	 * Must be given through setChartData before calculateChart. The calculation reads from it the
	 * date, place, house system, visibility masks and the unknown-birth-time flag.
	 */
	private ChartData chartData;

	private Context context;
	/**
	 * One list of text selectors per planet, filled by setEmphases, getHouseForPlanet and
	 * setSelectors.
	 */
	public List<List<String>> selectors;
	/**
	 * Per-planet selector lists for the first (suffix 1) and second (suffix 2) partner texts.
	 * setAspects appends each pair's aspect selectors to the row of the pair's first planet.
	 */
	public List<List<String>> syn1;
	public List<List<String>> syn2;
	/**
	 * One string per planet, left empty until setSelectors overwrites it with that planet's house
	 * selector.
	 */
	public List<String> synHouses1;
	public List<String> synHouses2;
	private SwissChart swissChart;
	/**
	 * Largest absolute distance from exact found by setAspects. cleanLists does not reset it, so
	 * across repeated calculations on one instance it can only grow.
	 */
	private double maxOrbit = 0;
	protected double maxInteraspectsOrbit = 0;
	/**
	 * Replaced by the constructor's kind argument. Its orb set drives setAspects, and it decides
	 * whether setSelectors adds anything.
	 */
	protected Core.RADIX chartType = RADIX.Natal;

	/**
	 * Chooses how the two planets' orbs are combined in setAspects; replaced from the settings in
	 * the constructor.
	 */
	protected Enums.OrbCalculationMode orbCalculationMode = Enums.OrbCalculationMode.MeanValue;
	/**
	 * Weighted sums for each emphasis group. setEmphasesPercentages may overwrite them with
	 * percentages rounded to one decimal, so what they hold depends on the
	 * EmphasisShowValuePercent option.
	 */
	private float kardinalsValue = 0, 
			fixesValue = 0, 
			flexiblesValue = 0, 
			kardinalsHousesValue = 0, 
			fixesHousesValue = 0, 
			flexiblesHousesValue = 0, 
			fireValue = 0, 
			earthValue = 0, 
			airValue = 0, 
			waterValue = 0, 
			malesValue = 0, 
			femalesValue = 0, 
			malesHousesValue = 0, 
			femalesHousesValue = 0, 
			quadrant1Value = 0, 
			quadrant2Value = 0, 
			quadrant3Value = 0, 
			quadrant4Value = 0, 
			fireHousesValue = 0, 
			earthHousesValue = 0, 
			airHousesValue = 0, 
			waterHousesValue = 0;

	/**
	 * House-edge rule, unit and width, read once from the settings. getHouseForPlanet and
	 * setPlanetsInHouseOfRad2 use them to move a planet lying just before the next cusp into the
	 * next house, or to flag it there.
	 */
	protected final Enums.PlanetInHouse planetIntoHouse;
	protected final Enums.PlanetInNextHouseUnit planetIntoHouseUnit;
	protected final double planetIntoHouseValue;
	protected double age;
	
	/**
	 * Reads the user settings once, so later setting changes take effect only in a new instance.
	 * chartData is not set here and must be given through setChartData before calculateChart.
	 */
	public Charts(Context context, Core.RADIX kind) {
		super();
		setContext(context);
		chartType = kind;
        // Each stored mode is an index into the enum's values(), so it depends on that enum's
        // declaration order.
        orbCalculationMode = Enums.OrbCalculationMode.values()[UserSettings.getInstance().getSettings().getCalcuationOrbMode()];
		modernRuler = (UserSettings.getInstance().getSettings().getRulerMode() == 1);
                
		planetIntoHouse = Enums.PlanetInHouse.values()[UserSettings.getInstance().getSettings().getPlanetIntoHouseMode()];
		planetIntoHouseUnit = Enums.PlanetInNextHouseUnit.values()[UserSettings.getInstance().getSettings().getPlanetIntoHouseUnit()];
		planetIntoHouseValue = UserSettings.getInstance().getSettings().getPlanetIntoHouseValue();
	}


	/**
	 * cleanLists resets the shared lists and sums, and setHouses creates the SwissChart that
	 * setPlanets then reads. setEmphases adds one entry per planet to the selector lists that
	 * setAspects and setPlanetsInHouseOfRad1 later index by planet. House placement must come
	 * before setEmphasisValues, whose percentages need every sum, and before setRulers, which
	 * reads each planet's house. With isAspectarian true, no house selectors are added and no
	 * quadrant or house-group weights are counted.
	 */
	public void calculateChart(boolean isAspectarian){
		cleanLists();

		setHouses();

		setPlanets();

		// Needs the planet array, so it must follow setPlanets; the index is the enum's planet id.
		getChartData().setSunSign(planets[AW.PLANETS.Sun.getPlanetId()].getPlanetSign());
		getChartData().setACSign(planets[AW.PLANETS.AC.getPlanetId()].getPlanetSign());

		// The weight lists are recreated here rather than in cleanLists, before setEmphases starts
		// filling them.
		initialiseEmphasesLists();

		setEmphases();

		setAspects();

		setPlanetsInHouseOfRad1(isAspectarian);

		setEmphasisValues(isAspectarian);

		setRulers();

	}
	
	
	/**
	 * Both charts must already be calculated, and secondChart's planet array must be at least as
	 * long as this one. First this chart's own planets get a house number in the rad-2 slot,
	 * measured against this chart's own cusps. Then the second chart's planets are placed into
	 * this chart's houses.
	 */
	public void calculateDoubleChart(Charts secondChart) {
		this.setPlanetsInHouseOfRad2(planets);
		this.setPlanets2InHouseOfRad1(secondChart);
	}

	
	private void setPlanets2InHouseOfRad1(Charts secondChart) {
		// Setting Planets of Secondary given Chart in Houses of Primary Chart
		// First take secondary Planet position and compare it with cups of
		// primary chart:

		int housesCount = houses.length;
		
		// A null planet array gives a count of zero, so nothing is placed.
		int planetsCount = ( planets != null ) ? planets.length : 0;

		for (int i = 0; i < planetsCount; i++) {

			// The loop bound is this chart's planet count, while the positions are read from
			// secondChart.
			double planet2 = secondChart.planets[i].getDecDegree();

			for (int j = 0; j < housesCount; j++) {

				// Wraps house 12 to house 1, so the last house runs from its own cusp to the first
				// cusp.
				int next = (j + 1) > 11 ? 0 : (j + 1);
				double cups_1 = houses[j].getPosition();
				double nextCups_1 = houses[next].getPosition();

				// For a planet between this cusp and the next, getHouseForPlanet sets its rad-2
				// house because isChartRadix1 is false. Because planetAlreadyInHouseOf1 is false,
				// no selectors are added. The second chart's unknown-birth-time flag goes into the
				// isAspectarian slot.
				if (CalcHelper.isBetweenDegrees(planet2, cups_1, nextCups_1)) {
					// Attributing Secondary Planet reference points attributes
					// to a ref points of primary Planet to mark it later in
					// chart:
					getHouseForPlanet(secondChart.planets[i], i, nextCups_1, houses[j].getSize(), j + 1, next + 1, secondChart.getChartData().isBirthTimeUnknown(), false, false);
					// Planet2 reference point found to be in this house;
					// attributing so:
					secondChart.planets[i].setPlanet2InHouseOf1ArcDegree(planet2 - cups_1);
				}
			}
		}

	}


	/**
	 * The placement of getHouseForPlanet, written out here for the rad-2 slot. A planet within the
	 * edge width before the next cusp goes to the next house under OnlyNextHouse. Under any other
	 * mode except OnlyFirstHouse it stays in its house and is flagged as at the end. In every case
	 * the arc from the house's cusp is stored.
	 */
	private void setPlanetsInHouseOfRad2(Planet[] planetSet) {
		// Setting Planets of Secondary given Chart in Houses of Primary Chart
		// First take secondary Planet position and compare it with cups of
		// primary chart:

		double planetsIntoHouse = planetIntoHouseValue;

		int housesCount = houses.length;
		
		int planetsCount = ( planetSet != null ) ? planetSet.length : 0;

		for (int i = 0; i < planetsCount; i++) {

			double planet2 = planetSet[i].getDecDegree();

			for (int j = 0; j < housesCount; j++) {
				// Calculating number of next house:
				int next = (j + 1) > 11 ? 0 : (j + 1);
				// Converting Cups of each house in decimal degrees:
				double cups_1 = houses[j].getPosition();
				double nextCups_1 = houses[next].getPosition();

				if (planetIntoHouseUnit == PlanetInNextHouseUnit.Percent) {
					// In percent mode the width is recomputed for each house. For example, a 30°
					// house with value 10 gives 3°, so before a next cusp at 60° the window runs
					// from 57° to 60°. In degree mode the setting value is used directly.
					planetsIntoHouse = houses[j].getSize() * planetIntoHouseValue / 100;
				}

				if (CalcHelper.isBetweenDegrees(planet2, cups_1, nextCups_1)) {
					// Checking if this degree is on end of a house what means
					// attribute Planet to this house
					if ((planetIntoHouse != PlanetInHouse.OnlyFirstHouse) && CalcHelper.isBetweenDegrees(planet2, nextCups_1 - planetsIntoHouse, nextCups_1)) {
						// Here we have to set to next house in case if used
						// mode is equal to 'OnlyNextHouse';
						if (planetIntoHouse == PlanetInHouse.OnlyNextHouse)
						    planetSet[i].setInHouseOfRad2(next + 1);
						else {
						    // Any mode other than OnlyNextHouse keeps the current house number and
						    // sets the at-end flag instead.
						    planetSet[i].setInHouseOfRad2(j + 1);
						    planetSet[i].setAtEndOfHouse2(true);
						}
					} else
					    planetSet[i].setInHouseOfRad2(j + 1);
					// Attributing Secondary Planet reference points attributes
					// to a ref points of primary Planet to mark it later in
					// chart:
					planetSet[i].setPlanet2InHouseOf1ArcDegree(planet2 - cups_1);
				}
			}
		}
	}


	/**
	 * Must run first in a calculation, because the SwissChart made here also supplies the planets
	 * to setPlanets. Each house gets its cusp and its width up to the next cusp.
	 */
	protected void setHouses() {
		// First create a Chart object as anchor for other calculations:
		swissChart = new SwissChart(context, chartData.getChartDateUTC(),
				chartData.getBirthLocation().getLatitude(),
				chartData.getBirthLocation().getLongitude(), chartData.getHouseSystem().getSwissChar(), 0.0d);
		// Create houses array from Swisshouses array data
		int chartHousesSize = swissChart.getSwissHouses().length;
		// The array always has twelve slots; the loop fills as many as the SwissChart returns.
		houses = new House[12];
		for (int i = 0; i < chartHousesSize; i++) {
			int inext = (i == 11 ? 0 : i + 1);
			// Width of house i is the next cusp minus this one, passed through
			// CalcHelper.degToNorm, and house 12 is measured against house 1. For example, cusps
			// at 350° and 20° give a raw difference of −330, which goes to degToNorm rather than
			// being used as is.
			houses[i] = new House(swissChart.getSwissHouses()[i], CalcHelper.degToNorm( swissChart.getSwissHouses()[inext] - swissChart.getSwissHouses()[i] ), modernRuler);
		}
		
		// set origin MC:		
		originMC = swissChart.getOriginMC();

	}


	/**
	 * Needs swissChart from setHouses, and chartData, whose visibility masks setPlanetsSize reads.
	 */
	protected void setPlanets() {
		// Set planets which are fetched from the SwissEphemeris Object:
		planets =  swissChart.getSwissPlanets();
		// Index 1 is taken as the Moon, the same slot getMoon reads.
		moon = planets[1];
		// Set SensitivePoints!
		setSensitivPoints();
		setPlanetsSize();		
	}


	/**
	 * Copies five positions out of planets by enum id, so setPlanets must have filled planets
	 * first.
	 */
	protected void setSensitivPoints() {
		// Set Sensitive Points which are : MC / AC / Vertex / IC / DC
		sensetivePoints = new double[5];

		sensetivePoints[0] = planets[AW.PLANETS.MC.getPlanetId()].getDecDegree();
		sensetivePoints[1] = planets[AW.PLANETS.AC.getPlanetId()].getDecDegree();
		sensetivePoints[2] = planets[AW.PLANETS.Vertex.getPlanetId()].getDecDegree();
		sensetivePoints[3] = planets[AW.PLANETS.IC.getPlanetId()].getDecDegree();
		sensetivePoints[4] = planets[AW.PLANETS.DC.getPlanetId()].getDecDegree();
	}


	/**
	 * Like the four getters below, this reads one slot of sensetivePoints and throws
	 * NullPointerException if setPlanets has not run yet.
	 */
	public double getMC() {
		return sensetivePoints[0];
	}


	public double getASC() {
		return sensetivePoints[1];
	}

	public double getVTX() {
		return sensetivePoints[2];
	}

	public double getIC() {
		return sensetivePoints[3];
	}


	public double getDC() {
		return sensetivePoints[4];
	}


	/**
	 * For each planet, adds one entry to selectors, syn1, syn2, synHouses1 and synHouses2 before
	 * any visibility check. This keeps those lists aligned with planet indices for the later
	 * index-based writes. Visible planets are then weighted by sign polarity, element and quality,
	 * and get sign selectors.
	 */
	void setEmphases() {

		// building emphases values
		int planetsSize = planets.length;
		for (int pi = 0; pi < planetsSize; pi++) {
			PLANETS planet = planets[pi].getPlanetEnum();
			String planetSelector = planet.getPlanetSelector();
			SIGNS planetSign = planets[pi].getPlanetSign();

			selectors.add(new ArrayList<String>());
			syn1.add(new ArrayList<String>());
			syn2.add(new ArrayList<String>());

			synHouses1.add("");
			synHouses2.add("");

			// Hidden planets keep their empty entries and add no weight.
			if (!planets[pi].showInAspectarian() && !planets[pi].showInRadix())
				continue;
			// set emphases mtrices
			setEnergies(planet, planetSign.isSignMale());
			setElements(planet, planetSign.getSignElement());
			setQualities(planet, planetSign.getSignQuality());
			// set emphases mtrices - end

			if (planetSelector != null) {

				// Without a birth time, the angles, GP and Vertex get placeholder strings instead
				// of sign selectors, so each still has a first entry.
				if (getChartData().isBirthTimeUnknown()
						&& (planet == AW.PLANETS.AC || planet == AW.PLANETS.DC
								|| planet == AW.PLANETS.IC || planet == AW.PLANETS.MC
								|| planet == AW.PLANETS.GP || planet == AW.PLANETS.Vertex)) {
					syn1.get(pi).add("");
					syn2.get(pi).add(" ");

					selectors.get(pi).add(" ");
				}
				else {
					// Built as planet selector, underscore, sign selector; for selectors X and Y
					// this gives X_Y.
					selectors.get(pi).add(planetSelector + "_" + planetSign.getSignSelector());

					// Only Sun and Moon get sign texts for the two partners, and Venus gets them
					// plus an extra Part_ pair; every other planet gets a blank placeholder.
					if (planet == AW.PLANETS.Sun || planet == AW.PLANETS.Moon) {
						syn1.get(pi).add(planetSelector + "1_" + planetSign.getSignSelector());
						syn2.get(pi).add(planetSelector + "2_" + planetSign.getSignSelector());
					} else if(planet == AW.PLANETS.Venus){
						syn1.get(pi).add(planetSelector + "1_" + planetSign.getSignSelector());
						syn2.get(pi).add(planetSelector + "2_" + planetSign.getSignSelector());					
						syn1.get(pi).add("Part_" + planetSelector + "1_" + planetSign.getSignSelector());
						syn2.get(pi).add("Part_" + planetSelector + "2_" + planetSign.getSignSelector());
					}		  
					else {
						syn1.get(pi).add(" ");
						syn2.get(pi).add(" ");
					}

					// AC adds a further Faerb_ pair and MC a blank pair, so these two end up with
					// one more syn entry than other planets.
					if (planet == AW.PLANETS.AC) {
						syn1.get(pi).add("Faerb_" + planetSelector + "1_" + planetSign.getSignSelector());
						syn2.get(pi).add("Faerb_" + planetSelector + "2_" + planetSign.getSignSelector());
					} else if (planet == AW.PLANETS.MC) {
						syn1.get(pi).add(" ");
						syn2.get(pi).add(" ");
					}

					// Each visible planet that has a selector adds one forecast sign entry here.
					forecast.add("Ber_" + planetSelector + "1_" + planetSign.getSignSelector());
				}

			} else {
				// Planets without a selector get blank syn entries but no selector entry.
				syn1.get(pi).add(" ");
				syn2.get(pi).add(" ");
			}

		}
	}

	/**
	 * setAspects()
	 */
	void setAspects() {

		// Compares every pair above the diagonal against each aspect in AW.ASPECTS order and keeps
		// the first whose orb window holds their separation. Results go into aspects and
		// aspectRows. Text selectors go to syn1 and syn2 of the first planet of the pair, so
		// setEmphases must have run first.
		this.aspects = new ArrayList<Aspect>();
		// One instance is shared by every cell below the diagonal.
		Aspect noneAspect = new Aspect(AW.GRID_TYPE.None);

		int numAspects = AW.ASPECTS.values().length;
		// Orbs come from the chart type's orb set, indexed by planet id and aspect index.
		OrbSetModel currentOrbSet = chartType.getOrbSet();
		aspectRows = new Aspect[this.planets.length][this.planets.length];

		for (int startPlanet = 0; startPlanet < this.planets.length; ++startPlanet) {
			// print empty below the diagonal
			for (int endPlanet = 0; endPlanet < startPlanet; ++endPlanet) {
				aspectRows[startPlanet][endPlanet] = noneAspect;
			}

			// and add the Planet for this line
			aspectRows[startPlanet][startPlanet] = new Aspect(AW.GRID_TYPE.Planet, this.planets[startPlanet]);

			// do all the rest after the given planet
			for (int endPlanet = startPlanet; endPlanet < this.planets.length; ++endPlanet) {

				// The loop starts at the diagonal, which was already filled above, so that cell is
				// skipped.
				if (startPlanet == endPlanet)
					continue; // Should be already populated before

				Aspect grid = new Aspect(AW.GRID_TYPE.Grid, this.planets[startPlanet],
						this.planets[endPlanet]);
				Aspect aspect = null;
				AW.ASPECTS foundAspect = null;
				double aspectDegree = 0.0f;
				double signedDelta = 0.0;
				boolean isApplication = false;

				// get positions relative to each other
				double location1 = this.planets[startPlanet].getDecDegree();
				double location2 = this.planets[endPlanet].getDecDegree();
				double speed1 = this.planets[startPlanet].getSpeed();
				double speed2 = this.planets[endPlanet].getSpeed();
				// Separation as returned by CalcHelper.minDistance, compared below with each
				// aspect angle.
				double diff = CalcHelper.minDistance(location2, location1);

				// check against each aspect
				for (int a = 0; a < numAspects; ++a) {

					double orb = 0;

					// aspectDegree is the target, lower edge, desired orb
					aspectDegree = AW.ASPECTS.values()[a].getAspectDegree();

					// LargerValue takes the larger of the two planets' orbs and SmallerValue the
					// smaller. MeanValue, and any other mode, takes the average. For example, orbs
					// 8 and 6 give 8, 6 or 7.
					switch (orbCalculationMode) {
						case LargerValue: {
							orb = Math.max(currentOrbSet.getOrbForPlanetAndAspect(this.planets[startPlanet].getPlanetEnum().getPlanetId(), a), currentOrbSet.getOrbForPlanetAndAspect(this.planets[endPlanet].getPlanetEnum().getPlanetId(), a));
							break;
						}

						case SmallerValue: {
                            orb = Math.min(currentOrbSet.getOrbForPlanetAndAspect(this.planets[startPlanet].getPlanetEnum().getPlanetId(), a), currentOrbSet.getOrbForPlanetAndAspect(this.planets[endPlanet].getPlanetEnum().getPlanetId(), a));
							break;
						}

						default: {
							double orb1 = currentOrbSet.getOrbForPlanetAndAspect(this.planets[startPlanet].getPlanetEnum().getPlanetId(), a);
							double orb2 = currentOrbSet.getOrbForPlanetAndAspect(this.planets[endPlanet].getPlanetEnum().getPlanetId(), a);
							orb = (orb1 + orb2) / 2;
							break;
						}
					}


					// The window is the aspect angle ± orb. For example, a 90° aspect with orb 7
					// accepts 83° to 97°, and a separation of 95° gives signedDelta +5. The break
					// means that when windows overlap, the aspect earlier in enum order wins.
					if (diff >= aspectDegree - orb && diff <= aspectDegree + orb) {
						// speedFactor is −1 when the first planet is slower, and motionSign
						// follows the sign of awiMinDifference. The aspect counts as applying when
						// speedFactor, motionSign and the sign of signedDelta multiply to a
						// negative number. For example, 1 · 1 · (−1) holds for a pair 2° short of
						// exact.
						int speedFactor = ((speed1 - speed2) < 0.0f) ? -1 : 1;
						int motionSign = ((CalcHelper.awiMinDifference(location2, location1) < 0.0f) ? -1 : 1);
						signedDelta = diff - aspectDegree;
						if (Math.abs(signedDelta) > maxOrbit) maxOrbit = Math.abs(signedDelta); // Save maximum orbit for future outputs and calculations
						// move forward and backward in actual ecliptic motion
						isApplication = (speedFactor * motionSign * (signedDelta < 0 ? -1.0f : 1.0f) < 0.0f);
						// this is an aspect - get out of loop.
						foundAspect = AW.ASPECTS.values()[a];
						break;
					}


				}

				// Selectors are built only when the second planet and the aspect both have a
				// selector; otherwise the Aspect gets a null file name.
				if (foundAspect != null)  {
					String aspectSelector = foundAspect.getAspectSelector();
					String fileName = null;
					if (this.planets[endPlanet].getPlanetEnum().getPlanetSelector() != null && aspectSelector != null) {

						String PlanetSel1 = this.planets[startPlanet].getPlanetEnum().getPlanetSelector();
						String PlanetSel2 = this.planets[endPlanet].getPlanetEnum().getPlanetSelector();

						// When the second planet is AC, MC, Lilith or Chiron, its selector is
						// written first.
						if (this.planets[endPlanet].getPlanetEnum() == AW.PLANETS.AC 
								|| this.planets[endPlanet].getPlanetEnum() == AW.PLANETS.MC
								||this.planets[endPlanet].getPlanetEnum() == AW.PLANETS.Lilith 
								||this.planets[endPlanet].getPlanetEnum() == AW.PLANETS.Chiron ) {
							PlanetSel1 = this.planets[endPlanet].getPlanetEnum().getPlanetSelector();
							PlanetSel2 = this.planets[startPlanet].getPlanetEnum().getPlanetSelector();
						}

						// The shared selector is not used when either side is AC or MC, or when
						// the second planet is MeanNodeAsc.
						if (this.planets[startPlanet].getPlanetEnum() != AW.PLANETS.AC
								&& this.planets[endPlanet].getPlanetEnum() != AW.PLANETS.AC
								&& this.planets[startPlanet].getPlanetEnum() != AW.PLANETS.MC
								&& this.planets[endPlanet].getPlanetEnum() != AW.PLANETS.MC
								&& this.planets[endPlanet].getPlanetEnum() != AW.PLANETS.MeanNodeAsc
								&& (foundAspect == AW.ASPECTS.Opposition || foundAspect == AW.ASPECTS.Square)) {
							// oppositions and squares share one selector
							aspectSelector = "SPA";
						}

						// Appended to the start planet's row, after its sign entries and before
						// the house entries added later by setPlanetsInHouseOfRad1.
						syn1.get(startPlanet).add("Rad1_" + PlanetSel1 + "1_" + PlanetSel2 + "1_" + aspectSelector);
						syn2.get(startPlanet).add("Rad2_" + PlanetSel1 + "2_" + PlanetSel2 + "2_" + aspectSelector);
						fileName = PlanetSel1 + "_" + PlanetSel2 + "_" + aspectSelector;
					}
					// Radix and aspectarian visibility are bit aspectId of the chart data's two
					// aspect masks; for example, aspect id 3 is shown in the radix when bit value
					// 8 is set.
					aspect = new Aspect(AW.GRID_TYPE.Aspect, foundAspect, this.planets[startPlanet], this.planets[endPlanet], signedDelta, fileName, isApplication, (getChartData().getShowAspectsRadix() & 1<<foundAspect.getAspectId()) != 0, (getChartData().getShowAspectsAspectarian() & 1<<(foundAspect.getAspectId())) != 0);
					this.aspects .add(aspect);
					// add aspect to the grid
					aspectRows[startPlanet][endPlanet] = aspect;
				} else {
					// no aspect - use grid
					aspectRows[startPlanet][endPlanet] = grid;
				}
			} // for e
		} // for p

		// Builds aspectCols and rows from the finished grid.
		transponateAspectMatrix();
	}


	@SuppressWarnings("unused")
	boolean isAspectAppl(double signedDelta, Planet planet2, double aspectAngle,
			boolean isForward, int condition) {
		boolean result = ((planet2.getDecDegree() > signedDelta && aspectAngle > condition) && isForward)
				|| ((planet2.getDecDegree() < signedDelta && aspectAngle < condition) && isForward)
				|| ((planet2.getDecDegree() < signedDelta && aspectAngle > condition) && isForward != true)
				|| ((planet2.getDecDegree() > signedDelta && aspectAngle < condition) && isForward != true);

		if (result == true && isForward == true && planet2.isRetrograde() == true
				&& planet2.getDecDegree() > signedDelta) {
			return result;
		}

		return !result;
	}

	/**
	 * setAspects sizes both dimensions of aspectRows by the planet count, so the grid is square
	 * and the full transpose and flatten run whenever there are planets.
	 */
	private void transponateAspectMatrix() {
		if (aspectRows.length > 0) {
			aspectCols = new Aspect[aspectRows.length][aspectRows[0].length];

			if (aspectRows.length == aspectRows[0].length) {
				for (int y = 0; y < aspectRows.length; ++y) {
					for (int x = 0; x < aspectRows[y].length; ++x) {
						aspectCols[x][y] = aspectRows[y][x];
					}
				}

				buildGridViewAspects();
			}
		}
	}


	/**
	 * Appends each row of aspectCols in turn, and subList(0, n) takes the whole row because every
	 * row has n cells. For example, with 3 planets, rows holds 9 entries.
	 */
	private void buildGridViewAspects() {

		rows = new ArrayList<Aspect>();

		int elementCount = aspectCols.length;

		for (int i = 0; i < elementCount; ++i)  {
			rows.addAll(Arrays.asList(aspectCols[i]).subList(0, elementCount));
		}
	}


	/**
	 * Places each visible planet, through getHouseForPlanet, into the house whose cusp range holds
	 * it. Unless isAspectarian is true, the planet is also counted in its quadrant and house
	 * groups. Needs houses, planets and the per-planet selector lists from the earlier steps.
	 */
	public void setPlanetsInHouseOfRad1(boolean isAspectarian) {

		// Setting planets of this chart into its own houses
		int housesCount = houses.length;
		int planetsCount = planets.length;

		for (int i = 0; i < planetsCount; i++) {

			if (!planets[i].showInAspectarian() && !planets[i].showInRadix())
				continue;

			double planet2 = planets[i].getDecDegree();
			for (int j = 0; j < housesCount; j++) {

				// Calculating number of next house:
				int next = (j + 1) > 11 ? 0 : (j + 1);

				// Converting Cups of each house in decimal degrees:
				double cups_1 = houses[j].getPosition();
				double nextCups_1 = houses[next].getPosition();

				if (CalcHelper.isBetweenDegrees(planet2, cups_1, nextCups_1)) {

					getHouseForPlanet(planets[i], i, nextCups_1, houses[j].getSize(), j + 1, next + 1, isAspectarian, true,
							true);

					// Axes only count when shown in hemispheres
					if ((UserSettings.getInstance().getSettings().getGraphicOptions() & (1 << GRAPHIC_OPTIONS.EmphasisShowAxesInHemisphere.getId())) != 0
						|| (planets[i].getPlanetEnum() != AW.PLANETS.AC && planets[i].getPlanetEnum() != AW.PLANETS.MC && planets[i].getPlanetEnum() != AW.PLANETS.DC && planets[i].getPlanetEnum() != AW.PLANETS.IC)
					) {
						if (!isAspectarian) {
							// Adding Planets into Quadrants:
							setToQuadrant(planets[i].getPlanetEnum(), j + 1);
							// Adding Planets into Male/Female Houses:
							setToHouse(planets[i].getPlanetEnum(), j + 1);
						}
						// Stops at the first matching house, so a counted planet is counted only
						// once.
						break;
					}
				}
			}
		}
	}

	/**
	 * getHouseForPlanet()
	 * 
	 * @param planet
	 * @param indexAddSelectors
	 * @param nextHouseCusp
	 * @param currentHouseSize
	 * @param house
	 * @param prev
	 * @param isAspectarian
	 * @param planetAlreadyInHouseOf1
	 * @param isChartRadix1
	 */
	private void getHouseForPlanet(final Planet planet, int indexAddSelectors, double nextHouseCusp,
			double currentHouseSize, final int house, final int prev, final boolean isAspectarian, boolean planetAlreadyInHouseOf1, boolean isChartRadix1) {
		// Sets the planet's house in slot 1 or slot 2, chosen by isChartRadix1. The edge width is
		// planetIntoHouseValue in degrees, or that percentage of currentHouseSize; for example, 10
		// percent of a 30° house is 3°. Callers pass the following house number as prev. Selectors
		// are added only when planetAlreadyInHouseOf1 is true, isAspectarian is false and the
		// planet has a selector.
		double planetsInHouse = planetIntoHouseValue;

		if (planetIntoHouseUnit == PlanetInNextHouseUnit.Percent) {
			planetsInHouse = planetIntoHouseValue * currentHouseSize / 100.0;
		}

		// Applies inside the window before the next cusp, unless the mode is OnlyFirstHouse.
		// OnlyNextHouse moves the planet to prev. Any other mode keeps the house, sets the at-end
		// flag and adds selectors for both the house and prev. For example, with a window of
		// 57°–60° and a planet at 58°, OnlyNextHouse gives the next house.
		if (planetIntoHouse != PlanetInHouse.OnlyFirstHouse
				&& (CalcHelper.isBetweenDegrees(planet.getDecDegree(), CalcHelper.degToNorm(nextHouseCusp - planetsInHouse),
						nextHouseCusp))) {

			if (planetIntoHouse == PlanetInHouse.OnlyNextHouse) {
				if (isChartRadix1) {
				   planet.setInHouseOfRad1(prev);
                } else {
				   planet.setInHouseOfRad2(prev);
                }
				if (planet.getPlanetEnum().getPlanetSelector() != null && isAspectarian == false) {
					if (planetAlreadyInHouseOf1) {
						setSelectors(indexAddSelectors, planet.getPlanetEnum(), prev);
                    }
				}
			} else {
				if (isChartRadix1) {
				   planet.setInHouseOfRad1(house);
				   planet.setAtEndOfHouse(true);
			    } else {
				   planet.setInHouseOfRad2(house);
				   planet.setAtEndOfHouse2(true);
			    }
				if (planet.getPlanetEnum().getPlanetSelector() != null && isAspectarian == false) {
					if (planetAlreadyInHouseOf1) {
						// Added directly, so this house selector is present even when setSelectors
						// returns early for the chart type. setSelectors then adds the next house
						// and, when the type allows, overwrites synHouses with it.
						selectors.get(indexAddSelectors).add(planet.getPlanetEnum().getPlanetSelector() + "_" + house);
						setSelectors(indexAddSelectors, planet.getPlanetEnum(), prev);
                    }
				}
			}
		} else {
            // Outside the window, or in OnlyFirstHouse mode, the planet keeps the house whose
            // range holds it.
            if (isChartRadix1) {
                planet.setInHouseOfRad1(house);
            } else {
	            planet.setInHouseOfRad2(house);
            }
			if (planet.getPlanetEnum().getPlanetSelector() != null && isAspectarian == false) {
				if (planetAlreadyInHouseOf1) {
					setSelectors(indexAddSelectors, planet.getPlanetEnum(), house);
                }
			}
		}
	}


	/**
	 * setSelectors()
	 * 
	 * @param i
	 * @param planet
	 * @param house
	 */
	protected void setSelectors(int i, AW.PLANETS planet, int house) {

		// House texts for planet index i are added only for Natal, Transit, Solar and Synastry
		// charts. The house number is written plain in selectors but padded to two digits
		// elsewhere; for example, house 7 with selector X gives X_7 and Ber_X1_07D1.
		if (chartType != RADIX.Natal &&
			chartType != RADIX.Transit &&
			chartType != RADIX.Solar &&
			chartType != RADIX.Synastry) return;

		java.text.DecimalFormat nf = new java.text.DecimalFormat("00");
		String houses = nf.format(house);

		String planetSelector = planet.getPlanetSelector();;
		selectors.get(i).add(planetSelector + "_" + house);

		// selector "MK" uses the H1 forecast suffix
		if (planetSelector.equalsIgnoreCase("MK")) {
			forecast.add("Ber_" + planetSelector + "1_" + houses + "H1");
		} else if (planet.ordinal() > 4) {
			forecast.add("Ber_" + planetSelector + "1_" + houses + "D1");
		}

		// These overwrite rather than append, so when a planet gets two houses, the later call
		// decides.
		synHouses1.set(i, "Ber_" + planetSelector + "1_" + houses + "D1");
		synHouses2.set(i, "Ber_" + planetSelector + "2_" + houses + "D2");

		// Only house 7 adds a Faerb_ pair.
		if (house == 7) {
			syn1.get(i).add("Faerb_" + planetSelector + "1_" + house);
			syn2.get(i).add("Faerb_" + planetSelector + "2_" + house);
		}
	}


	/**
	 * initialiseEmphasesLists()
	 * 
	 */
	protected void initialiseEmphasesLists() {
		// init ArrayLists for Emphases:
		kardinalsValues = new ArrayList<Integer>();
		// calculateChart calls this after setPlanets and before setEmphases, which fills the sign
		// weight lists, and before setPlanetsInHouseOfRad1, which fills the house and quadrant
		// weight lists.
		fixesValues = new ArrayList<Integer>();
		flexiblesValues = new ArrayList<Integer>();
		malesValues = new ArrayList<Integer>();
		femalesValues = new ArrayList<Integer>();
		fireValues = new ArrayList<Integer>();
		earthValues = new ArrayList<Integer>();
		airValues = new ArrayList<Integer>();
		waterValues = new ArrayList<Integer>();
		kardinalsHousesValues = new ArrayList<Integer>();
		fixesHousesValues = new ArrayList<Integer>();
		flexiblesHousesValues = new ArrayList<Integer>();
		malesHousesValues = new ArrayList<Integer>();
		femalesHousesValues = new ArrayList<Integer>();
		fireHousesValues = new ArrayList<Integer>();
		earthHousesValues = new ArrayList<Integer>();
		airHousesValues = new ArrayList<Integer>();
		waterHousesValues = new ArrayList<Integer>();
		quadrant1Values = new ArrayList<Integer>();
		quadrant2Values = new ArrayList<Integer>();
		quadrant3Values = new ArrayList<Integer>();
		quadrant4Values = new ArrayList<Integer>();
	}


	/**
	 * @param planet
	 * @param quality
	 */
	private void setQualities(PLANETS planet, QUALITY quality) {
		// The weight comes from the planet enum. The planet is still listed when its weight is
		// zeroed below.
		int planetValue = planet.getPlanetValue();

		// For unknown birth time sensitive points get no weight.
		if (getChartData().isBirthTimeUnknown() &&
				(planet == AW.PLANETS.AC || planet == AW.PLANETS.MC || planet == AW.PLANETS.DC || planet == AW.PLANETS.IC 
						|| planet == AW.PLANETS.GP || planet == AW.PLANETS.Vertex)
		) planetValue = 0;


		// Adds the planet to one list, its weight to the parallel weight list and to the sum; any
		// quality other than these three adds nothing.
		switch (quality) {
		case Kardinal:
			kardinals.add(planet);
			kardinalsValue = kardinalsValue + planetValue; // Giving a weight to
			// the Planet
			// according to its
			// value
			kardinalsValues.add(planetValue);
			break;
		case Fix:
			fixes.add(planet);
			fixesValue = fixesValue + planetValue; // Giving a weight to the
			// Planet according to its
			// value
			fixesValues.add(planetValue);
			break;
		case Flexible:
			flexibles.add(planet);
			flexiblesValue = flexiblesValue + planetValue; // Giving a weight to
			// the Planet
			// according to its
			// value
			flexiblesValues.add(planetValue);
			break;
		default:
			break;

		}
	}


	/**
	 * @param planet
	 * @param element
	 */
	private void setElements(PLANETS planet, ELEMENT element) {
		int planetValue = planet.getPlanetValue();

		// For unknown birth time sensitive points get no weight.
		if (getChartData().isBirthTimeUnknown() &&
				(planet == AW.PLANETS.AC || planet == AW.PLANETS.MC || planet == AW.PLANETS.DC || planet == AW.PLANETS.IC 
						|| planet == AW.PLANETS.GP || planet == AW.PLANETS.Vertex)
		) planetValue = 0;

		// The same pattern as setQualities, applied to the four elements.
		switch (element) {
		case Fire:
			fire.add(planet);
			fireValue = fireValue + planetValue; // Giving a weight to the
			// Planet according to its
			// value
			fireValues.add(planetValue);
			break;

		case Earth:
			earth.add(planet);
			earthValue = earthValue + planetValue; // Giving a weight to the
			// Planet according to its
			// value
			earthValues.add(planetValue);
			break;
		case Air:
			air.add(planet);
			airValue = airValue + planetValue; // Giving a weight to the Planet
			// according to its value
			airValues.add(planetValue);
			break;

		case Water:
			water.add(planet);
			waterValue = waterValue + planetValue; // Giving a weight to the
			// Planet according to its
			// value
			waterValues.add(planetValue);
			break;

		default:
			break;
		}
	}


	/**
	 * @param planet
	 * @param isSignMale
	 */
	private void setEnergies(PLANETS planet, boolean isSignMale) {
		int planetValue = planet.getPlanetValue();

		// For unknown birth time sensitive points get no weight.
		if (getChartData().isBirthTimeUnknown() &&
				(planet == AW.PLANETS.AC || planet == AW.PLANETS.MC || planet == AW.PLANETS.DC || planet == AW.PLANETS.IC 
						|| planet == AW.PLANETS.GP || planet == AW.PLANETS.Vertex)
		) planetValue = 0;

		// The sign's isSignMale flag puts each weighted planet into exactly one of the two lists.
		if (isSignMale) {
			males.add(planet);
			malesValue = malesValue + planetValue; // Giving a weight to the
			// Planet according to its
			// value
			malesValues.add(planetValue);
		} else {
			females.add(planet);
			femalesValue = femalesValue + planetValue; // Giving a weight to the
			// Planet according to its
			// value
			femalesValues.add(planetValue);
		}
	}


	/**
	 * @param planet
	 *            : Planet to add to its quadrant.
	 * @param actualHouse
	 *            : int Value which indicates the current House positoin (from
	 *            1- 12).
	 */
	protected void setToQuadrant(AW.PLANETS planet, int actualHouse) {
		// Houses 1–3 give quadrant 1, 4–6 quadrant 2, 7–9 quadrant 3 and 10–12 quadrant 4, and any
		// other value adds nothing. The weight is getPlanetValue.
		switch (actualHouse) {
		// quadrant 1 includes following houses:
		case 1:
		case 2:
		case 3:
			quadrant1.add(planet);
			quadrant1Values.add(planet.getPlanetValue());
			quadrant1Value = quadrant1Value + planet.getPlanetValue(); // Giving
			// a
			// weight
			// to the
			// Planet
			// according
			// to its
			// value
			break;
		case 4:
		case 5:
		case 6:
			quadrant2.add(planet);
			quadrant2Values.add(planet.getPlanetValue());
			quadrant2Value = quadrant2Value + planet.getPlanetValue(); // Giving
			// a
			// weight
			// to the
			// Planet
			// according
			// to its
			// value
			break;
		case 7:
		case 8:
		case 9:
			quadrant3.add(planet);
			quadrant3Values.add(planet.getPlanetValue());
			quadrant3Value = quadrant3Value + planet.getPlanetValue(); // Giving
			// a
			// weight
			// to the
			// Planet
			// according
			// to its
			// value
			break;
		case 10:
		case 11:
		case 12:
			quadrant4.add(planet);
			quadrant4Values.add(planet.getPlanetValue());
			quadrant4Value = quadrant4Value + planet.getPlanetValue(); // Giving
			// a
			// weight
			// to the
			// Planet
			// according
			// to its
			// value
			break;
		default:
			break;
		}
	}


	/**
	 * @param planet
	 *            : Planet to add to the house emphases.
	 * @param house
	 *            : int Value which indicates the position (between 1 and 12) of
	 *            the house into which planet stands.
	 */
	protected void setToHouse(AW.PLANETS planet, int house) {

		// House 0 is treated as house 1, so the array index stays at 0.
		if (house == 0) house = 1;
		
		// Registers the planet with the House object as well as with the group lists below.
		houses[house - 1].addPlanet(planet);

		// Uses the enum's house weight, zeroed when the birth time is unknown and
		// AW.isSensitivePoint is true for the planet.
		int planetHouseValue = planet.getPlanetHouseValue();

		// For unknown birth time sensitive points get no weight.
		if (getChartData().isBirthTimeUnknown() && (AW.isSensitivePoint(planet))) planetHouseValue = 0;

		// Three independent groupings each place the planet once. Odd houses count as male and
		// even as female. Houses 1, 4, 7 and 10 count as cardinal, 2, 5, 8 and 11 as fixed, and
		// the rest as flexible. Elements run fire, earth, air, water in steps from house 1. For
		// example, house 7 counts as male, cardinal and air.
		switch (house) {

		case 1:
		case 3:
		case 5:
		case 7:
		case 9:
		case 11:
			// Male Houses
			malesHousePlanets.add(planet);
			malesHousesValues.add(planetHouseValue);
			malesHousesValue = malesHousesValue + planetHouseValue;
			break;
		case 2:
		case 4:
		case 6:
		case 8:
		case 10:
		case 12:
			// Female Houses
			femalesHousePlanets.add(planet);
			femalesHousesValues.add(planetHouseValue);
			femalesHousesValue = femalesHousesValue + planetHouseValue;
			break;
		default:
			break;
		}

		switch (house) {

		case 1:
		case 4:
		case 7:
		case 10:
			// Kardinale
			kardinalsHousePlanets.add(planet);
			kardinalsHousesValues.add(planetHouseValue);
			kardinalsHousesValue = kardinalsHousesValue + planetHouseValue;
			break;
		case 2:
		case 5:
		case 8:
		case 11:
			// Fixe
			fixesHousePlanets.add(planet);
			fixesHousesValues.add(planetHouseValue);
			fixesHousesValue = fixesHousesValue + planetHouseValue;
			break;
		case 3:
		case 6:
		case 9:
		case 12:
			// Flexible
			flexiblesHousePlanets.add(planet);
			flexiblesHousesValues.add(planetHouseValue);
			flexiblesHousesValue = flexiblesHousesValue + planetHouseValue;
			break;
		default:
			break;
		}

		switch (house) {
		case 1:
		case 5:
		case 9:
			// Fire
			fireHousesPlanets.add(planet);
			fireHousesValues.add(planetHouseValue);
			fireHousesValue = fireHousesValue + planetHouseValue;
			break;
		case 2:
		case 6:
		case 10:
			// Earth
			earthHousesPlanets.add(planet);
			earthHousesValues.add(planetHouseValue);
			earthHousesValue = earthHousesValue + planetHouseValue;
			break;
		case 3:
		case 7:
		case 11:
			// Air
			airHousesPlanets.add(planet);
			airHousesValues.add(planetHouseValue);
			airHousesValue = airHousesValue + planetHouseValue;
			break;
		case 4:
		case 8:
		case 12:
			// Water
			waterHousesPlanets.add(planet);
			waterHousesValues.add(planetHouseValue);
			waterHousesValue = waterHousesValue + planetHouseValue;
			break;

		default:
			break;
		}
	}

	/**
	 * For every house, stores the rad-1 house of the planet matching its ruler. If several planets
	 * match, the last wins; if none match, the house is left unchanged. Must follow
	 * setPlanetsInHouseOfRad1.
	 */
	protected void setRulers() {
		// Set rulers in houses
		for (House geHouse : houses) {
			for (Planet planet : planets) {
				if (planet.getPlanetEnum() == geHouse.getRuler()) {
					geHouse.setHouseOfRuler(planet.getInHouseOfRad1());
				}
			}
		}

	}

	/**
	 * @param isAspectarian
	 */
	protected void setEmphasisValues(boolean isAspectarian) {
		// Without the EmphasisShowValuePercent bit, the sums stay raw weights; with it, they
		// become percentages.
		if ((UserSettings.getInstance().getSettings().getGraphicOptions() & (1 << GRAPHIC_OPTIONS.EmphasisShowValuePercent.getId())) != 0) {
			setEmphasesPercentages(isAspectarian);
		}
	}


	/**
	 * Converts each group of sums to percentages with one decimal. The last member of each group
	 * takes 100 minus the others, so the group adds up to 100; for example, weights 8, 5 and 7
	 * give cardinal 40.0, flexible 35.0 and fixed 25.0. A group whose sum is 0 gets 0 for the
	 * computed members and 100 for the remainder member.
	 */
	protected void setEmphasesPercentages(boolean isAspectarian) {

		// setting quatrigas and quadrigas

		float sum = kardinalsValue + fixesValue + flexiblesValue;
		kardinalsValue = getPercentage(sum, kardinalsValue);
		flexiblesValue = getPercentage(sum, flexiblesValue);
		// The int from Math.round is cast to float before dividing by 10, so 24.96 becomes 250 and
		// then 25.0. A negative result, possible when the rounded members add up to more than 100,
		// is clamped to 0.
		fixesValue = (float) Math.round((100 - (kardinalsValue + flexiblesValue)) * 10) / 10;
		if (fixesValue < 0) {
			fixesValue = 0;
		}

		sum = fireValue + earthValue + airValue + waterValue;
		fireValue = getPercentage(sum, fireValue);
		earthValue = getPercentage(sum, earthValue);
		airValue = getPercentage(sum, airValue);
        waterValue = (float) Math.round((100 - (fireValue + earthValue + airValue)) * 10) / 10;
        if (waterValue < 0) {
			waterValue = 0;
		}

		sum = malesValue + femalesValue;
		malesValue = getPercentage(sum, malesValue);
		// A two-member group: male is computed and female is the remainder; for example, weights 3
		// and 1 give 75.0 and 25.0.
		femalesValue = (float) Math.round((100 - malesValue) * 10) / 10;
		if (femalesValue < 0) {
			femalesValue = 0;
		}

		sum = quadrant1Value + quadrant2Value + quadrant3Value + quadrant4Value;
		quadrant1Value = getPercentage(sum, quadrant1Value);
		quadrant2Value = getPercentage(sum, quadrant2Value);
		quadrant3Value = getPercentage(sum, quadrant3Value);


		// In aspectarian mode no quadrant or house weights were counted, so the remainder members
		// are set to 0 instead of 100.
		if (isAspectarian) {
			quadrant4Value = 0;
		} else {
			quadrant4Value = (float) Math.round((100 - (quadrant1Value + quadrant2Value + quadrant3Value)) * 10) / 10;
		}

		if (quadrant4Value < 0) {
			quadrant4Value = 0;
		}

		// ------------------------------------------------------

		sum = fireHousesValue + earthHousesValue + airHousesValue + waterHousesValue;
		fireHousesValue = getPercentage(sum, fireHousesValue);
		earthHousesValue = getPercentage(sum, earthHousesValue);
		airHousesValue = getPercentage(sum, airHousesValue);

        if (isAspectarian) {
		    waterHousesValue = 0;
        } else {
			waterHousesValue = (float) Math.round((100 - (fireHousesValue + earthHousesValue + airHousesValue)) * 10) / 10;
		}

		if (waterHousesValue < 0) {
			waterHousesValue = 0;
		}

		// ------------------------------------------------------

		sum = kardinalsHousesValue + fixesHousesValue + flexiblesHousesValue;
		// Cardinal and flexible are computed and fixed is the remainder, as for the sign
		// qualities.
		kardinalsHousesValue = getPercentage(sum, kardinalsHousesValue);
		flexiblesHousesValue = getPercentage(sum, flexiblesHousesValue);

        if (isAspectarian) {
		    fixesHousesValue = 0;
        } else {
			fixesHousesValue = (float) Math.round ((100 - (kardinalsHousesValue + flexiblesHousesValue)) * 10) / 10;
		}

		if (fixesHousesValue < 0) {
			fixesHousesValue = 0;
		}

		sum = malesHousesValue + femalesHousesValue;
		malesHousesValue = getPercentage(sum, malesHousesValue);

        if (isAspectarian) {
		    femalesHousesValue = 0;
        } else {
			femalesHousesValue = (float) Math.round((100 - malesHousesValue) * 10) / 10;
		}

		if (femalesHousesValue < 0) {
			femalesHousesValue = 0;
		}
	}

	// calculate percentage

	/**
	 * getPercentage()
	 * 
	 * @param total
	 *            Total count of all emphases
	 * @param actual
	 *            Actual value
	 * @return float value of percentage
	 */
	private float getPercentage(float total, float actual) {
		// A zero total returns 0 instead of dividing. Otherwise the result is 100·actual/total
		// rounded to one decimal; for example, 1 of 3 gives 33.3.
		if (total != 0) {
			return (float) (Math.round(((100 * actual) / total) * 10)) / 10;
		} else {
			return 0;
		}
	}


	/**
	 * Replaces every selector, forecast and planet group list with a new one and zeroes all sums.
	 * The weight lists are recreated in initialiseEmphasesLists, and maxOrbit is kept.
	 */
	protected void cleanLists() {
		// Clean all lists.
		selectors = new ArrayList<List<String>>();
		syn1 = new ArrayList<List<String>>();
		syn2 = new ArrayList<List<String>>();
		synHouses1 = new ArrayList<String>();
		synHouses2 = new ArrayList<String>();
		forecast = new ArrayList<String>();
		kardinals = new ArrayList<AW.PLANETS>();
		fixes = new ArrayList<AW.PLANETS>();
		flexibles = new ArrayList<AW.PLANETS>();
		fire = new ArrayList<AW.PLANETS>();
		air = new ArrayList<AW.PLANETS>();
		water = new ArrayList<AW.PLANETS>();
		earth = new ArrayList<AW.PLANETS>();
		quadrant1 = new ArrayList<AW.PLANETS>();
		quadrant2 = new ArrayList<AW.PLANETS>();
		quadrant3 = new ArrayList<AW.PLANETS>();
		quadrant4 = new ArrayList<AW.PLANETS>();
		females = new ArrayList<AW.PLANETS>();
		males = new ArrayList<AW.PLANETS>();
		kardinalsHousePlanets = new ArrayList<AW.PLANETS>();
		fixesHousePlanets = new ArrayList<AW.PLANETS>();
		flexiblesHousePlanets = new ArrayList<AW.PLANETS>();
		fireHousesPlanets = new ArrayList<AW.PLANETS>();
		airHousesPlanets = new ArrayList<AW.PLANETS>();
		waterHousesPlanets = new ArrayList<AW.PLANETS>();
		earthHousesPlanets = new ArrayList<AW.PLANETS>();
		femalesHousePlanets = new ArrayList<AW.PLANETS>();
		malesHousePlanets = new ArrayList<AW.PLANETS>();

		kardinalsValue = 0;
		fixesValue = 0;
		flexiblesValue = 0;
		kardinalsHousesValue = 0;
		fixesHousesValue = 0;
		flexiblesHousesValue = 0;
		fireValue = 0;
		earthValue = 0;
		airValue = 0;
		waterValue = 0;
		fireHousesValue = 0;
		earthHousesValue = 0;
		airHousesValue = 0;
		waterHousesValue = 0;

		malesValue = 0;
		femalesValue = 0;
		malesHousesValue = 0;
		femalesHousesValue = 0;

		quadrant1Value = 0;
		quadrant2Value = 0;
		quadrant3Value = 0;
		quadrant4Value = 0;
	}


	/**
	 * Splits a decimal age into whole years and months, e.g. 35.5 gives 35 years and 6.0 months
	 * with an empty prefix. Java's int cast truncates toward zero, so months keep the sign of the
	 * fraction. A negative age is printed with a leading minus and absolute values.
	 */
	public String getProgressionAge(double theAge) {

		int years = (int) theAge;
		double months = theAge % 1.0 * 12;
		// Months are checked too because an age between −1 and 0 truncates to 0 years; for
		// example, −0.5 gives the minus, 0 years and 6.0 months.
		boolean useABS = years < 0 || months < 0;

		if (useABS) {
			years = Math.abs(years);
			months = Math.abs(months);
		}

		return String.format("%s %d %s %.1f %s", useABS ? "-" : "", years, getContext().getString(R.string.years), months, getContext().getString(R.string.months));
	}

	/**
	 * Medium date style plus HH:mm:ss, both in the DateTime's own zone; the " UT" suffix is fixed
	 * text.
	 */
	public String getProgressionDateTime(DateTime progDateTime) {
		DateTimeFormatter dfmt = DateTimeFormat.mediumDate();
		DateTimeFormatter tfmt = DateTimeFormat.forPattern("HH:mm:ss");

		return dfmt.print(progDateTime) + " " + tfmt.print(progDateTime) + " UT";
	}


	public String getProgressionDate(DateTime progDateTime) {
		DateTimeFormatter dfmt = DateTimeFormat.mediumDate();
		return dfmt.print(progDateTime);
	}


	public String getProgressionTime(DateTime progDateTime) {
		DateTimeFormatter tfmt = DateTimeFormat.forPattern("HH:mm");

		return tfmt.print(progDateTime);
	}


	/**
	 * @return the houses
	 */
	public House[] getHouses() {
		return houses;
	}


	/**
	 * @return the planets
	 */
	public Planet[] getPlanets() {
		return planets;
	}


	public ChartData getChartData() {
		return chartData;
	}


	public void setChartData(ChartData chartData) {
		this.chartData = chartData;
	}


	public Context getContext() {
		return context;
	}


	public void setContext(Context context) {
		this.context = context;
	}


	public ArrayList<PLANETS> getKardinals() {
		return kardinals;
	}


	public ArrayList<PLANETS> getFixes() {
		return fixes;
	}


	public ArrayList<PLANETS> getFlexibles() {
		return flexibles;
	}


	public ArrayList<PLANETS> getFire() {
		return fire;
	}


	public ArrayList<PLANETS> getEarth() {
		return earth;
	}


	public ArrayList<PLANETS> getAir() {
		return air;
	}


	public ArrayList<PLANETS> getWater() {
		return water;
	}


	public ArrayList<PLANETS> getFireHousesPlanets() {
		return fireHousesPlanets;
	}


	public ArrayList<PLANETS> getEarthHousesPlanets() {
		return earthHousesPlanets;
	}


	public ArrayList<PLANETS> getAirHousesPlanets() {
		return airHousesPlanets;
	}


	public ArrayList<PLANETS> getWaterHousesPlanets() {
		return waterHousesPlanets;
	}


	public ArrayList<PLANETS> getMales() {
		return males;
	}


	public ArrayList<PLANETS> getFemales() {
		return females;
	}


	public ArrayList<PLANETS> getQuadrant1() {
		return quadrant1;
	}


	public ArrayList<PLANETS> getQuadrant2() {
		return quadrant2;
	}


	public ArrayList<PLANETS> getQuadrant3() {
		return quadrant3;
	}


	public ArrayList<PLANETS> getQuadrant4() {
		return quadrant4;
	}


	/**
	 * @return the moon
	 */
	public Planet getMoon() {
		// Reads planets[1] directly, the same slot setPlanets stores in the moon field.
		return getPlanets()[1];
	}


	// getter values for emphasis:

	public float getAirValue() {
		return airValue;
	}


	public float getEarthValue() {
		return earthValue;
	}


	public float getFemalesValue() {
		return femalesValue;
	}


	public float getFireValue() {
		return fireValue;
	}


	public float getFixesValue() {
		return fixesValue;
	}


	public float getFlexiblesValue() {
		return flexiblesValue;
	}


	public float getKardinalsValue() {
		return kardinalsValue;
	}


	public float getMalesValue() {
		return malesValue;
	}


	public float getQuadrant1Value() {
		return quadrant1Value;
	}


	public float getQuadrant2Value() {
		return quadrant2Value;
	}


	public float getQuadrant3Value() {
		return quadrant3Value;
	}


	public float getQuadrant4Value() {
		return quadrant4Value;
	}


	public float getWaterValue() {
		return waterValue;
	}

	/**
	 * Largest absolute signedDelta of all aspects found since this instance was created.
	 */
	public double getMaxOrbit() {
		return maxOrbit;
	}

	public double getMaxInteraspectsOrbit() {
		return maxInteraspectsOrbit;
	}

	// getter values houses for emphasis:

	public float getFireHousesValue() {
		return fireHousesValue;
	}


	public float getEarthHousesValue() {
		return earthHousesValue;
	}


	public float getAirHousesValue() {
		return airHousesValue;
	}


	public float getWaterHousesValue() {
		return waterHousesValue;
	}

	/**
	 * Object.clone makes a shallow copy, so the copy shares planets, houses, lists and grids with
	 * this chart.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public ArrayList<PLANETS> getKardinalsHousePlanets() {
		return kardinalsHousePlanets;
	}


	public ArrayList<PLANETS> getFixesHousePlanets() {
		return fixesHousePlanets;
	}


	public ArrayList<PLANETS> getFlexiblesHousePlanets() {
		return flexiblesHousePlanets;
	}


	public ArrayList<PLANETS> getMalesHousePlanets() {
		return malesHousePlanets;
	}


	public ArrayList<PLANETS> getFemalesHousePlanets() {
		return femalesHousePlanets;
	}

	public float getKardinalsHousesValue() {
		return kardinalsHousesValue;
	}

	public float getFixesHousesValue() {
		return fixesHousesValue;
	}

	public float getFlexiblesHousesValue() {
		return flexiblesHousesValue;
	}

	public float getMalesHousesValue() {
		return malesHousesValue;
	}

	public float getFemalesHousesValue() {
		return femalesHousesValue;
	}

	public List<Integer> getKardinalsHousesValues() {
		return kardinalsHousesValues;
	}

	public List<Integer> getFixesHousesValues() {
		return fixesHousesValues; 
	}

	public List<Integer> getFlexiblesHousesValues() {
		return flexiblesHousesValues;
	}

	public List<Integer> getMalesHousesValues() {
		return malesHousesValues;
	}

	public List<Integer> getFemalesHousesValues() {
		return femalesHousesValues;
	}
	
	public Planet getOriginMC() {
		return originMC;
	}

	/**
	 * Counts set by setPlanetsSize: planets shown anywhere, planets shown in the radix, and
	 * planets shown in the aspectarian.
	 */
	private int planetsSize, planetsSizeInRadix, planetsSizeAspectarian;

	/**
	 * Planet id p maps to bit 1<<p in the chart data's two visibility masks; for example, id 3 is
	 * visible when bit value 8 is set. Flags are written only for planets shown somewhere, so a
	 * planet hidden in both keeps its earlier flags. Needs planets and chartData.
	 */
	public void setPlanetsSize() {
		planetsSize = 0; planetsSizeInRadix = 0; planetsSizeAspectarian = 0;
		for (Planet planet : planets) {
			int newPlanet = 1<<planet.getPlanetEnum().getPlanetId();
			boolean inRadix = (getChartData().getShowPlanetsRadix() & newPlanet) != 0;
			boolean inAspectarian = (newPlanet & getChartData().getShowPlanetsAspectarian()) != 0;

			if (inRadix || inAspectarian) {
				planet.setShowInRadix(inRadix);
				planet.setShowInAspectarian(inAspectarian);
				planetsSize++;
			}

			if (inRadix) planetsSizeInRadix++;
			if (inAspectarian) planetsSizeAspectarian++;
		}
	}

	public int getPlanetsSize() {
		return planetsSize;
	}

	public int getPlanetsSizeInRadix() {
		return planetsSizeInRadix;
	}

	public int getPlanetsSizeAspectarian() {
		return planetsSizeAspectarian;
	}

	/**
	 * @return the kind
	 */
	public Core.RADIX getChartType() {
		return chartType;
	}

	/**
	 * @param kind the kind to set
	 */

	public void setChartType(Core.RADIX kind) {
		this.chartType = kind;
	}

	/**
	 * When disableSensitivePoints is true, clears the bit of each AW.SENSITIVES point from both
	 * masks, subtracting only bits that are set. For example, radix mask 11 with a point of id 1
	 * becomes 9. Returns the radix mask, then the aspectarian mask.
	 */
	public int[] getShowPlanetsWithoutSensitives(boolean disableSensitivePoints, int showPlanetsRadix, int showPlanetsAspectarian) {
		if (disableSensitivePoints) {
			for (AW.PLANETS sensitive : AW.SENSITIVES) {
				int planetToHide = 1<<sensitive.getPlanetId();
				if ((showPlanetsRadix & planetToHide) != 0)
					showPlanetsRadix -= planetToHide;

				if ((showPlanetsAspectarian & planetToHide) != 0)
					showPlanetsAspectarian -= planetToHide;

			}
		}
		return new int[] {showPlanetsRadix, showPlanetsAspectarian};
	}

	protected double calcJDProgression(double startJD, double endJD) {
		// Each elapsed tropical year becomes one day after startJD; for example, 3652.4219893 days
		// (ten years) later gives startJD plus ten days.
		return startJD + (endJD - startJD) / kAvgDaysInYear;
	}

	// ***** defaults for chart type specific values
	public Charts getChartCombine() { return null; }
	/**
	 * Like the other chart-type getters in this block, this base version returns null or 0.0, so
	 * callers must handle those values unless a chart type supplies its own version.
	 */
	public Charts getChartComposit() { return null; }
	public Charts getChartDegreeDirection() { return null; }
	public Charts getChartForecast() { return null; }
	public Charts getChartMirrorPoints() { return null; }
	public Charts getChartPlanetArcDirection() { return null; }
	public Charts getChartProgression() { return null; }
	public Charts getChartRhythm() { return null; }
	public Charts getChartSolar() { return null; }
	public Charts getChartSynastry() { return null; }

	public double getDelta() { return 0.0; }
	public double getPlanet() { return 0.0; }

	public double getTheAge() { return 0.0; }
	public DateTime getProgDateTime() { return null; }

	public List<ArrayList<Aspect>> getForecastHouseAspects() { return null; }
	public List<ArrayList<Aspect>> getForecastPositions() { return null; }
	public List<Aspect> getForecastAspects() { return null; }

	public ArrayList<Aspect> getSynRows() { return null; }
	public List<Aspect> getInterAspects() { return null; }
	public List<Aspect> getSynastryAspects() { return null; }
	public List<ArrayList<String>> getSynastryPositions() { return null; }

	public String getMoonAspect(double drmoon, double progmoon, int hausdiff) { return null; }

}
