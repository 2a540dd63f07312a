/*
 * Checks natal positions, house cusps, retrograde flags, aspects, composite AC handling and degree
 * texts against fixed expectations. setUp signs in and saves a sample chart; chart() writes the
 * house system into that shared model before each ChartNatal is built, so any change to the model
 * affects every chart built from it afterwards. planet() picks a planet from the array by the
 * enum's planet id.
 */
package de.belbenex;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.ISODateTimeFormat;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.CalcHelper;
import de.belbenex.astrolib.ChartNatal;
import de.belbenex.astrolib.models.Aspect;
import de.belbenex.astrolib.models.ChartData;
import de.belbenex.astrolib.models.ChartModel;
import de.belbenex.astrolib.models.Planet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The natal calculation through ChartNatal, Charts and SwissChart (JNI on libswe). Expected values were
 * computed with libswe directly (swe_calc_ut, swe_houses; Debian ships no swetest) for 1990-06-15 10:30 UT,
 * 48.1374N 11.5755E, tropical.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartCalculationTest {
    private ChartModel model;

    @Before
    public void setUp() throws Exception {
        TestApp.signedInCore();
        model = TestApp.saveAda();
    }

    /**
     * The model's current house system and date are read when this is called, so changes must
     * happen before the call.
     */
    private ChartNatal chart(AW.HOUSES houses) {
        model.options.housesystem = houses.getHouseID();
        return new ChartNatal(TestApp.context(), new ChartData(TestApp.context(), model));
    }

    private static Planet planet(ChartNatal c, AW.PLANETS p) {
        return c.getPlanets()[p.getPlanetId()];
    }

    @Test
    public void natalChartGivesLibsweValues() {
        ChartNatal c = chart(AW.HOUSES.Placidus);
        // Positions must match within 1e-5 degrees.
        assertEquals(84.069861, planet(c, AW.PLANETS.Sun).getDecDegree(), 1e-5);
        assertEquals(344.523625, planet(c, AW.PLANETS.Moon).getDecDegree(), 1e-5);
        assertEquals(167.175471, planet(c, AW.PLANETS.AC).getDecDegree(), 1e-5);
        assertEquals(73.889838, planet(c, AW.PLANETS.MC).getDecDegree(), 1e-5);
        // With Placidus, array index 0 is cusp 1, equal to the AC, and index 9 is cusp 10, equal
        // to the MC.
        assertEquals(167.175471, c.getHouses()[0].getPosition(), 1e-5);
        assertEquals(73.889838, c.getHouses()[9].getPosition(), 1e-5);
    }

    @Test
    public void retrogradeHousePlacementOrbsAndEqualMC10() {
        ChartNatal c = chart(AW.HOUSES.Placidus);
        Planet saturn = planet(c, AW.PLANETS.Saturn);
        // A negative speed marks the planet as retrograde.
        assertTrue(saturn.isRetrograde());
        assertEquals(-0.058574, saturn.getSpeed(), 1e-6);
        assertFalse(planet(c, AW.PLANETS.Sun).isRetrograde());
        assertEquals(10, planet(c, AW.PLANETS.Sun).getInHouseOfRad1());
        assertEquals(6, planet(c, AW.PLANETS.Moon).getInHouseOfRad1());
        Aspect moonAsc = null;
        // Planet order matters: only an aspect with the Moon as planet1 and the AC as planet2 is
        // taken, and the last shown match wins.
        for (Aspect a : c.aspects)
            if (a.showAspect() && a.getPlanet1().getPlanetEnum() == AW.PLANETS.Moon && a.getPlanet2().getPlanetEnum() == AW.PLANETS.AC) moonAsc = a;
        assertEquals(AW.ASPECTS.Opposition, moonAsc.getAspectEnum());
        // The orb is the actual angle minus the exact one: 177.348154 - 180 is about -2.65,
        // negative when short of exact.
        assertEquals(177.348154 - 180, moonAsc.getAspectOrbDec(), 1e-5);

        // EqualMC10: equal houses from the ascendant, the MC moved onto the 10th cusp, the computed MC kept as origin.
        ChartNatal e = chart(AW.HOUSES.EqualMC10);
        // Equal houses from the AC put cusp 10 at AC + 270: 167.175471 + 270 - 360 = 77.175471.
        assertEquals(77.175471, e.getHouses()[9].getPosition(), 1e-5);
        assertEquals(77.175471, planet(e, AW.PLANETS.MC).getDecDegree(), 1e-5);
        // The MC computed before the move, 73.889838, stays available as the origin.
        assertEquals(73.889838, e.getOriginMC().getDecDegree(), 1e-5);
    }

    @Test
    public void compositTurnsTheAcWithItsSign() {
        // Midpoints (mode 1): the ACs 167° and 328° meet at 248°, but cusp 1 lies at 68°, so the AC is turned onto it.
        ChartNatal ada = chart(AW.HOUSES.Placidus);
        // The first chart is already built, so changing the shared model's date here affects only
        // the second chart.
        model.dateTime = ISODateTimeFormat.dateTime().print(new DateTime(1990, 3, 10, 7, 0, DateTimeZone.UTC));
        ada.setChartComposit(chart(AW.HOUSES.Placidus), true);
        Planet ac = ada.getChartComposit().getPlanets()[AW.PLANETS.AC.getPlanetId()];
        assertEquals(67.670872, ac.getDecDegree(), 1e-5);
        assertEquals(AW.SIGNS.Gemini, ac.getPlanetSign());
        assertEquals(AW.SIGNS.Gemini, ada.getChartComposit().getChartData().getAcSign());
    }

    @Test
    public void degreeTextsCarryRoundedMinutes() {
        // 10°59'42" rounds up to the next degree, never to 60 minutes.
        assertEquals("11°00'", CalcHelper.getDegreeShortStr(10.995));
        // The variants without a leading zero end in a space, and the full variant keeps
        // three-digit degrees.
        assertEquals("11°00' ", CalcHelper.getDegreeShortStrNoLeadingZero(40.995));
        assertEquals("101°00' ", CalcHelper.getFullDegreeShortStrNoLeadingZero(100.995));
    }
}
