/*
 * Holds one natal chart and builds from it the related charts: transit forecast, solar return,
 * combine, composite, progression, degree and planet-arc direction, mirror points, rhythm and
 * synastry. Most setChartX methods follow one pattern. They take visibility bitmasks from user
 * settings on a fresh calculation or copy them from a given chart, build and calculate the second
 * chart, call calculateDoubleChart, and then run one comparison pass between natal planets and the
 * second chart's planets: the forecast pass, the synastry pass or the interaspect pass. Every pass
 * writes the shared grid synAspectRows, which is transposed into synApectCols and flattened into
 * synRows, so those fields reflect whichever pass ran last. The forecast pass fills per-house and
 * per-planet result lists, and its house step must run before its planet-pair step because that
 * step creates the lists.
 */
package de.belbenex.astrolib;

import android.content.Context;
import android.util.Log;

import de.belbenex.activities.Core;
import de.belbenex.astrolib.models.Aspect;
import de.belbenex.astrolib.models.ChartData;
import de.belbenex.astrolib.models.ChartModel;
import de.belbenex.astrolib.models.House;
import de.belbenex.astrolib.models.OrbSetModel;
import de.belbenex.astrolib.models.Planet;
import de.belbenex.constants.Constants;
import de.belbenex.settings.UserSettings;
import de.belbenex.synchronize.ChartHandler;
import de.belbenex.utils.Enums;
import de.belbenex.utils.Location;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Years;

/**
 * Each second-chart field stays null until its setter runs, and its getter returns that field as
 * it is.
 */
public class ChartNatal extends Charts {
    /**
     * Points produced by setChartRhythm; null until that method has run.
     */
    private ArrayList<IXPoint> additionalPoints;
    private ChartSolar chartSolar;
    private ChartForecast chartForecast;
    private ChartCombine chartCombine;
    private ChartComposit chartComposit;
    private ChartProgression chartProgression;
    private ChartNatal chartSynastry;
    private ChartDegreeDirection chartDegreeDirection;
    private ChartPlanetArcDirection chartPlanetArcDirection;
    private ChartMirrorPoints chartMirrorPoints;
    /**
     * Synastry aspects between this chart and chartSynastry that passed the birth-time filter;
     * calcSynastryAspects both assigns this field and returns it.
     */
    private ArrayList<Aspect> synastryAspects;
    /**
     * Flattened copy of the transposed grid that buildGridViewAspects produces, one entry per
     * cell, row after row.
     */
    private ArrayList<Aspect> synRows;
    private List<Aspect> forecastAspects;
    private List<Aspect> interAspects;
    /**
     * Twelve lists indexed by house number minus one (index 0 is the first house), rebuilt on each
     * forecast or solar calculation.
     */
    private List<ArrayList<Aspect>> forecastHouseAspects;
    /**
     * One list per AW.PLANETS value, indexed like the planets array; forecast selectors, the moon
     * mood and combined Rad1/Rad2 aspects are appended per natal or transit planet.
     */
    private List<ArrayList<Aspect>> forecastPositions;
    /**
     * Scratch slot that the SelectorBuilderTransits callback fills for the pair being examined;
     * calcForecastAspects reads it right after build and clears it before the next pair.
     */
    private Aspect aspectFound;

    /**
     * Grid of aspects, natal planets as rows and second-chart planets as columns. Synastry and
     * interaspect passes add a header row and column of Planet cells, so cell [i+1][j+1] holds
     * pair (i, j). The forecast pass uses no headers, so cell [i][j] holds the pair.
     */
    private Aspect[][] synAspectRows;
    /**
     * Transpose of synAspectRows, built only when that grid is square.
     */
    private Aspect[][] synApectCols;


    /**
     * Loads the chart model by id through ChartHandler and wraps it in ChartData inside the
     * callback. The chart is calculated here only if that callback has already set the data when
     * getChart returns; otherwise the object is left without calculated planets.
     */
    public ChartNatal(Context context, String cid) {
        super(context, Core.RADIX.Natal);
        new ChartHandler().getChart(cid, new ChartHandler.Fetched() {
            @Override
            public void fetched(ChartModel chartmodel) {
                setChartData(new ChartData(getContext(), chartmodel));
            }
        });
        if (getChartData() != null) {
            calculateChart(getChartData().isBirthTimeUnknown());
        }
    }

    /**
     * Uses the given data directly and calculates at once; data must not be null, since its
     * birth-time flag is read here.
     */
    public ChartNatal(Context context, ChartData data) {
        super(context, Core.RADIX.Natal);
        setChartData(data);
        calculateChart(getChartData().isBirthTimeUnknown());
    }

    /**
     * Takes the point opposite natal Pluto (its longitude plus 180, normalized) and asks
     * SwissChart for the moment Pluto reaches that point in the year passed in; the result is only
     * logged.
     */
    private void calculateAspect() {
        AW.PLANETS pl = AW.PLANETS.Pluto;
        // For example, Pluto at 250 degrees gives 430, which degToNorm is expected to bring back
        // to 70.
        double position = CalcHelper.degToNorm(planets[pl.getPlanetId()].getDecDegree() + 180);
        Log.d("ChartNatal", "calculate Conjunction-Date for " + pl.toString() + " (" + position + ") 2017");
        DateTime oppoDate = new SwissChart(getChartData().getChartDateUTC(), 2017, position).getAspectDateTime(pl);
        Log.d("ChartNatal",  "natal position = " + position);
        Log.d("ChartNatal",  "timeOfAspect = " + oppoDate.toString());

    }


    /*+++++++++++++++++++        transits     ++++++++++++++++++*/
    @Override
    public ChartSolar getChartSolar() {
        return chartSolar;
    }

    @Override
    public ChartForecast getChartForecast() {
        return chartForecast;
    }

    /**
     * Builds the transit forecast for forecastDate and compares it with this natal chart. When
     * freshCalculation is false, charts must be non-null because the four visibility masks are
     * copied from its chart data.
     */
    public void setChartForecast(DateTime forecastDate, boolean freshCalculation, Charts charts) {
        int showAspectsRadix;
        int showAspectsAspectarian;
        int showPlanetsRadix;
        int showPlanetsAspectarian;
        Location location = getChartData().getResidenceLocation();
        // The residence location is the default; the birth location is used only when the transit
        // settings name the birth location as reference place.
        if (UserSettings.getInstance().getSettings().getTransits().getReferencePlace() == Enums.Locations.BirthLocation.ordinal()) {
            location = getChartData().getBirthLocation();
        }

        if (freshCalculation) {
            showAspectsRadix = (int) UserSettings.getInstance().getSettings().getTransits().getOptionsInt().get(Constants.KEYS.AspectsTransitsRadix.getKey());
            showAspectsAspectarian = (int) UserSettings.getInstance().getSettings().getTransits().getOptionsInt().get(Constants.KEYS.AspectsTransitsAspectarian.getKey());
            showPlanetsRadix = (int) UserSettings.getInstance().getSettings().getTransits().getOptionsInt().get(Constants.KEYS.PlanetsTransitsRadix.getKey());
            showPlanetsAspectarian = (int) UserSettings.getInstance().getSettings().getTransits().getOptionsInt().get(Constants.KEYS.PlanetsTransitsAspectarian.getKey());
        } else {
            showAspectsRadix = charts.getChartData().getShowAspectsRadix();
            showAspectsAspectarian = charts.getChartData().getShowAspectsAspectarian();
            showPlanetsRadix = charts.getChartData().getShowPlanetsRadix();
            showPlanetsAspectarian = charts.getChartData().getShowPlanetsAspectarian();
        }
        // chartForecast must be assigned before the two calc steps below, because getAge and
        // checkForAspectsInRad1AndRad2 read it when the chart type is Transit.
        chartForecast = new ChartForecast(getContext(), forecastDate, getChartData().getHouseSystem(), location,
                showPlanetsRadix, showPlanetsAspectarian, showAspectsRadix, showAspectsAspectarian);
        chartForecast.calculateChart();
        calculateDoubleChart(chartForecast);
        // House aspects run first: they recreate forecastHouseAspects and forecastPositions, which
        // calcForecastAspects then appends to through its callbacks.
        calcForecastHouseAspects(chartForecast.getPlanets(), getHouses(), Core.RADIX.Transit);
        calcForecastAspects(chartForecast.getPlanets(), Core.RADIX.Transit);

    }

    /**
     * Finds conjunctions of the transit planets Sun, Mercury, Venus, Mars, Jupiter and Saturn with
     * the twelve natal house cusps and records a text selector for each one, both under the house
     * and under the planet. Transit planet idx is read from planets[idx] for every AW.PLANETS
     * value, so the array must be at least that long.
     */
    private void calcForecastHouseAspects(Planet[] planets, House[] houses, Core.RADIX chartType) {
        int countPlanets;
        ChartForecast.KEYWORD keyword;
        double orbsFound;
        AW.ASPECTS aspectToHouses;
        boolean isPos;
        boolean isAppl;
        String moonAspect;
        String housenr;
        String suffix;
        String selector;

        forecastPositions = new ArrayList<>();
        forecastHouseAspects = new ArrayList<>();
        countPlanets = AW.PLANETS.values().length;
        OrbSetModel oModel = chartType.getInterOrbSet();
        // Both lists are rebuilt empty on each call, so an unknown birth time leaves twelve empty
        // house lists and one empty list per planet rather than null.
        for (int i = 0; i < 12; i++) {
            forecastHouseAspects.add(new ArrayList<Aspect>());
        }
        for (int i = 0; i < countPlanets; i++) {
            forecastPositions.add(new ArrayList<Aspect>());
        }

        // Without a birth time the house cusps are not reliable, so no house aspect is searched.
        if (!(getChartData().isBirthTimeUnknown())) {
            for (int idx = 0; idx < countPlanets; idx++) {
                AW.PLANETS planet1 = planets[idx].getPlanetEnum();

                if (SelectorBuilder.isPlanet(planet1, new AW.PLANETS[]{AW.PLANETS.Sun, AW.PLANETS.Mercury, AW.PLANETS.Venus, AW.PLANETS.Mars, AW.PLANETS.Jupiter, AW.PLANETS.Saturn})) {
                    for (int house = 0; house < 12; house++) {
                        // Mercury, Jupiter and Saturn skip the first and tenth cusps (indices 0
                        // and 9); the other three planets are tested against all twelve cusps.
                        if (!(SelectorBuilder.isPlanet(planet1, new AW.PLANETS[]{AW.PLANETS.Mercury, AW.PLANETS.Jupiter, AW.PLANETS.Saturn}) && ((house + 1 == 1) || (house + 1 == 10)))) {
                            double otherPoint = houses[house].getPosition();
                            // The raw difference is not wrapped, so a conjunction across 0 degrees
                            // shows up near 360 instead of near 0.
                            orbsFound = Math.abs(otherPoint - planets[idx].getDecDegree());
                            double orb = oModel.getOrbForPlanetAndAspect(planet1.getPlanetId(), AW.ASPECTS.Conjunction.getAspectId());
                            aspectToHouses = null;
                            isPos = false;
                            // Only the conjunction orb of this planet is used. With orb 3, cusp 10
                            // and planet 12 give a difference of 2, inside 0 plus or minus 3, so
                            // isPos is true. Cusp 359 and planet 1 give 358, inside 360 plus or
                            // minus 3, so the conjunction is found with 360 as reference.
                            if ((orbsFound >= 0 - orb) && (orbsFound <= 0 + orb)) {
                                aspectToHouses = AW.ASPECTS.Conjunction;
                                isPos = true;
                            } else if ((orbsFound >= 360 - orb) && (orbsFound <= 360 + orb)) {
                                aspectToHouses = AW.ASPECTS.Conjunction;
                            }

                            if (aspectToHouses != null) {
                                // The reference point passed (0 or 360) matches the window the
                                // difference fell into, so isAspectAppl measures against the right
                                // side of the circle.
                                isAppl = isAspectAppl(otherPoint, planets[idx], orbsFound, true, isPos ? 0 : 360);

                                keyword = ChartForecast.KEYWORD.nextWeeks;
                                if (SelectorBuilder.isPlanet(planet1, new AW.PLANETS[]{AW.PLANETS.Mercury, AW.PLANETS.Mars})) {
                                    keyword = ChartForecast.KEYWORD.theseDays;
                                }

                                suffix = "";
                                // Mercury is kept only when it is direct on the fourth cusp, or
                                // applying and direct on the seventh. Any other Mercury hit jumps
                                // to the next cusp with no entry.
                                if (planet1 == AW.PLANETS.Mercury) {
                                    // Mercury only counts when direct on the 4th cusp or applying direct on the 7th cusp
                                    boolean directInFourth = (house + 1 == 4) && !planets[idx].isRetrograde();
                                    boolean applyingInSeventh = (house + 1 == 7) && isAppl && !planets[idx].isRetrograde();
                                    if (!directInFourth && !applyingInSeventh) {
                                        continue;
                                    }
                                    suffix = "_ME2_direkt";
                                }

                                // House labels are AC1 for the first cusp, MC1 for the tenth and a
                                // two-digit number with S1 for the rest; index 3 gives 04S1 and
                                // index 11 gives 12S1.
                                if (house + 1 == 1) {
                                    housenr = "AC1";
                                } else if (house + 1 == 10) {
                                    housenr = "MC1";
                                    // Only an applying Venus on the tenth cusp gets an age suffix;
                                    // an age of 26 full years picks _1Alter0-27 and 27 picks
                                    // _1Alter27-99.
                                    if (isAppl && planet1 == AW.PLANETS.Venus) {
                                        suffix = getAge(chartType) < 27 ? "_1Alter0-27" : "_1Alter27-99";
                                    }
                                } else {
                                    housenr = String.format("%02dS1", house + 1);
                                }

                                // Sun, Mercury, Venus and Mars get a plain selector such as
                                // Trs_<planet selector>2_04S1_000 followed by the applying string
                                // and any suffix; Jupiter and Saturn go through the moon test
                                // below instead.
                                if (!(SelectorBuilder.isPlanet(planet1, new AW.PLANETS[]{AW.PLANETS.Saturn, AW.PLANETS.Jupiter}))) {
                                    selector = String.format("%s_%s2_%s_000%s%s", "Trs", planet1.getPlanetSelector(), housenr, SelectorBuilder.getApplStr(isAppl), suffix);
                                    forecastHouseAspects.get(house).add(new Aspect(planets[idx], selector, keyword, house));
                                    forecastPositions.get(idx).add(new Aspect(planets[idx], selector, keyword, idx));
                                } else {
                                    // For Jupiter and Saturn the cusp and planet are compared
                                    // again with a 15-degree orb; an entry is added only when
                                    // SelectorBuilder accepts the resulting aspect string.
                                    moonAspect = getMoonAspect(otherPoint, planets[idx].getDecDegree(), 15);
                                    if (SelectorBuilder.isMoonAspect(moonAspect)) {
                                        // The conjunction code 000 is written as KON in this
                                        // selector.
                                        if (moonAspect.equalsIgnoreCase("000")) {
                                            moonAspect = "KON";
                                        }
                                        keyword = ChartForecast.KEYWORD.theseWeeks;
                                        selector = String.format("%s_%s2_%s_KON_%s_MO2_%s_%s", "Trs", planet1.getPlanetSelector(), housenr, "Trs", housenr, moonAspect);
                                        forecastHouseAspects.get(house).add(new Aspect(planets[idx], selector, keyword, house));
                                        forecastPositions.get(idx).add(new Aspect(planets[idx], selector, keyword, idx));
                                    }
                                }

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Compares every natal planet with every transit or solar planet, builds a selector for each
     * aspect through SelectorBuilderTransits, and fills forecastAspects and the header-less
     * synAspectRows grid. It relies on forecastPositions and forecastHouseAspects already created
     * by calcForecastHouseAspects.
     */
    private void calcForecastAspects(Planet[] targetPlanets, Core.RADIX chartType) {
        forecastAspects = new ArrayList<>();

        int countPlanets = AW.PLANETS.values().length;
        int countAspects = AW.ASPECTS.values().length;
        Aspect gridPoint = new Aspect(AW.GRID_TYPE.None);
        boolean isAppl = false;
        OrbSetModel oModel = chartType.getInterOrbSet();
        // The check depends only on the number of AW.PLANETS values, since
        // calcForecastHouseAspects creates one list per value even when the birth time is unknown.
        if (forecastPositions.size() >= 2) {
            // The moon mood entry is added to position list 1 and uses the second-chart planet at
            // index 1.
            String moonMood = getTransitMoon(getMoon(), targetPlanets[1]);
            forecastPositions.get(1).add(new Aspect(moonMood, ChartForecast.KEYWORD.todayMoonMood, 1, getMoon(), true, true));
            // This grid has no header row or column, unlike the synastry and interaspect grids, so
            // pair (i, j) sits at [i][j] and the [0][0] cell set next is overwritten by the first
            // pair.
            synAspectRows = new Aspect[countPlanets][countPlanets];
            synAspectRows[0][0] = gridPoint;

            for (int i = 0; i < countPlanets; i++) {
                AW.PLANETS planet1 = getPlanets()[i].getPlanetEnum();

                for (int j = 0; j < countPlanets; j++) {
                    AW.PLANETS planet2 = targetPlanets[j].getPlanetEnum();

                    double point1 = getPlanets()[i].getDecDegree();
                    double point2 = targetPlanets[j].getDecDegree();
                    double s1 = getPlanets()[i].getSpeed();
                    double s2 = targetPlanets[j].getSpeed();
                    AW.ASPECTS aspect1 = null;

                    Aspect gridPoint2 = new Aspect(AW.GRID_TYPE.Grid, getPlanets()[i], targetPlanets[j]);
                    // For transit and solar charts the natal planet's speed is treated as zero, so
                    // only the moving planet's direction decides whether the aspect is applying.
                    if ((chartType == Core.RADIX.Transit) || (chartType == Core.RADIX.Solar)) {
                        s1 = 0;
                    }

                    double difference = 0;
                    double orbsFound = 0;
                    // Aspects are tested in enum order and the loop stops at the first one whose
                    // window contains the distance, so when two windows overlap, the earlier
                    // aspect wins.
                    difference = CalcHelper.minDistance(point2, point1);
                    for (int aspect = 0; aspect < countAspects; aspect++) {
                        int aspectPoint = AW.ASPECTS.values()[aspect].getAspectDegree();
                        double orbPoint1 = oModel.getOrbForPlanetAndAspect(planet1.getPlanetId(), aspect);
                        double orbPoint2 = oModel.getOrbForPlanetAndAspect(targetPlanets[j].getPlanetEnum().getPlanetId(), aspect);
                        double orbs = 0;
                        // Combines the two planets' orbs for this aspect. With orbs 8 and 6,
                        // LargerValue gives 8, SmallerValue gives 6 and any other mode gives their
                        // mean, 7.
                        switch (orbCalculationMode) {
                            case LargerValue: {
                                orbs = Math.max(orbPoint1, orbPoint2);
                            }
                            break;
                            case SmallerValue: {
                                orbs = Math.min(orbPoint1, orbPoint2);
                            }
                            break;
                            default: {
                                orbs = (orbPoint1 + orbPoint2) / 2;
                            }
                            break;
                        }
                        if ((difference >= aspectPoint - orbs) && (difference <= aspectPoint + orbs)) {
                            double s1S2 = (s1 - s2 < 0 ? -1 : 1);
                            double diff = CalcHelper.awiMinDifference(point2, point1);
                            aspect1 = AW.ASPECTS.values()[aspect];
                            // orbsFound keeps its sign: a distance of 88 against a 90-degree
                            // aspect gives -2, and 93 gives 3.
                            orbsFound = difference - aspectPoint;
                            // maxInteraspectsOrbit only ever grows here; it is shared with the
                            // synastry and interaspect passes and is not reset in this method.
                            if (Math.abs(orbsFound) > maxInteraspectsOrbit) {
                                maxInteraspectsOrbit = Math.abs(orbsFound);
                            }
                            double absObrs = orbsFound;
                            double s1s2Dif = ((absObrs < 0 ? -1 : 1));
                            // Applying means the product of three signs is negative. With s1 = 0
                            // and s2 = 1 the first sign is -1; a positive diff gives 1 and
                            // orbsFound -2 gives -1, so the product is 1 and the aspect is
                            // separating.
                            isAppl = ((s1S2 * (diff < 0 ? -1 : 1) * s1s2Dif) < 0);
                            break;

                        }
                    }

                    if (aspect1 != null) {


                        // Both moon strings compare a planet with the second-chart planet at index
                        // 1, using a 15-degree orb; either may be null when no aspect lies in
                        // range.
                        String moon1 = getMoonAspect(targetPlanets[j].getDecDegree(), targetPlanets[1].getDecDegree(), 15);
                        String moon2 = getMoonAspect(getPlanets()[i].getDecDegree(), targetPlanets[1].getDecDegree(), 15);

                        Planet finalPlanet1 = getPlanets()[i];
                        Planet finalPlanet2 = targetPlanets[j];
                        boolean inRadix = true;
                        boolean inAspectarian = true;


                        if (chartType == Core.RADIX.Solar) {
                            // Shift binds tighter than the bitwise and, so this tests mask & (1 <<
                            // id). With mask 5 (binary 101) and aspect id 2 the test gives 4, so
                            // the aspect is shown; with id 1 it gives 0 and it is hidden.
                            inRadix = (getChartSolar().getChartData().getShowAspectsRadix() & 1 << aspect1.getAspectId()) != 0;
                            inAspectarian = (getChartSolar().getChartData().getShowAspectsAspectarian() & 1 << aspect1.getAspectId()) != 0;
                        } else if (chartType == Core.RADIX.Transit) {
                            inRadix = (getChartForecast().getChartData().getShowAspectsRadix() & 1 << aspect1.getAspectId()) != 0;
                            inAspectarian = (getChartForecast().getChartData().getShowAspectsAspectarian() & 1 << aspect1.getAspectId()) != 0;
                        }

                        SelectorBuilderTransits sb = new SelectorBuilderTransits();
                        Planet copyPlanet1 = getPlanets()[i];
                        int selectedAge = getAge(chartType);
                        boolean targetRetro = targetPlanets[j].isRetrograde();
                        // The anonymous callback can only capture effectively final locals, so the
                        // loop values are copied into final variables first.
                        final boolean finalShowAspectInRadix = inRadix;
                        final boolean finalShowAspectInAspectarian = inAspectarian;
                        final AW.ASPECTS finalAspect1 = aspect1;
                        final double finalOrbsFound = orbsFound;
                        final int finalI = i;
                        final boolean finalIsAppl = isAppl;
                        final Core.RADIX finalChartType = chartType;
                        // The builder reports its results through the callback: house entries,
                        // position entries, the found aspect with its selector, and a request to
                        // look for matching aspects in both charts.
                        sb.build(aspect1, copyPlanet1, planet2, moon1, moon2, selectedAge, isAppl, targetRetro, new SelectorBuilderTransits.Callback() {
                            @Override
                            public void addToHouseAspects(Planet planet, String name, ChartForecast.KEYWORD keyword, AW.ASPECTS aspect) {
                                addAspectToHouseAspects(planet, name, keyword, aspect, finalShowAspectInRadix, finalShowAspectInAspectarian);
                            }

                            @Override
                            public void addToHouseAspects(Planet pl, String moonAspect, ChartForecast.KEYWORD keyword, int house) {
                                addAspectToHouseAspects(moonAspect, keyword, house, pl, finalShowAspectInRadix, finalShowAspectInAspectarian);
                            }

                            @Override
                            public void addAspectToPosition(String moonAspect, ChartForecast.KEYWORD keyword, Planet firstPlanet) {
                                if (finalPlanet1.showInRadix() || finalPlanet1.showInAspectarian() || finalPlanet2.showInRadix() || finalPlanet2.showInAspectarian()) {
                                    addAspectToPositions(moonAspect, keyword, finalI, firstPlanet, finalShowAspectInRadix, finalShowAspectInAspectarian);
                                }
                            }

                            @Override
                            public void aspectFound(String selectorToNext, ChartForecast.KEYWORD keyword) {
                                setAspectFound(new Aspect(AW.GRID_TYPE.Aspect, finalAspect1, keyword, finalPlanet1, finalPlanet2, finalOrbsFound, selectorToNext, finalIsAppl, finalShowAspectInRadix, finalShowAspectInAspectarian));
                            }

                            @Override
                            public void checkForAspectsIn1And2(AW.PLANETS planet, String moonAspect) {
                                checkForAspectsInRad1AndRad2(finalI, planet, moonAspect, finalChartType);
                            }
                        });

                        // With an unknown birth time a sensitive natal point contributes no
                        // aspect; any aspect the callback stored is dropped so it cannot carry
                        // over to the next pair.
                        if (getChartData().isBirthTimeUnknown() && AW.isSensitivePoint(planet1)) {
                            synAspectRows[i][j] = gridPoint2;
                            setAspectFound(null);
                        } else {
                            // When the builder reported nothing, a plain aspect with no keyword
                            // and an empty selector is recorded, so every found aspect still
                            // appears in forecastAspects.
                            Aspect tmp = getAspectFound();
                            if (tmp == null) {
                                tmp = new Aspect(AW.GRID_TYPE.Aspect, aspect1, null, finalPlanet1, finalPlanet2, orbsFound, "", isAppl, inRadix, inAspectarian);
                            }
                            forecastAspects.add(tmp);
                            synAspectRows[i][j] = tmp;
                            // Cleared after each pair so the next pair starts without a stale
                            // result.
                            setAspectFound(null);
                        }
                    } else {
                        synAspectRows[i][j] = gridPoint2;
                    }
                }
            }
        }
        // Runs even when no grid was built in this call, in which case the previous grid, if any,
        // is transposed again.
        transponateSynastryMatrix();
    }


    private void setAspectFound(Aspect aspect) {
        aspectFound = aspect;
    }

    private Aspect getAspectFound() {
        return aspectFound;
    }


    /**
     * Builds the moon mood selector from where the second planet stands inside its 30-degree sign,
     * adding the element of the moon's sign only in the 15 to 27 degree band.
     */
    private String getTransitMoon(Planet moon, Planet sunTr) {
        double position = sunTr.getDecDegree();
        String moon1 = "";
        String moon2 = "";

        // The remainder is the offset inside the current sign; for a position of 47.5 it is 17.5,
        // which falls in the 15 to 27 band.
        double mPosition = position % 30;

        if ((mPosition >= 0) && (mPosition <= 3)) {
            moon2 = "MO2Winkel0-3";

        } else if ((mPosition > 3) && (mPosition <= 15)) {
            moon2 = "MO2Winkel03-15";

        } else if ((mPosition > 15) && (mPosition <= 27)) {
            // The element letters are F, E, L and W for fire, earth, air and water.
            switch (moon.getPlanetSign().getSignElement()) {
                case Fire: {
                    moon1 = "F";
                }
                break;
                case Earth: {
                    moon1 = "E";
                }
                break;
                case Air: {
                    moon1 = "L";
                }
                break;
                case Water: {
                    moon1 = "W";
                }
                break;
            }
            moon2 = "MO2Winkel15-27";
            // Only this band returns the longer form with both the element letter and the band.
            return String.format("Ber_MO2_%s_Ber_MO1_%s_%s", CalcHelper.getSign(sunTr.getDecDegree()).getSignSelector(), moon1, moon2);
        } else if ((mPosition > 27) && (mPosition <= 30)) {
            moon2 = "MO2Winkel27-30";
        }


        // Bands 0 to 3, 3 to 15 and 27 to 30 return the sign selector with the band; if no band
        // matched, moon2 stays empty.
        return String.format("Ber_MO2_%s_%s", CalcHelper.getSign(sunTr.getDecDegree()).getSignSelector(), moon2);


    }

    /**
     * Looks for a natal planet that aspects the given row planet both in this chart's own grid and
     * in the solar or forecast chart's grid, limited to Jupiter through Pluto, and records each
     * such match with a Rad2/Rad1 selector in that planet's position list.
     */
    private void checkForAspectsInRad1AndRad2(int planet, AW.PLANETS first, String moonAspect, Core.RADIX chartType) {
        int countPlanets;
        Aspect[][] aspectRows2;
        // aspectRows is this chart's own grid; aspectRows2 comes from the solar chart for Solar
        // and from the forecast chart for every other type, so the matching chart must already be
        // calculated.
        if (chartType == Core.RADIX.Solar) {
            aspectRows2 = chartSolar.aspectRows;
        } else {
            aspectRows2 = chartForecast.aspectRows;
        }

        countPlanets = getPlanets().length;
        // The start index depends on the planet named by first: Moon starts at 2, Mercury at 3,
        // Venus at 4, Mars at 5, and any other planet at 1.
        int startPlanet = 1;
        if (first == AW.PLANETS.Moon) {
            startPlanet = 2;
        } else if (first == AW.PLANETS.Mercury) {
            startPlanet = 3;
        } else if (first == AW.PLANETS.Venus) {
            startPlanet = 4;
        } else if (first == AW.PLANETS.Mars) {
            startPlanet = 5;
        }


        String targetPlanet = "";

        for (int i = startPlanet; i < countPlanets; i++) {
            // Both grids are indexed [planet][i] and both cells must hold a real aspect; only
            // Jupiter, Saturn, Uranus, Neptune and Pluto qualify as the second planet.
            if ((aspectRows[planet][i].getAspectType() == AW.GRID_TYPE.Aspect) && (aspectRows2[planet][i].getAspectType() == AW.GRID_TYPE.Aspect)
                    && (SelectorBuilder.isPlanet(getPlanets()[i].getPlanetEnum(), new AW.PLANETS[]{AW.PLANETS.Jupiter, AW.PLANETS.Saturn, AW.PLANETS.Uranus, AW.PLANETS.Neptune, AW.PLANETS.Pluto}))) {

                targetPlanet = String.format("Rad2_%s2_%s2_ASP_Rad1_%s1_%s1_ASP_%s", first.getPlanetSelector(), getPlanets()[i].getPlanetEnum().getPlanetSelector(), first.getPlanetSelector(), getPlanets()[i].getPlanetEnum().getPlanetSelector(), moonAspect);

                if (aspectRows[planet][i].showAspect() && aspectRows2[planet][i].showAspect()) {
                    Aspect aspect = aspectRows2[planet][i];
                    // The selector is set on the Aspect object held in the second chart's grid, so
                    // that grid cell also carries the new selector and keyword; the same object is
                    // then listed under the planet.
                    aspect.setSelector(targetPlanet, ChartForecast.KEYWORD.todayAttribute);
                    forecastPositions.get(planet).add(aspect);
                }
            }
        }
    }

    /**
     * Adds an entry for a 1-based house number to the 0-based house lists, unless the birth time
     * is unknown.
     */
    private void addAspectToHouseAspects(String selector, ChartForecast.KEYWORD keyword, int house, Planet planet1, boolean showInRadix, boolean showInAspectarian) {
        Aspect aspect;
        int pos;
        if (!getChartData().isBirthTimeUnknown()) {
            // House 1 goes to index 0 and house 12 to index 11; a value of 13 is clamped to 11 and
            // 0 to index 0, while the Aspect keeps the unclamped number.
            pos = house - 1;
            if (pos == 12) {
                pos--;
            }
            if (pos == -1) {
                pos++;
            }

            aspect = new Aspect(selector, keyword, house, planet1, showInRadix, showInAspectarian);
            forecastHouseAspects.get(pos).add(aspect);
        }
    }

    /**
     * pos must be a valid index into forecastPositions, one list per AW.PLANETS value.
     */
    private void addAspectToPositions(String selector, ChartForecast.KEYWORD keyword, int pos, Planet planet1, boolean showInRadix, boolean showInAspectarian) {
        Aspect aspect;
        aspect = new Aspect(selector, keyword, pos, planet1, showInRadix, showInAspectarian);
        forecastPositions.get(pos).add(aspect);
    }

    /**
     * Maps angle aspects to 0-based houses: AC conjunction to the first (0), AC opposition to the
     * seventh (6), MC conjunction to the tenth (9) and MC opposition to the fourth (3). Any other
     * planet or aspect adds nothing, and the birth-time flag is not checked here.
     */
    private void addAspectToHouseAspects(Planet planet, String name, ChartForecast.KEYWORD keyword, AW.ASPECTS aspect, boolean showInRadix, boolean showInAspectarian) {
        Aspect pAspect;
        AW.PLANETS planet1 = planet.getPlanetEnum();
        if ((planet1 == AW.PLANETS.AC) && (aspect == AW.ASPECTS.Conjunction)) {
            pAspect = new Aspect(name, keyword, 0, planet, showInRadix, showInAspectarian);
            forecastHouseAspects.get(0).add(pAspect);
        } else if ((planet1 == AW.PLANETS.AC) && (aspect == AW.ASPECTS.Opposition)) {
            pAspect = new Aspect(name, keyword, 6, planet, showInRadix, showInAspectarian);
            forecastHouseAspects.get(6).add(pAspect);
        } else if ((planet1 == AW.PLANETS.MC) && (aspect == AW.ASPECTS.Conjunction)) {
            pAspect = new Aspect(name, keyword, 9, planet, showInRadix, showInAspectarian);
            forecastHouseAspects.get(9).add(pAspect);
        } else if ((planet1 == AW.PLANETS.MC) && (aspect == AW.ASPECTS.Opposition)) {
            pAspect = new Aspect(name, keyword, 3, planet, showInRadix, showInAspectarian);
            forecastHouseAspects.get(3).add(pAspect);
        }
    }

    /**
     * Returns the age in whole years at the date of the solar chart for Solar and of the forecast
     * chart for any other type, so that chart must exist.
     */
    private int getAge(Core.RADIX chartType) {
        DateTime dt;
        if (chartType == Core.RADIX.Solar) {
            dt = getChartSolar().getChartData().getChartDateUTC();
        } else {
            dt = getChartForecast().getChartData().getChartDateUTC();
        }
        // yearsBetween counts only completed years: a date one day before the 27th birthday gives
        // 26.
        return Years.yearsBetween(getChartData().getChartDate(), dt).getYears();
    }


    /**
     * Builds the solar return for the given year and compares it with this chart through the same
     * house and planet passes as the forecast. When freshCalculation is false, charts must be
     * non-null.
     */
    public void setChartSolar(int year, boolean freshCalculation, Charts charts) {
        int showAspectsRadix;
        int showAspectsAspectarian;
        int showPlanetsRadix;
        int showPlanetsAspectarian;
        Location location = getChartData().getResidenceLocation();
        if (UserSettings.getInstance().getSettings().getReturnCharts().getReferencePlace() == Enums.Locations.BirthLocation.ordinal()) {
            location = getChartData().getBirthLocation();
        }

        if (freshCalculation) {
            showAspectsRadix = (int) UserSettings.getInstance().getSettings().getReturnCharts().getOptionsInt().get(Constants.KEYS.AspectsSolarRadix.getKey());
            showAspectsAspectarian = (int) UserSettings.getInstance().getSettings().getReturnCharts().getOptionsInt().get(Constants.KEYS.AspectsSolarAspectarian.getKey());
            showPlanetsRadix = (int) UserSettings.getInstance().getSettings().getReturnCharts().getOptionsInt().get(Constants.KEYS.PlanetsSolarRadix.getKey());
            showPlanetsAspectarian = (int) UserSettings.getInstance().getSettings().getReturnCharts().getOptionsInt().get(Constants.KEYS.PlanetsSolarAspectarian.getKey());
        } else {
            showAspectsRadix = charts.getChartData().getShowAspectsRadix();
            showAspectsAspectarian = charts.getChartData().getShowAspectsAspectarian();
            showPlanetsRadix = charts.getChartData().getShowPlanetsRadix();
            showPlanetsAspectarian = charts.getChartData().getShowPlanetsAspectarian();
        }

        // The solar chart receives the natal date, the target year and the natal Sun longitude;
        // the planets array is indexed by the enum ordinal here.
        chartSolar = new ChartSolar(getContext(), getChartData().getChartDate(), year, planets[AW.PLANETS.Sun.ordinal()].getDecDegree(), getChartData().getHouseSystem(), location,
                showPlanetsRadix, showPlanetsAspectarian, showAspectsRadix, showAspectsAspectarian);
        // chartSolar is assigned before the passes because getAge, the visibility checks and
        // checkForAspectsInRad1AndRad2 read it for the Solar type.
        chartSolar.calculateChart();
        calculateDoubleChart(chartSolar);
        calcForecastHouseAspects(chartSolar.getPlanets(), getHouses(), Core.RADIX.Solar);
        calcForecastAspects(chartSolar.getPlanets(), Core.RADIX.Solar);
    }

    /**
     * Sets one shared pair of visibility masks on both charts, recalculates both, then builds the
     * combined chart from them; no aspect pass runs here.
     */
    public void setChartCombine(ChartNatal combine, boolean freshCalculation) {
        boolean keepBirthTimeEmpty = getChartData().isBirthTimeUnknown() || combine.getChartData().isBirthTimeUnknown();
        if (freshCalculation) {
            int showPlanetsRadix = (int) UserSettings.getInstance().getSettings().getCompcomb().getOptionsInt().get(Constants.KEYS.PlanetsComparesRadix.getKey());
            int showPlanetsAspectarian = (int) UserSettings.getInstance().getSettings().getCompcomb().getOptionsInt().get(Constants.KEYS.PlanetsComparesAspectarian.getKey());
            // Sensitive points are filtered when either chart lacks a birth time, and the same
            // result goes to both charts; index 0 holds the radix mask and index 1 the aspectarian
            // mask.
            int[] showPlanets = getShowPlanetsWithoutSensitives(keepBirthTimeEmpty, showPlanetsRadix, showPlanetsAspectarian);
            getChartData().setShowAspects((int) UserSettings.getInstance().getSettings().getCompcomb().getOptionsInt().get(Constants.KEYS.AspectsComparesRadix.getKey()), (int) UserSettings.getInstance().getSettings().getCompcomb().getOptionsInt().get(Constants.KEYS.AspectsComparesAspectarian.getKey()), Core.RADIX.Combine);
            getChartData().setShowPlanets(showPlanets[0], showPlanets[1], Core.RADIX.Combine);
            combine.getChartData().setShowPlanets(showPlanets[0], showPlanets[1], Core.RADIX.Combine);
            combine.getChartData().setShowAspects((int) UserSettings.getInstance().getSettings().getCompcomb().getOptionsInt().get(Constants.KEYS.AspectsComparesRadix.getKey()), (int) UserSettings.getInstance().getSettings().getCompcomb().getOptionsInt().get(Constants.KEYS.AspectsComparesAspectarian.getKey()), Core.RADIX.Combine);
        }
        // The masks are written before both charts are recalculated and before ChartCombine is
        // built from them.
        calculateChart(getChartData().isBirthTimeUnknown());
        combine.calculateChart(combine.getChartData().isBirthTimeUnknown());


        chartCombine = new ChartCombine(getContext(), this, combine);
    }

    @Override
    public ChartCombine getChartCombine() {
        return chartCombine;
    }

    /**
     * Same steps as setChartCombine with the composite chart type and a ChartComposit at the end.
     */
    public void setChartComposit(ChartNatal composit, boolean freshCalculation) {
        boolean keepBirthTimeEmpty = getChartData().isBirthTimeUnknown() || composit.getChartData().isBirthTimeUnknown();
        if (freshCalculation) {
            int showPlanetsRadix = (int) UserSettings.getInstance().getSettings().getCompcomb().getOptionsInt().get(Constants.KEYS.PlanetsComparesRadix.getKey());
            int showPlanetsAspectarian = (int) UserSettings.getInstance().getSettings().getCompcomb().getOptionsInt().get(Constants.KEYS.PlanetsComparesAspectarian.getKey());
            int[] showPlanets = getShowPlanetsWithoutSensitives(keepBirthTimeEmpty, showPlanetsRadix, showPlanetsAspectarian);
            getChartData().setShowAspects((int) UserSettings.getInstance().getSettings().getCompcomb().getOptionsInt().get(Constants.KEYS.AspectsComparesRadix.getKey()), (int) UserSettings.getInstance().getSettings().getCompcomb().getOptionsInt().get(Constants.KEYS.AspectsComparesAspectarian.getKey()), Core.RADIX.Composit);
            getChartData().setShowPlanets(showPlanets[0], showPlanets[1], Core.RADIX.Composit);
            composit.getChartData().setShowPlanets(showPlanets[0], showPlanets[1], Core.RADIX.Composit);
            composit.getChartData().setShowAspects((int) UserSettings.getInstance().getSettings().getCompcomb().getOptionsInt().get(Constants.KEYS.AspectsComparesRadix.getKey()), (int) UserSettings.getInstance().getSettings().getCompcomb().getOptionsInt().get(Constants.KEYS.AspectsComparesAspectarian.getKey()), Core.RADIX.Composit);
        }
        calculateChart(getChartData().isBirthTimeUnknown());
        composit.calculateChart(composit.getChartData().isBirthTimeUnknown());
        chartComposit = new ChartComposit(getContext(), this, composit);
    }

    @Override
    public ChartComposit getChartComposit() {
        return chartComposit;
    }

    /**
     * Builds the progression from the birth location and house system, stores the masks in the
     * progression's own chart data, calculates it and compares its planets with the natal planets.
     */
    public void setChartProgression(DateTime progressionDate, boolean freshCalculation, Charts charts) {
        chartProgression = new ChartProgression(getContext(), this, progressionDate, getChartData().getBirthLocation().getLatitude(), getChartData().getBirthLocation().getLongitude(), getChartData().getHouseSystem().getSwissChar());
        final int showAspectsRadix;
        final int showAspectsAspectarian;
        int showPlanetsRadix;
        int showPlanetsAspectarian;
        if (freshCalculation) {
            showAspectsRadix = (int) UserSettings.getInstance().getSettings().getDirprog().getOptionsInt().get(Constants.KEYS.AspectsProgDirectionsRadix.getKey());
            showAspectsAspectarian = (int) UserSettings.getInstance().getSettings().getDirprog().getOptionsInt().get(Constants.KEYS.AspectsProgDirectionsAspectarian.getKey());
            showPlanetsRadix = (int) UserSettings.getInstance().getSettings().getDirprog().getOptionsInt().get(Constants.KEYS.PlanetsProgDirectionsRadix.getKey());
            showPlanetsAspectarian = (int) UserSettings.getInstance().getSettings().getDirprog().getOptionsInt().get(Constants.KEYS.PlanetsProgDirectionsAspectarian.getKey());
        } else {
            showAspectsRadix = charts.getChartData().getShowAspectsRadix();
            showAspectsAspectarian = charts.getChartData().getShowAspectsAspectarian();
            showPlanetsRadix = charts.getChartData().getShowPlanetsRadix();
            showPlanetsAspectarian = charts.getChartData().getShowPlanetsAspectarian();
        }
        // The masks are written into the progression's chart data before calculateChart runs.
        chartProgression.getChartData().setShowAspects(showAspectsRadix, showAspectsAspectarian, Core.RADIX.Progression);
        chartProgression.getChartData().setShowPlanets(showPlanetsRadix, showPlanetsAspectarian, Core.RADIX.Progression);

        chartProgression.calculateChart();
        calculateDoubleChart(chartProgression);
        // Passes false for keepBirthTimeEmpty, so sensitive points are not filtered in this
        // comparison.
        calculateInteraspects(chartProgression.getPlanets(), false, showAspectsRadix, showAspectsAspectarian);
    }

    @Override
    public ChartProgression getChartProgression() {
        return chartProgression;
    }

    @Override
    public ChartDegreeDirection getChartDegreeDirection() {
        return chartDegreeDirection;
    }

    /**
     * Same steps as setChartProgression, with degreeShift passed to the degree direction chart.
     */
    public void setChartDegreeDirection(DateTime progressionDate, double degreeShift, boolean freshCalculation, Charts charts) {
        chartDegreeDirection = new ChartDegreeDirection(getContext(), this, progressionDate, getChartData().getBirthLocation().getLatitude(), getChartData().getBirthLocation().getLongitude(), getChartData().getHouseSystem().getSwissChar(), degreeShift);
        final int showAspectsRadix;
        final int showAspectsAspectarian;
        int showPlanetsRadix;
        int showPlanetsAspectarian;
        if (freshCalculation) {
            showAspectsRadix = (int) UserSettings.getInstance().getSettings().getDirprog().getOptionsInt().get(Constants.KEYS.AspectsProgDirectionsRadix.getKey());
            showAspectsAspectarian = (int) UserSettings.getInstance().getSettings().getDirprog().getOptionsInt().get(Constants.KEYS.AspectsProgDirectionsAspectarian.getKey());
            showPlanetsRadix = (int) UserSettings.getInstance().getSettings().getDirprog().getOptionsInt().get(Constants.KEYS.PlanetsProgDirectionsRadix.getKey());
            showPlanetsAspectarian = (int) UserSettings.getInstance().getSettings().getDirprog().getOptionsInt().get(Constants.KEYS.PlanetsProgDirectionsAspectarian.getKey());
        } else {
            showAspectsRadix = charts.getChartData().getShowAspectsRadix();
            showAspectsAspectarian = charts.getChartData().getShowAspectsAspectarian();
            showPlanetsRadix = charts.getChartData().getShowPlanetsRadix();
            showPlanetsAspectarian = charts.getChartData().getShowPlanetsAspectarian();
        }
        chartDegreeDirection.getChartData().setShowAspects(showAspectsRadix, showAspectsAspectarian, Core.RADIX.DegreeDirection);
        chartDegreeDirection.getChartData().setShowPlanets(showPlanetsRadix, showPlanetsAspectarian, Core.RADIX.DegreeDirection);

        chartDegreeDirection.calculateChart();
        calculateDoubleChart(chartDegreeDirection);
        calculateInteraspects(chartDegreeDirection.getPlanets(), false, showAspectsRadix, showAspectsAspectarian);
    }

    /**
     * Masks are read first, and the direction chart is built for the given planet and its
     * longitude before they are applied.
     */
    public void setChartPlanetArcDirection(DateTime progressionDate, AW.PLANETS planet, double planetDecDegree, boolean freshCalculation, Charts charts) {
        int showAspectsRadix;
        int showAspectsAspectarian;
        int showPlanetsRadix;
        int showPlanetsAspectarian;
        if (freshCalculation) {
            showAspectsRadix = (int) UserSettings.getInstance().getSettings().getDirprog().getOptionsInt().get(Constants.KEYS.AspectsProgDirectionsRadix.getKey());
            showAspectsAspectarian = (int) UserSettings.getInstance().getSettings().getDirprog().getOptionsInt().get(Constants.KEYS.AspectsProgDirectionsAspectarian.getKey());
            showPlanetsRadix = (int) UserSettings.getInstance().getSettings().getDirprog().getOptionsInt().get(Constants.KEYS.PlanetsProgDirectionsRadix.getKey());
            showPlanetsAspectarian = (int) UserSettings.getInstance().getSettings().getDirprog().getOptionsInt().get(Constants.KEYS.PlanetsProgDirectionsAspectarian.getKey());
        } else {
            showAspectsRadix = charts.getChartData().getShowAspectsRadix();
            showAspectsAspectarian = charts.getChartData().getShowAspectsAspectarian();
            showPlanetsRadix = charts.getChartData().getShowPlanetsRadix();
            showPlanetsAspectarian = charts.getChartData().getShowPlanetsAspectarian();
        }
        chartPlanetArcDirection = new ChartPlanetArcDirection(getContext(), this, progressionDate, getChartData().getBirthLocation().getLatitude(), getChartData().getBirthLocation().getLongitude(), getChartData().getHouseSystem().getSwissChar(), planet, planetDecDegree);
        chartPlanetArcDirection.getChartData().setShowAspects(showAspectsRadix, showAspectsAspectarian, Core.RADIX.PlanetArcDirection);
        chartPlanetArcDirection.getChartData().setShowPlanets(showPlanetsRadix, showPlanetsAspectarian, Core.RADIX.PlanetArcDirection);

        // This chart is computed with calculateDirectionChart rather than calculateChart.
        chartPlanetArcDirection.calculateDirectionChart();
        calculateDoubleChart(chartPlanetArcDirection);
        calculateInteraspects(chartPlanetArcDirection.getPlanets(), false, showAspectsRadix, showAspectsAspectarian);
    }

    @Override
    public ChartPlanetArcDirection getChartPlanetArcDirection() {
        return chartPlanetArcDirection;
    }

    /**
     * Builds mirror points on the given axis, using the mirror point settings for fresh masks.
     */
    public void setChartMirrorPoints(AW.MirrorAxe axe, boolean freshCalculation, Charts charts) {
        int showAspectsRadix;
        int showAspectsAspectarian;
        int showPlanetsRadix;
        int showPlanetsAspectarian;

        chartMirrorPoints = new ChartMirrorPoints(getContext(), this, axe);
        if (freshCalculation) {
            showAspectsRadix = (int) UserSettings.getInstance().getSettings().getMirrorpoints().getOptionsInt().get(Constants.KEYS.AspectsMirrorPointsRadix.getKey());
            showAspectsAspectarian = (int) UserSettings.getInstance().getSettings().getMirrorpoints().getOptionsInt().get(Constants.KEYS.AspectsMirrorPointsAspectarian.getKey());
            showPlanetsRadix = (int) UserSettings.getInstance().getSettings().getMirrorpoints().getOptionsInt().get(Constants.KEYS.PlanetsMirrorPointsRadix.getKey());
            showPlanetsAspectarian = (int) UserSettings.getInstance().getSettings().getMirrorpoints().getOptionsInt().get(Constants.KEYS.PlanetsMirrorPointsAspectarian.getKey());
        } else {
            showAspectsRadix = charts.getChartData().getShowAspectsRadix();
            showAspectsAspectarian = charts.getChartData().getShowAspectsAspectarian();
            showPlanetsRadix = charts.getChartData().getShowPlanetsRadix();
            showPlanetsAspectarian = charts.getChartData().getShowPlanetsAspectarian();
        }
        chartMirrorPoints.getChartData().setShowAspects(showAspectsRadix, showAspectsAspectarian, Core.RADIX.MirrorPoints);
        chartMirrorPoints.getChartData().setShowPlanets(showPlanetsRadix, showPlanetsAspectarian, Core.RADIX.MirrorPoints);

        chartMirrorPoints.calculateChart();
        calculateDoubleChart(chartMirrorPoints);
        // Unlike progressions and directions, this chart's own birth-time flag is passed, so
        // sensitive points are filtered when the birth time is unknown.
        calculateInteraspects(chartMirrorPoints.getPlanets(), getChartData().isBirthTimeUnknown(), showAspectsRadix, showAspectsAspectarian);
    }

    @Override
    public ChartMirrorPoints getChartMirrorPoints() {
        return chartMirrorPoints;
    }

    /**
     * Builds a rhythm chart from the natal houses and the chart date, keeps its rhythm points and
     * age point, and switches this chart's type.
     */
    public void setChartRhythm(DateTime rhythmDate, Enums.RhythmMode mode) {
        ChartRhythm rhythmChart = new ChartRhythm(getContext(), getHouses(), rhythmDate, getChartData().getChartDateUTC(), mode);
        additionalPoints = rhythmChart.getRhythmPoints();
        getChartData().setAgePoint(rhythmChart.getAgePoint());
        // Later passes read chartType for their orb set and speed handling, so they follow the
        // rhythm type after this call.
        setChartType(Core.RADIX.ChartRhythm);
    }

    /**
     * Sets visibility masks on both charts, recalculates both, stores the partner chart and
     * compares the two.
     */
    public void setChartSynastry(ChartNatal synastry, boolean freshCalculation) {
        if (freshCalculation) {
            int showPlanetsRadix = (int) UserSettings.getInstance().getSettings().getSynastry().getOptionsInt().get(Constants.KEYS.PlanetsSynastryRadix.getKey());
            int showPlanetsAspectarian = (int) UserSettings.getInstance().getSettings().getSynastry().getOptionsInt().get(Constants.KEYS.PlanetsSynastryAspectarian.getKey());
            // Each chart filters sensitive points by its own birth-time flag, unlike combine and
            // composite, which use one shared flag.
            int[] showPlanets1 = getShowPlanetsWithoutSensitives(getChartData().isBirthTimeUnknown(), showPlanetsRadix, showPlanetsAspectarian);
            showPlanetsRadix = (int) UserSettings.getInstance().getSettings().getSynastry().getOptionsInt().get(Constants.KEYS.PlanetsSynastryRadix.getKey());
            showPlanetsAspectarian = (int) UserSettings.getInstance().getSettings().getSynastry().getOptionsInt().get(Constants.KEYS.PlanetsSynastryAspectarian.getKey());
            int[] showPlanets2 = getShowPlanetsWithoutSensitives(synastry.getChartData().isBirthTimeUnknown(), showPlanetsRadix, showPlanetsAspectarian);

            getChartData().setShowAspects((int) UserSettings.getInstance().getSettings().getSynastry().getOptionsInt().get(Constants.KEYS.AspectsSynastryRadix.getKey()), (int) UserSettings.getInstance().getSettings().getSynastry().getOptionsInt().get(Constants.KEYS.AspectsSynastryAspectarian.getKey()), Core.RADIX.Synastry);
            getChartData().setShowPlanets(showPlanets1[0], showPlanets1[1], Core.RADIX.Synastry);
            synastry.getChartData().setShowPlanets(showPlanets2[0], showPlanets2[1], Core.RADIX.Synastry);
            synastry.getChartData().setShowAspects((int) UserSettings.getInstance().getSettings().getSynastry().getOptionsInt().get(Constants.KEYS.AspectsSynastryRadix.getKey()), (int) UserSettings.getInstance().getSettings().getSynastry().getOptionsInt().get(Constants.KEYS.AspectsSynastryAspectarian.getKey()), Core.RADIX.Synastry);
        }
        calculateChart(getChartData().isBirthTimeUnknown());
        synastry.calculateChart(synastry.getChartData().isBirthTimeUnknown());
        // chartSynastry must be set before calcSynastryAspects, which reads the partner's
        // birth-time flag through getChartSynastry.
        chartSynastry = synastry;

        calculateDoubleChart(chartSynastry);
        synastryAspects = calcSynastryAspects(chartSynastry.getPlanets());
    }


    @Override
    public ChartNatal getChartSynastry() {
        return chartSynastry;
    }

    /**
     * Compares every natal planet with every partner planet, builds a synastry selector per aspect
     * and fills a grid with header row and column.
     */
    private ArrayList<Aspect> calcSynastryAspects(Planet[] targetPlanets) {
        synastryAspects = new ArrayList<>();

        int countPlanets = AW.PLANETS.values().length;
        int countAspects = AW.ASPECTS.values().length;
        Aspect gridPoint = new Aspect(AW.GRID_TYPE.None);
        boolean isAppl = false;
        // Uses the chart type's regular orb set, not the inter-chart orb set the forecast and
        // interaspect passes use.
        OrbSetModel oModel = chartType.getOrbSet();

        // Row 0 lists the partner planets and column 0 the natal planets, so the grid is one
        // larger than the planet count in each direction.
        synAspectRows = new Aspect[countPlanets + 1][countPlanets + 1];
        synAspectRows[0][0] = gridPoint;

        for (int i = 0; i < countPlanets; i++) {
            synAspectRows[0][i + 1] = new Aspect(AW.GRID_TYPE.Planet, targetPlanets[i]);
        }

        for (int i = 0; i < countPlanets; i++) {
            AW.PLANETS planet1 = getPlanets()[i].getPlanetEnum();
            synAspectRows[i + 1][0] = new Aspect(AW.GRID_TYPE.Planet, getPlanets()[i]);

            for (int j = 0; j < countPlanets; j++) {
                AW.PLANETS planet2 = targetPlanets[j].getPlanetEnum();

                double point1 = getPlanets()[i].getDecDegree();
                double point2 = targetPlanets[j].getDecDegree();
                double s1 = getPlanets()[i].getSpeed();
                double s2 = targetPlanets[j].getSpeed();
                AW.ASPECTS aspect1 = null;

                Aspect gridPoint2 = new Aspect(AW.GRID_TYPE.Grid, getPlanets()[i], targetPlanets[j]);
                double difference = 0;
                double orbsFound = 0;

                // No speed is zeroed here; both planets' real speeds decide whether the aspect is
                // applying.
                difference = CalcHelper.minDistance(point2, point1);
                for (int aspect = 0; aspect < countAspects; aspect++) {
                    int aspectPoint = AW.ASPECTS.values()[aspect].getAspectDegree();
                    double orbPoint1 = oModel.getOrbForPlanetAndAspect(planet1.getPlanetId(), aspect);
                    double orbPoint2 = oModel.getOrbForPlanetAndAspect(targetPlanets[j].getPlanetEnum().getPlanetId(), aspect);
                    double orbs = 0;
                    switch (orbCalculationMode) {
                        case LargerValue: {
                            orbs = Math.max(orbPoint1, orbPoint2);
                        }
                        break;
                        case SmallerValue: {
                            orbs = Math.min(orbPoint1, orbPoint2);
                        }
                        break;
                        default: {
                            orbs = (orbPoint1 + orbPoint2) / 2;
                        }
                        break;
                    }
                    if ((difference >= aspectPoint - orbs) && (difference <= aspectPoint + orbs)) {
                        double s1S2 = (s1 - s2 < 0 ? -1 : 1);
                        double diff = CalcHelper.awiMinDifference(point2, point1);
                        aspect1 = AW.ASPECTS.values()[aspect];
                        orbsFound = difference - aspectPoint;
                        if (Math.abs(orbsFound) > maxInteraspectsOrbit) {
                            maxInteraspectsOrbit = Math.abs(orbsFound);
                        }
                        double absObrs = orbsFound;
                        double s1s2Dif = ((absObrs < 0 ? -1 : 1));
                        isAppl = ((s1S2 * (diff < 0 ? -1 : 1) * s1s2Dif) < 0);
                        break;


                    }
                }

                if (aspect1 != null) {
                    String specialEvent = aspect1.getAspectSelector();
                    // The event joins both planet selectors with the aspect selector, for example
                    // <natal>1_<partner>2_<aspect selector>.
                    String synastryEvent = planet1.getPlanetSelector() + "1_" + targetPlanets[j].getPlanetEnum().getPlanetSelector() + "2";

                    // Opposition and square become SPA unless either side is AC, MC or
                    // MeanNodeAsc.
                    if ((planet1 != AW.PLANETS.AC) && (targetPlanets[j].getPlanetEnum() != AW.PLANETS.AC)
                            && (planet1 != AW.PLANETS.MC) && (targetPlanets[j].getPlanetEnum() != AW.PLANETS.MC)
                            && (planet1 != AW.PLANETS.MeanNodeAsc) && (targetPlanets[j].getPlanetEnum() != AW.PLANETS.MeanNodeAsc)) {
                        if ((aspect1 == AW.ASPECTS.Opposition) || (aspect1 == AW.ASPECTS.Square)) {
                            specialEvent = "SPA";
                        }
                    }
                    synastryEvent = synastryEvent + "_" + specialEvent;

                    // Visibility comes from this chart's masks, so the partner chart's masks do
                    // not affect these flags.
                    Aspect aspectLine = new Aspect(AW.GRID_TYPE.Aspect, aspect1, getPlanets()[i], targetPlanets[j], orbsFound, synastryEvent, isAppl, (getChartData().getShowAspectsRadix() & 1 << aspect1.getAspectId()) != 0, (getChartData().getShowAspectsAspectarian() & 1 << aspect1.getAspectId()) != 0);
                    boolean showTargetPlanet = true;

                    // An angle point or GP or Vertex on a side without birth time keeps only a
                    // grid cell and is left out of synastryAspects.
                    if (getChartData().isBirthTimeUnknown()) {
                        if (SelectorBuilder.isPlanet(planet1, new AW.PLANETS[]{AW.PLANETS.AC, AW.PLANETS.DC, AW.PLANETS.IC, AW.PLANETS.MC, AW.PLANETS.GP, AW.PLANETS.Vertex})) {
                            showTargetPlanet = false;
                        }
                    }

                    if (getChartSynastry().getChartData().isBirthTimeUnknown()) {
                        if (SelectorBuilder.isPlanet(planet2, new AW.PLANETS[]{AW.PLANETS.AC, AW.PLANETS.DC, AW.PLANETS.IC, AW.PLANETS.MC, AW.PLANETS.GP, AW.PLANETS.Vertex})) {
                            showTargetPlanet = false;
                        }
                    }

                    if (showTargetPlanet) {
                        synastryAspects.add(aspectLine);
                        synAspectRows[i + 1][j + 1] = aspectLine;
                    } else {
                        synAspectRows[i + 1][j + 1] = gridPoint2;
                    }

                } else {
                    synAspectRows[i + 1][j + 1] = gridPoint2;
                }
            }
        }

        transponateSynastryMatrix();
        return synastryAspects;
    }


    /**
     * Compares natal planets with the planets of a progression, direction or mirror chart, using
     * the masks passed in for visibility and the inter-chart orb set of this chart's type.
     */
    public void calculateInteraspects(Planet[] targetPlanets, boolean keepBirthTimeEmpty, int showAspectsRadix, int showAspectsAspectarian) {
        interAspects = new ArrayList<>();

        int countPlanets = AW.PLANETS.values().length;
        int countAspects = AW.ASPECTS.values().length;
        Aspect gridPoint = new Aspect(AW.GRID_TYPE.None);
        OrbSetModel oModel = chartType.getInterOrbSet();

        synAspectRows = new Aspect[countPlanets + 1][countPlanets + 1];
        synAspectRows[0][0] = gridPoint;

        for (int i = 0; i < countPlanets; i++) {
            synAspectRows[0][i + 1] = new Aspect(AW.GRID_TYPE.Planet, targetPlanets[i]);
        }

        for (int i = 0; i < countPlanets; i++) {
            AW.PLANETS planet1 = getPlanets()[i].getPlanetEnum();
            synAspectRows[i + 1][0] = new Aspect(AW.GRID_TYPE.Planet, getPlanets()[i]);

            for (int j = 0; j < countPlanets; j++) {
                double point1 = getPlanets()[i].getDecDegree();
                double point2 = targetPlanets[j].getDecDegree();
                double s1 = getPlanets()[i].getSpeed();
                double s2 = targetPlanets[j].getSpeed();
                AW.ASPECTS aspect1 = null;

                Aspect gridPoint2 = new Aspect(AW.GRID_TYPE.Grid, getPlanets()[i], targetPlanets[j]);
                double difference = 0;
                double orbsFound = 0;
                boolean isAppl = false;

                // For these chart types the natal planet's speed is treated as zero; the switch
                // tests this chart's chartType field, not the type of the chart whose planets are
                // passed.
                switch (chartType) {
                    case Progression:
                    case PlanetArcDirection:
                    case DegreeDirection: {
                        s1 = 0;
                    }
                }

                difference = CalcHelper.minDistance(point2, point1);
                for (int aspect = 0; aspect < countAspects; aspect++) {
                    int aspectPoint = AW.ASPECTS.values()[aspect].getAspectDegree();
                    double orbPoint1 = oModel.getOrbForPlanetAndAspect(planet1.getPlanetId(), aspect);
                    double orbPoint2 = oModel.getOrbForPlanetAndAspect(targetPlanets[j].getPlanetEnum().getPlanetId(), aspect);
                    double orbs = 0;
                    switch (orbCalculationMode) {
                        case LargerValue: {
                            orbs = Math.max(orbPoint1, orbPoint2);
                        }
                        break;
                        case SmallerValue: {
                            orbs = Math.min(orbPoint1, orbPoint2);
                        }
                        break;
                        default: {
                            orbs = (orbPoint1 + orbPoint2) / 2;
                        }
                        break;
                    }
                    if ((difference >= aspectPoint - orbs) && (difference <= aspectPoint + orbs)) {
                        double s1S2 = (s1 - s2 < 0 ? -1 : 1);
                        double diff = CalcHelper.awiMinDifference(point2, point1);
                        aspect1 = AW.ASPECTS.values()[aspect];
                        orbsFound = difference - aspectPoint;
                        if (Math.abs(orbsFound) > maxInteraspectsOrbit) {
                            maxInteraspectsOrbit = Math.abs(orbsFound);
                        }
                        double absObrs = orbsFound;
                        double s1s2Dif = ((absObrs < 0 ? -1 : 1));
                        isAppl = ((s1S2 * (diff < 0 ? -1 : 1) * s1s2Dif) < 0);
                        break;


                    }
                }

                if (aspect1 != null) {
                    // Interaspects carry no selector; visibility uses the bitmask test shown for
                    // forecast aspects.
                    Aspect aspectLine = new Aspect(AW.GRID_TYPE.Aspect, aspect1, getPlanets()[i], targetPlanets[j], orbsFound, null, isAppl, (showAspectsRadix & 1 << aspect1.getAspectId()) != 0, (showAspectsAspectarian & 1 << aspect1.getAspectId()) != 0);

                    boolean countTargetPoint = true;
                    AW.PLANETS targetPlanet = targetPlanets[j].getPlanetEnum();

                    // When keepBirthTimeEmpty is true, a sensitive point on either side leaves
                    // only a grid cell.
                    if (keepBirthTimeEmpty && AW.isSensitivePoint(planet1)) {
                        countTargetPoint = false;
                    }

                    if (keepBirthTimeEmpty && AW.isSensitivePoint(targetPlanet)) {
                        countTargetPoint = false;
                    }


                    if (countTargetPoint) {
                        interAspects.add(aspectLine);
                        synAspectRows[i + 1][j + 1] = aspectLine;
                    } else {
                        synAspectRows[i + 1][j + 1] = gridPoint2;
                    }

                } else {
                    synAspectRows[i + 1][j + 1] = gridPoint2;
                }
            }
            // Runs after each natal row, so only the call after the last row sees every cell
            // filled; earlier calls transpose rows that are still null.
            transponateSynastryMatrix();
        }
    }

    /**
     * Builds synApectCols as the transpose of synAspectRows and refreshes synRows, but only when
     * the grid is square; a non-square grid leaves synApectCols allocated and empty.
     */
    private void transponateSynastryMatrix() {
        int countPlanets;

        if (synAspectRows != null) {
            countPlanets = synAspectRows.length;
            synApectCols = new Aspect[countPlanets][synAspectRows[0].length];
            if (countPlanets == synAspectRows[0].length) {
                for (int i = 0; i < countPlanets; i++) {
                    for (int j = 0, l = synAspectRows[i].length; j < l; j++) {
                        synApectCols[j][i] = synAspectRows[i][j];
                    }
                }
                buildGridViewAspects();
            }
        }
    }

    /**
     * Copies each row of the transposed grid in turn; for a 3 by 3 grid, entry k of synRows is
     * synApectCols[k / 3][k % 3], which is synAspectRows[k % 3][k / 3].
     */
    private void buildGridViewAspects() {
        synRows = new ArrayList<>();
        int countPlanets;
        countPlanets = synApectCols.length;
        for (Aspect[] planet : synApectCols) {
            synRows.addAll(Arrays.asList(planet).subList(0, countPlanets));
        }
    }

    /**
     * Returns the extended string of the first aspect in enum order that lies within orbs of the
     * normalized difference, checking both the aspect angle and 360 minus it.
     */
    @Override
    public String getMoonAspect(double planet1Degree, double planet2Degree, int orbs) {
        int countAspects = AW.ASPECTS.values().length;

        // The difference runs from planet1 to planet2 and is normalized through degToNorm, so
        // checking 360 minus the angle catches the other side of the circle.
        double difference = CalcHelper.degToNorm(planet1Degree - planet2Degree);
        for (int aspect = 0; aspect < countAspects; aspect++) {
            int aspectPoint = AW.ASPECTS.values()[aspect].getAspectDegree();
            int aspectPoint360 = 360 - aspectPoint;
            // A difference of 350 with orbs 15 misses the window of a 0-degree aspect (-15 to 15)
            // but hits its mirror at 360 (345 to 375).
            if (((difference >= aspectPoint - orbs) && (difference <= aspectPoint + orbs)) ||
                    ((difference >= aspectPoint360 - orbs) && (difference <= aspectPoint360 + orbs))

            ) {
                return SelectorBuilder.getExtendedAspectAsString(AW.ASPECTS.values()[aspect]);
            }
        }

        // No aspect in range gives null, which callers receive as moon1, moon2 or moonAspect.
        return null;
    }


    @Override
    public List<Aspect> getSynastryAspects() {
        return synastryAspects;
    }

    @Override
    public List<Aspect> getInterAspects() {
        return interAspects;
    }

    @Override
    public ArrayList<Aspect> getSynRows() {
        return synRows;
    }

    @Override
    public List<Aspect> getForecastAspects() {
        return forecastAspects;
    }

    @Override
    public List<ArrayList<Aspect>> getForecastHouseAspects() {
        return forecastHouseAspects;
    }

    @Override
    public List<ArrayList<Aspect>> getForecastPositions() {
        return forecastPositions;
    }

    /**
     * Null until setChartRhythm has run.
     */
    public ArrayList<IXPoint> getAdditionalPoints() {
        return additionalPoints;
    }
}
