/*
 * Turns one aspect between a moving body (planet) and a chart point (p1) into selector strings and
 * passes them to a Callback. build stores the age, the applying flag and the callback in fields,
 * then hands off to one checker per body; Saturn, Uranus, Neptune, Pluto and Chiron share a single
 * checker. Each checker filters the combinations of point and aspect it supports. It builds
 * underscore-joined selectors, mostly shaped Trs_<planet>2_<point>1_<aspect>[suffixes] or
 * Ber_..._Trs_..., and reports them through aspectFound with a KEYWORD time category. Some
 * selectors are also sent to addToHouseAspects, addAspectToPosition or checkForAspectsIn1And2.
 * Nothing is returned; the callback receives every result.
 */
package de.belbenex.astrolib;

import de.belbenex.astrolib.ChartForecast.KEYWORD;
import de.belbenex.astrolib.models.Planet;

/**
 * The aspect-string and membership helpers used throughout (getSimpleAspectAsString,
 * getExtendedAspectAsString, isPlanet, isAspect, isSimpleAspect, isMoonAspect, getApplStr) are
 * inherited from SelectorBuilder, not defined here.
 */
public class SelectorBuilderTransits extends SelectorBuilder  {

    /**
     * Replaced on every build call before any checker runs, so each selector goes to the callback
     * of the call that produced it.
     */
    private Callback callback;

    /**
     * Applying flag of the current aspect. It feeds getApplStr for most selectors and also gates
     * variants such as the Sun-Sun selector, the Mercury direct/retrograde markers and the Venus
     * age bands.
     */
    private boolean isAppl;

    /**
     * Read only by the Venus checker and the Jupiter-Venus branch, where it picks an age-band
     * suffix such as _1Alter0-27 or _1Alter27-99.
     */
    private int age;
    
    /**
     * Each parameter reaches only some checkers. SVSlaufriAspekt is read by the Jupiter and
     * slow-body checkers, strSVSlaufriAspektMonde only by the Moon checker, and berechneRueckher
     * only by the Mercury checker. The fields must be assigned before the switch because the
     * checkers read them instead of taking them as arguments.
     */
    public void build(AW.ASPECTS nAspektIndex, Planet p1, AW.PLANETS planet, String SVSlaufriAspekt,
                      String strSVSlaufriAspektMonde, int age, boolean isAppl, boolean berechneRueckher, Callback callback) {

        this.callback = callback;

        this.isAppl = isAppl;

        this.age = age;

        // Auswerten
        switch(planet) {
            case Sun:
                checkSunAspects(nAspektIndex, planet, p1);
                break;
            case Moon:
                checkMoonAspects(nAspektIndex, planet, p1, strSVSlaufriAspektMonde);
                break;
            case Mercury:
                checkMercuryAspects(nAspektIndex, planet, p1, berechneRueckher);
                break;
            case Venus:
                checkVenusAspects(nAspektIndex, planet, p1);
                break;
            case Mars:
                checkMarsAspects(nAspektIndex, planet, p1);
                break;
            case Jupiter:
                checkJupiterAspects(nAspektIndex, planet, p1, SVSlaufriAspekt);
                break;
            case Saturn:
            case Uranus:
            case Neptune:
            case Pluto:
            case Chiron:
                checkLongDistanceAspects(nAspektIndex, planet, p1, SVSlaufriAspekt);
                break;
        }
    }

    /**
     * Accepts only simple aspects. Most results go to theseDays; conjunction-like contacts with
     * the angles go to nextWeeks.
     */
    private void checkSunAspects(AW.ASPECTS nAspektIndex, AW.PLANETS planet, Planet p1) {
        String str_p1 = p1.getPlanetEnum().getPlanetSelector();
    	String str_planet = planet.getPlanetSelector();
       
        // The extended string is used here only for the node SWA exclusion. The simple string
        // decides filtering and supplies the aspect segment of the selector.
        String str_Aspekt = getExtendedAspectAsString(nAspektIndex);
        String str_Aspekt3 = getSimpleAspectAsString(nAspektIndex);

        String str_Bezeichnung = "";
        String strAspekt;

        // The list covers all ten bodies, the mean node and the four angles, so any other point
        // type produces nothing.
        if (isPlanet(p1.getPlanetEnum(), new AW.PLANETS[]{AW.PLANETS.Sun, AW.PLANETS.Moon,
                AW.PLANETS.Mercury,AW.PLANETS.Venus,AW.PLANETS.Mars,AW.PLANETS.Jupiter,AW.PLANETS.Saturn,AW.PLANETS.Uranus,AW.PLANETS.Neptune,
                AW.PLANETS.Pluto,AW.PLANETS.Chiron, AW.PLANETS.MeanNodeAsc, AW.PLANETS.AC, AW.PLANETS.MC, AW.PLANETS.DC, AW.PLANETS.IC})) {

            // A conjunction is written as "000" in Sun selectors, whereas the Moon checker writes
            // "KON".
            strAspekt = (nAspektIndex == AW.ASPECTS.Conjunction ? "000" : str_Aspekt3);

            if (!isSimpleAspect(str_Aspekt3))
                return;
            // A square, or any aspect whose extended form is SWA, to the mean node is dropped
            // entirely.
            if (p1.getPlanetEnum() == AW.PLANETS.MeanNodeAsc
                    && (nAspektIndex == AW.ASPECTS.Square || str_Aspekt.equalsIgnoreCase("SWA")))
                return;

            // DC and IC are only considered in conjunction or opposition; every other aspect to
            // them returns here.
            if (isPlanet(p1.getPlanetEnum(), new AW.PLANETS[]{AW.PLANETS.DC, AW.PLANETS.IC}) && !isAspect(nAspektIndex, new AW.ASPECTS[]{AW.ASPECTS.Conjunction, AW.ASPECTS.Opposition}))
                return;

            // Sun to natal Sun, applying and not SPA, uses a fixed Ber selector that carries the
            // sign of p1 and a literal "appl" suffix instead of getApplStr. With sign selector S
            // and a conjunction it gives Ber_SO1_S_Trs_SO2_SO1_000appl. A separating Sun-Sun
            // aspect falls through to the generic branch at the end.
            if ((p1.getPlanetEnum() == AW.PLANETS.Sun) && (!str_Aspekt3.equalsIgnoreCase("SPA")) && isAppl) {
                str_Bezeichnung = String.format("%s_SO1_%s_%s_SO2_SO1_%sappl", "Ber", p1.getPlanetSign().getSignSelector(), "Trs", strAspekt);
                callback.aspectFound(str_Bezeichnung, KEYWORD.theseDays);

            } else if (isPlanet(p1.getPlanetEnum(), new AW.PLANETS[]{AW.PLANETS.DC, AW.PLANETS.IC}) && nAspektIndex == AW.ASPECTS.Conjunction || isPlanet(p1.getPlanetEnum(), new AW.PLANETS[]{AW.PLANETS.AC, AW.PLANETS.MC}) && nAspektIndex == AW.ASPECTS.Opposition) {

                if (nAspektIndex == AW.ASPECTS.Opposition)
                    strAspekt = "000";

                if (p1.getPlanetEnum() == AW.PLANETS.MC) {
                str_p1 = AW.PLANETS.IC.getPlanetSelector();
                } else if (p1.getPlanetEnum() == AW.PLANETS.AC) {
                    str_p1 = AW.PLANETS.DC.getPlanetSelector();
                }

                str_Bezeichnung = String.format("%s_%s2_%s1_%s%s", "Trs", str_planet, str_p1, strAspekt, getApplStr(isAppl));
                callback.aspectFound(str_Bezeichnung, KEYWORD.nextWeeks);
            } else if (isPlanet(p1.getPlanetEnum(), new AW.PLANETS[]{AW.PLANETS.AC, AW.PLANETS.MC}) && nAspektIndex == AW.ASPECTS.Conjunction || isPlanet(p1.getPlanetEnum(), new AW.PLANETS[]{AW.PLANETS.DC, AW.PLANETS.IC}) && nAspektIndex == AW.ASPECTS.Opposition) {

                if (nAspektIndex == AW.ASPECTS.Opposition)
                    strAspekt = "000";

                if (p1.getPlanetEnum() == AW.PLANETS.IC) {
                    str_p1 = AW.PLANETS.MC.getPlanetSelector();
                } else if (p1.getPlanetEnum() == AW.PLANETS.DC) {
                    str_p1 = AW.PLANETS.AC.getPlanetSelector();
                }

                str_Bezeichnung = String.format("%s_%s2_%s1_%s%s", "Trs", str_planet, str_p1, strAspekt, getApplStr(isAppl));
                callback.aspectFound(str_Bezeichnung, KEYWORD.nextWeeks);
            } else {
                KEYWORD strCategory = KEYWORD.theseDays;

                // These two overrides force the numeric form regardless of the simple string: a
                // node opposition becomes "180" and an MC square becomes "090".
                if (p1.getPlanetEnum() == AW.PLANETS.MeanNodeAsc && nAspektIndex == AW.ASPECTS.Opposition)
                    strAspekt = "180";
                if (p1.getPlanetEnum() == AW.PLANETS.MC && nAspektIndex == AW.ASPECTS.Square)
                    strAspekt = "090";
                str_Bezeichnung = String.format("%s_%s2_%s1_%s%s", "Trs", str_planet, str_p1, strAspekt, getApplStr(isAppl));
                callback.aspectFound(str_Bezeichnung, strCategory);
            }
        }
    }

    /**
     * Reports to todayMoon or todayAttribute. Some branches add a second lookup through
     * checkForAspectsIn1And2 driven by strSVSlaufriAspektMonde.
     */
    private void checkMoonAspects(AW.ASPECTS nAspektIndex, AW.PLANETS planet, Planet p1, String strSVSlaufriAspektMonde) {
        String strAspektForTransits;
        String strAspektForTransits2;
        String str_p1 = p1.getPlanetEnum().getPlanetSelector();
        String str_planet = planet.getPlanetSelector();
        String str_Aspekt = getExtendedAspectAsString(nAspektIndex);

        String str_Bezeichnung = "";
        String strAspekt2;

        KEYWORD strCategory = KEYWORD.theseDays;

        // An empty extended aspect string means the aspect is not handled, and the method emits
        // nothing.
        if (str_Aspekt.length() > 0) {

            if (isPlanet(p1.getPlanetEnum(), new AW.PLANETS[]{AW.PLANETS.Mercury, AW.PLANETS.Venus,
                    AW.PLANETS.Mars,AW.PLANETS.Saturn,AW.PLANETS.Uranus,AW.PLANETS.Neptune,AW.PLANETS.Pluto, AW.PLANETS.Chiron})) {

                // KON replaces the numeric conjunction code in Moon selectors.
                strAspektForTransits = (nAspektIndex == AW.ASPECTS.Conjunction ? "KON" : str_Aspekt);

                // The branches are exclusive, so sextile, square and opposition always take the
                // plain Trs form. Only conjunction and trine reach the Ber forms below.
                if (isAspect(nAspektIndex, new AW.ASPECTS[]{AW.ASPECTS.Sextile, AW.ASPECTS.Square, AW.ASPECTS.Opposition})) {

                    str_Bezeichnung = String.format("%s_%s2_%s1_%s", "Trs", str_planet, str_p1, strAspektForTransits);
                    callback.aspectFound(str_Bezeichnung, KEYWORD.todayMoon);

                } else if (isPlanet(p1.getPlanetEnum(), new AW.PLANETS[]{AW.PLANETS.Mercury, AW.PLANETS.Venus, AW.PLANETS.Mars})
                        && isAspect(nAspektIndex, new AW.ASPECTS[]{AW.ASPECTS.Conjunction, AW.ASPECTS.Trine})) {

                    //Merkur, Venus, Mars
                    str_Bezeichnung = String.format("%s_%s1_%s_%s_MO2_%s1_%s", "Ber", str_p1, p1.getPlanetSign().getSignSelector(), "Trs", str_p1, strAspektForTransits);
                    callback.aspectFound(str_Bezeichnung, KEYWORD.todayAttribute);

                } else if (isPlanet(p1.getPlanetEnum(), new AW.PLANETS[]{AW.PLANETS.Chiron, AW.PLANETS.Neptune, AW.PLANETS.Pluto, AW.PLANETS.Saturn, AW.PLANETS.Uranus})
                        && isAspect(nAspektIndex, new AW.ASPECTS[]{AW.ASPECTS.Conjunction, AW.ASPECTS.Trine})) {

                    //Chiron, Neptun, Pluto, Saturn, Uranus
                    str_Bezeichnung = String.format("%s_%s1_%sD1_%s_MO2_%s1_%s", "Ber", str_p1, String.format("%02d", p1.getInHouseOfRad1()), "Trs", str_p1, strAspektForTransits);
                    callback.aspectFound(str_Bezeichnung, KEYWORD.todayAttribute);

                    // Only conjunctions are also stored per house, but both conjunction and trine
                    // are added to the position list.
                    if (nAspektIndex == AW.ASPECTS.Conjunction)
                        callback.addToHouseAspects(p1, str_Bezeichnung, KEYWORD.todayAttribute, p1.getInHouseOfRad1());

                    callback.addAspectToPosition(str_Bezeichnung, KEYWORD.todayAttribute, p1);
                }

                // This is an independent second lookup, run after the main branch. It applies only
                // to Mercury, Venus and Mars, and only when isMoonAspect accepts the Moon aspect
                // code; "000" is rewritten to KON.
                if (isMoonAspect(strSVSlaufriAspektMonde)) {

                    if (isPlanet(p1.getPlanetEnum(), new AW.PLANETS[]{AW.PLANETS.Mercury, AW.PLANETS.Venus, AW.PLANETS.Mars})) {
                        strAspektForTransits2 = strSVSlaufriAspektMonde.equalsIgnoreCase("000") ? "KON" : strSVSlaufriAspektMonde;
                    callback.checkForAspectsIn1And2(p1.getPlanetEnum(), String.format("%s_%s2_%s1_%s", "Trs", str_planet, str_p1, strAspektForTransits2));
                    }
                }
            } else if (isPlanet(p1.getPlanetEnum(), new AW.PLANETS[]{AW.PLANETS.MeanNodeAsc})) {

                // Mondknoten

                if (isAspect(nAspektIndex, new AW.ASPECTS[]{AW.ASPECTS.Sextile, AW.ASPECTS.Trine})) {

                    // AW.ASPECTS.Sextile, Trine
                    str_Bezeichnung = String.format("%s_MO2_MK1_%s", "Trs", str_Aspekt); //muss der Mond in Sextil oder Trigon zum Mondknoten stehen
                    callback.aspectFound(str_Bezeichnung, KEYWORD.todayMoon);

                } else if (isAspect(nAspektIndex, new AW.ASPECTS[]{AW.ASPECTS.Square, AW.ASPECTS.Opposition, AW.ASPECTS.Conjunction})) {

                    // AW.ASPECTS.Square, Opposition, Conjunction
                    strCategory = KEYWORD.todayAttribute;

                    // "000" becomes KON. Square, opposition and conjunction all use the
                    // house-numbered Ber form in todayAttribute, but only the conjunction is also
                    // stored by house.
                    strAspekt2 = str_Aspekt.equalsIgnoreCase("000") ? "KON" : str_Aspekt;
                    str_Bezeichnung = String.format("%s_MK1_%sH1_%s_MO2_MK1_%s", "Ber", String.format("%02d", p1.getInHouseOfRad1()), "Trs", strAspekt2);
                    callback.aspectFound(str_Bezeichnung, strCategory);

                    if (nAspektIndex == AW.ASPECTS.Conjunction)
                        callback.addToHouseAspects(p1, str_Bezeichnung, strCategory, p1.getInHouseOfRad1());

                    callback.addAspectToPosition(str_Bezeichnung, strCategory, p1);
                }
            } else if (isPlanet(p1.getPlanetEnum(), new AW.PLANETS[]{AW.PLANETS.Jupiter})) {

                //Jupiter
                if (isAspect(nAspektIndex, new AW.ASPECTS[]{AW.ASPECTS.Sextile, AW.ASPECTS.Square, AW.ASPECTS.Opposition})) {

                    // Jupiter: sextile, square and opposition carry the applying suffix. The trine
                    // below does not.
                    str_Bezeichnung = String.format("%s_%s2_%s1_%s%s", "Trs", str_planet, str_p1, str_Aspekt, getApplStr(isAppl));
                    callback.aspectFound(str_Bezeichnung, KEYWORD.todayMoon);

                } else if (nAspektIndex == AW.ASPECTS.Trine) {

                    str_Bezeichnung = String.format("%s_%s2_%s1_%s", "Trs", str_planet, str_p1, str_Aspekt);
                    callback.aspectFound(str_Bezeichnung, KEYWORD.todayMoon);

                } else if (nAspektIndex == AW.ASPECTS.Conjunction) {

                    // A Jupiter conjunction has a fixed selector with the two-digit house of p1
                    // and is sent to all three sinks: found, house and position.
                    str_Bezeichnung = String.format("%s_JU1_%sD1_%s_MO2_JU1_KON", "Ber", String.format("%02d", p1.getInHouseOfRad1()), "Trs");
                    callback.aspectFound(str_Bezeichnung, KEYWORD.todayAttribute);
                    callback.addToHouseAspects(p1, str_Bezeichnung, KEYWORD.todayAttribute, p1.getInHouseOfRad1());
                    callback.addAspectToPosition(str_Bezeichnung, KEYWORD.todayAttribute, p1);
                }
            } else if (isPlanet(p1.getPlanetEnum(), new AW.PLANETS[]{AW.PLANETS.AC, AW.PLANETS.MC})) {

                //Winkel
                if (isAspect(nAspektIndex, new AW.ASPECTS[]{AW.ASPECTS.Trine, AW.ASPECTS.Sextile})) {

                    // AC and MC: trine and sextile have no applying suffix, the square has one,
                    // and conjunction and opposition use the sign-based Ber form.
                    str_Bezeichnung = String.format("%s_%s2_%s1_%s", "Trs", str_planet, str_p1, str_Aspekt);
                    callback.aspectFound(str_Bezeichnung, KEYWORD.todayAttribute);

                } else if (nAspektIndex == AW.ASPECTS.Square) {

                    str_Bezeichnung = String.format("%s_%s2_%s1_%s%s", "Trs", str_planet, str_p1, str_Aspekt, getApplStr(isAppl));
                    callback.aspectFound(str_Bezeichnung, KEYWORD.todayAttribute);
                } else if (isAspect(nAspektIndex, new AW.ASPECTS[]{AW.ASPECTS.Conjunction, AW.ASPECTS.Opposition})) {

                    // Kon, Opp
                    strAspektForTransits = (nAspektIndex == AW.ASPECTS.Conjunction ? "KON" : str_Aspekt);

                    str_Bezeichnung = String.format("%s_%s1_%s_%s_MO2_%s1_%s", "Ber", str_p1, p1.getPlanetSign().getSignSelector(), "Trs", str_p1, strAspektForTransits);
                    callback.aspectFound(str_Bezeichnung, KEYWORD.todayAttribute);

                    // This uses the overload that takes the aspect enum, not the house number used
                    // in the node and Jupiter branches.
                    callback.addToHouseAspects(p1, str_Bezeichnung, KEYWORD.todayAttribute, nAspektIndex);
                }
            } else if (isPlanet(p1.getPlanetEnum(), new AW.PLANETS[]{AW.PLANETS.Sun, AW.PLANETS.Moon})) {

                // Sonne, Mond
                strAspektForTransits = (nAspektIndex == AW.ASPECTS.Conjunction ? "KON" : str_Aspekt);

                if (nAspektIndex == AW.ASPECTS.Opposition) {

                    // Sun or Moon as p1: only the opposition goes to todayMoon. The other four
                    // major aspects produce the Ber form with p1's sign.
                    str_Bezeichnung = String.format("%s_%s2_%s1_%s", "Trs", str_planet, str_p1, strAspektForTransits);
                    callback.aspectFound(str_Bezeichnung, KEYWORD.todayMoon);

                } else if (isAspect(nAspektIndex, new AW.ASPECTS[]{AW.ASPECTS.Sextile, AW.ASPECTS.Square, AW.ASPECTS.Trine, AW.ASPECTS.Conjunction})) {

                    // AW.ASPECTS.Sextile, Quadrat, Trigon, Kon
                    str_Bezeichnung = String.format("%s_%s1_%s_%s_MO2_%s1_%s", "Ber", str_p1, p1.getPlanetSign().getSignSelector(), "Trs", str_p1, strAspektForTransits);
                    callback.aspectFound(str_Bezeichnung, KEYWORD.todayAttribute);
                }

                // The early return only skips the lookup below, because this branch is the last
                // work in the method.
                if (strSVSlaufriAspektMonde == null)
                    return;

                // Only the codes 120, 060, 180 and 000 trigger the lookup, with 000 sent as KON.
                if (strSVSlaufriAspektMonde.equalsIgnoreCase("120")
                        || strSVSlaufriAspektMonde.equalsIgnoreCase("060")
                        || strSVSlaufriAspektMonde.equalsIgnoreCase("180")
                        || strSVSlaufriAspektMonde.equalsIgnoreCase("000")) {

                    strAspektForTransits2 = strSVSlaufriAspektMonde.equalsIgnoreCase("000") ? "KON" : strSVSlaufriAspektMonde;
                    callback.checkForAspectsIn1And2(p1.getPlanetEnum(), String.format("%s_%s2_%s1_%s", "Trs", str_planet, str_p1, strAspektForTransits2));
                }
            }
        }
    }

    /**
     * Every selector goes to theseDays. For Saturn/Neptune/Pluto and the angles, a direct
     * (_ME2_direkt) or retrograde (_ME2_rueck) marker may be appended, depending on
     * berechneRueckher and isAppl.
     */
    private void checkMercuryAspects(AW.ASPECTS nAspektIndex, AW.PLANETS planet, Planet p1, boolean berechneRueckher) {
        String str_p1 = p1.getPlanetEnum().getPlanetSelector();
        String str_planet = planet.getPlanetSelector();
        String str_Aspekt = getExtendedAspectAsString(nAspektIndex);
        String str_Aspekt3 = getSimpleAspectAsString(nAspektIndex);

        String str_Bezeichnung = "";
        String strAspekt;
        String strRueckher;

        // An empty simple aspect string skips the whole method.
        if (str_Aspekt3.length() > 0) {

            if (isPlanet(p1.getPlanetEnum(), new AW.PLANETS[]{AW.PLANETS.Sun, AW.PLANETS.Moon, AW.PLANETS.Mercury,
                    AW.PLANETS.Venus, AW.PLANETS.Mars, AW.PLANETS.Jupiter, AW.PLANETS.Uranus, AW.PLANETS.Chiron, AW.PLANETS.MeanNodeAsc})) {

                if (isSimpleAspect(str_Aspekt3)) {
                    // Plain form for fast bodies, Uranus, Chiron and the node: conjunction as
                    // "000", then the applying suffix, with no marker.
                    str_Bezeichnung = String.format("%s_%s2_%s1_%s%s", "Trs", str_planet, str_p1, (nAspektIndex == AW.ASPECTS.Conjunction ? "000" : str_Aspekt3), getApplStr(isAppl));
                    callback.aspectFound(str_Bezeichnung, KEYWORD.theseDays);
                }
            } else if (isPlanet(p1.getPlanetEnum(), new AW.PLANETS[]{AW.PLANETS.Saturn, AW.PLANETS.Neptune, AW.PLANETS.Pluto})) {

                strAspekt = (nAspektIndex == AW.ASPECTS.Conjunction ? "000" : str_Aspekt3);
                strRueckher = "";

                // Applying, non-conjunction, non-SPA aspects with berechneRueckher collapse the
                // aspect segment to the generic "ASP" and get the retrograde marker.
                if (nAspektIndex != AW.ASPECTS.Conjunction && !str_Aspekt3.equalsIgnoreCase("SPA") && !str_Aspekt.equalsIgnoreCase("HAR") && !str_Aspekt.equalsIgnoreCase("SWA") && isAppl && berechneRueckher) {
                    strAspekt = "ASP";
                    strRueckher = "_ME2_rueck";
                }

                // Applying conjunctions and HAR/SWA/SPA aspects get the direct marker instead.
                if ((nAspektIndex == AW.ASPECTS.Conjunction || str_Aspekt3.equalsIgnoreCase("HAR") || str_Aspekt3.equalsIgnoreCase("SWA") || str_Aspekt3.equalsIgnoreCase("SPA")) && isAppl)
                    strRueckher = "_ME2_direkt";

                str_Bezeichnung = String.format("%s_%s2_%s1_%s%s%s", "Trs", str_planet, str_p1, strAspekt, getApplStr(isAppl), strRueckher);
                callback.aspectFound(str_Bezeichnung, KEYWORD.theseDays);

            } else if (isPlanet(p1.getPlanetEnum(), new AW.PLANETS[]{AW.PLANETS.AC, AW.PLANETS.MC, AW.PLANETS.IC, AW.PLANETS.DC})) {

                strAspekt = (nAspektIndex == AW.ASPECTS.Conjunction ? "000" : str_Aspekt3);
                strRueckher = "";

                // For the angles, every aspect except conjunction, square, HAR and SWA collapses
                // to "ASP".
                if (!isAspect(nAspektIndex, new AW.ASPECTS[]{AW.ASPECTS.Conjunction, AW.ASPECTS.Square}) && !str_Aspekt3.equalsIgnoreCase("HAR") && !str_Aspekt3.equalsIgnoreCase("SWA")) {
                    strAspekt = "ASP";
                }

                if ((str_Aspekt3.equalsIgnoreCase("SWA") || strAspekt.equalsIgnoreCase("ASP")) && berechneRueckher)
                    strRueckher = "_ME2_rueck";

                // Ohne Rückläufigkeitsbezug wird der Merkur als direkt gekennzeichnet
                if (!((nAspektIndex != AW.ASPECTS.Conjunction && strAspekt.equalsIgnoreCase("ASP")) || berechneRueckher || isPlanet(p1.getPlanetEnum(), new AW.PLANETS[]{AW.PLANETS.DC, AW.PLANETS.IC, AW.PLANETS.AC}))) {
                    strRueckher = "_ME2_direkt";
                }
                // Applying oppositions to MC/AC and applying conjunctions to DC/IC are marked
                // direct when berechneRueckher is false.
                if ((nAspektIndex == AW.ASPECTS.Opposition && !berechneRueckher && isPlanet(p1.getPlanetEnum(), new AW.PLANETS[]{AW.PLANETS.MC, AW.PLANETS.AC}) && isAppl)
                        || (nAspektIndex == AW.ASPECTS.Conjunction && !berechneRueckher && isAppl && isPlanet(p1.getPlanetEnum(), new AW.PLANETS[]{AW.PLANETS.DC, AW.PLANETS.IC}))) {
                    strRueckher = "_ME2_direkt";
                }

                // A separating aspect to AC drops the marker for SWA, 000, 090 and HAR.
                if (p1.getPlanetEnum() == AW.PLANETS.AC) {
                    if (!isAppl && (strAspekt.equalsIgnoreCase("SWA") || strAspekt.equalsIgnoreCase("000") || strAspekt.equalsIgnoreCase("090") || strAspekt.equalsIgnoreCase("HAR"))) {
                        strRueckher = "";
                    }

                }

                // A separating square to AC is forced to "090" with no marker.
                if (p1.getPlanetEnum() == AW.PLANETS.AC) {
                    if (!isAppl && nAspektIndex == AW.ASPECTS.Square) {
                        strAspekt = "090";
                        strRueckher = "";
                    }

                }
                // ASP selectors are emitted only for MC with berechneRueckher, or for AC when
                // berechneRueckher and applying. Otherwise the name is cleared so that no house
                // entry follows.
                if (strAspekt.equalsIgnoreCase("ASP")) {
                    if ((berechneRueckher && (p1.getPlanetEnum() == AW.PLANETS.MC)) || (berechneRueckher && isAppl && (p1.getPlanetEnum() == AW.PLANETS.AC))) {
                        str_Bezeichnung = String.format("%s_%s2_%s1_%s%s%s", "Trs", str_planet, str_p1, strAspekt, getApplStr(isAppl), strRueckher);
                        callback.aspectFound(str_Bezeichnung, KEYWORD.theseDays);
                    } else {
                        str_Bezeichnung = "";
                    }
        } else {
                    str_Bezeichnung = String.format("%s_%s2_%s1_%s%s%s", "Trs", str_planet, str_p1, strAspekt, getApplStr(isAppl), strRueckher);
                    callback.aspectFound(str_Bezeichnung, KEYWORD.theseDays);
                }

                // An extra emission for DC/IC conjunctions and MC/AC oppositions. MC and AC are
                // replaced by IC and DC, and an opposition is written as "000".
                if ((isPlanet(p1.getPlanetEnum(), new AW.PLANETS[]{AW.PLANETS.DC, AW.PLANETS.IC}) && nAspektIndex == AW.ASPECTS.Conjunction)
                        || (isPlanet(p1.getPlanetEnum(), new AW.PLANETS[]{AW.PLANETS.MC, AW.PLANETS.AC}) && nAspektIndex == AW.ASPECTS.Opposition)) {

                    if (p1.getPlanetEnum() == AW.PLANETS.MC) {
                    str_p1 = AW.PLANETS.IC.getPlanetSelector();
                    } else if (p1.getPlanetEnum() == AW.PLANETS.AC) {
                        str_p1 = AW.PLANETS.DC.getPlanetSelector();
                    }

                    String strAspektForTransits = (nAspektIndex == AW.ASPECTS.Opposition ? "000" : strAspekt);

                    str_Bezeichnung = String.format("%s_%s2_%s1_%s%s%s", "Trs", str_planet, str_p1, strAspektForTransits, getApplStr(isAppl), strRueckher);
                    callback.aspectFound(str_Bezeichnung, KEYWORD.theseDays);

                } else if ((isPlanet(p1.getPlanetEnum(), new AW.PLANETS[]{AW.PLANETS.DC, AW.PLANETS.IC}) && nAspektIndex != AW.ASPECTS.Conjunction)) {

                    // Clearing the name for non-conjunction DC/IC aspects means the house check
                    // below sees an empty string.
                    str_Bezeichnung = "";
                }

                // Konjunktionen werden zusätzlich bei den Häusern gespeichert
                if (nAspektIndex == AW.ASPECTS.Conjunction) {
                    if (str_Bezeichnung.length() > 0)
                        callback.addToHouseAspects(p1, str_Bezeichnung, KEYWORD.theseDays, nAspektIndex);
                }
            }
        }
    }

    /**
     * Every Venus selector goes to theseDays, except angle conjunctions, which go to nextWeeks.
     * Some carry an age-band suffix based on the age field.
     */
    private void checkVenusAspects(AW.ASPECTS nAspektIndex, AW.PLANETS planet, Planet p1) {
        String str_p1 = p1.getPlanetEnum().getPlanetSelector();
        String str_planet = planet.getPlanetSelector();
        String str_Aspekt = getExtendedAspectAsString(nAspektIndex);
        String str_Aspekt3 = getSimpleAspectAsString(nAspektIndex);

        String str_Bezeichnung = "";
        String strAlter;
        int nZahl;

        if (isPlanet(p1.getPlanetEnum(), new AW.PLANETS[]{AW.PLANETS.Sun, AW.PLANETS.Moon,
                AW.PLANETS.Mercury, AW.PLANETS.Venus, AW.PLANETS.Mars, AW.PLANETS.Jupiter, AW.PLANETS.Saturn,
                AW.PLANETS.Uranus, AW.PLANETS.Neptune, AW.PLANETS.Pluto, AW.PLANETS.Chiron, AW.PLANETS.MeanNodeAsc,
                AW.PLANETS.AC, AW.PLANETS.MC, AW.PLANETS.DC, AW.PLANETS.IC})) {

            KEYWORD strCategory = KEYWORD.theseDays;

            if (isPlanet(p1.getPlanetEnum(), new AW.PLANETS[]{AW.PLANETS.AC, AW.PLANETS.MC, AW.PLANETS.DC, AW.PLANETS.IC})
                    && nAspektIndex == AW.ASPECTS.Conjunction)
                strCategory = KEYWORD.nextWeeks;

            strAlter = "";
            // Age bands apply to Venus-Venus in any state, and to MC or Saturn only when applying,
            // and only for conjunction, HAR or SWA.
            if ((p1.getPlanetEnum() == AW.PLANETS.Venus) || (isPlanet(p1.getPlanetEnum(), new AW.PLANETS[]{AW.PLANETS.MC, AW.PLANETS.Saturn}) && isAppl)) {
                if (nAspektIndex == AW.ASPECTS.Conjunction || str_Aspekt3.equalsIgnoreCase("HAR") || str_Aspekt3.equalsIgnoreCase("SWA")) {

                    if (p1.getPlanetEnum() == AW.PLANETS.MC) {
                        //Venus MC von 0-27 und ab 27
                        if (age < 27)
                            strAlter = "_1Alter0-27";
                        else
                            strAlter = "_1Alter27-99";

                    } else if (p1.getPlanetEnum() == AW.PLANETS.Saturn) {
                        //Venus Saturn  von 0-31 und ab 31
                        if (age < 31)
                            strAlter = "_1Alter0-31";
                        else
                            strAlter = "_1Alter31-99";

                    } else if (p1.getPlanetEnum() == AW.PLANETS.Venus) {
                        //Venus  Venus: Altersgrenze 28 (applikativ) bzw. 29
                        nZahl = isAppl ? 28 : 29;
                        // The Venus-Venus limit depends on isAppl. Applying at age 27 gives
                        // _1Alter0-28, applying at 28 gives _1Alter28-99, and separating at 28
                        // gives _1Alter0-29.
                        if (age < nZahl)
                            strAlter = "_1Alter0-" + nZahl;
                        else
                            strAlter = "_1Alter" + nZahl + "-99";
                    }
                }
            }

            // An applying SPA aspect to Neptune gets its own age-30 band, which overrides any
            // earlier value.
            if (p1.getPlanetEnum() == AW.PLANETS.Neptune && (isAppl) && (str_Aspekt3.equalsIgnoreCase("SPA"))) {
                if (age < 30)
                    strAlter = "_1Alter0-30";
                else
                    strAlter = "_1Alter30-99";
            }

            // The node accepts only conjunction, opposition, trine and sextile, with trine and
            // sextile merged into HAR. The age suffix is not appended here.
            if (p1.getPlanetEnum() == AW.PLANETS.MeanNodeAsc && isAspect(nAspektIndex, new AW.ASPECTS[]{AW.ASPECTS.Conjunction, AW.ASPECTS.Opposition, AW.ASPECTS.Trine, AW.ASPECTS.Sextile})) {

                str_Bezeichnung = String.format("%s_%s2_%s1_%s%s", "Trs", str_planet, str_p1,
                        (nAspektIndex == AW.ASPECTS.Trine || nAspektIndex == AW.ASPECTS.Sextile) ? "HAR" : str_Aspekt,
                        getApplStr(isAppl));
                callback.aspectFound(str_Bezeichnung, strCategory);

        } else if (!isPlanet(p1.getPlanetEnum(), new AW.PLANETS[]{AW.PLANETS.MeanNodeAsc, AW.PLANETS.DC, AW.PLANETS.IC})) {

                // Covers every listed point except the node, DC and IC. The aspect is written as
                // "000" for conjunction, followed by the applying and age suffixes.
                str_Bezeichnung = String.format("%s_%s2_%s1_%s%s%s", "Trs", str_planet, str_p1,
                        (nAspektIndex == AW.ASPECTS.Conjunction ? "000" : str_Aspekt3), getApplStr(isAppl),
                        strAlter);
                callback.aspectFound(str_Bezeichnung, strCategory);
            } else if (isPlanet(p1.getPlanetEnum(), new AW.PLANETS[]{AW.PLANETS.DC, AW.PLANETS.IC})
                    && nAspektIndex == AW.ASPECTS.Conjunction) {
                // DC/IC conjunctions are emitted with an empty aspect segment, giving
                // Trs_<planet>2_<point>1_ followed directly by the suffixes. Other DC/IC aspects
                // produce nothing.
                str_Bezeichnung = String.format("%s_%s2_%s1_%s%s%s", "Trs", str_planet, str_p1, "",
                        getApplStr(isAppl), strAlter);
                callback.aspectFound(str_Bezeichnung, strCategory);
            }
        }
    }

    /**
     * All Mars selectors go to theseDays. Angles and the node use the extended aspect string;
     * bodies and DC/IC use the simple one.
     */
    private void checkMarsAspects(AW.ASPECTS nAspektIndex, AW.PLANETS planet, Planet p1) {
        String str_p1 = p1.getPlanetEnum().getPlanetSelector();
        String str_planet = planet.getPlanetSelector();
        String str_Aspekt3 = getSimpleAspectAsString(nAspektIndex);
        String str_Aspekt = getExtendedAspectAsString(nAspektIndex);

        String str_Bezeichnung = "";
        String strAspekt;

        KEYWORD strCategory = KEYWORD.theseDays;

        if (isPlanet(p1.getPlanetEnum(), new AW.PLANETS[]{AW.PLANETS.AC, AW.PLANETS.MC, AW.PLANETS.MeanNodeAsc})
                && str_Aspekt.length() > 0) {

            // Sextile and trine are merged into HAR for the angles and the node.
            strAspekt = (nAspektIndex == AW.ASPECTS.Sextile || nAspektIndex == AW.ASPECTS.Trine ? "HAR"
                    : str_Aspekt);

            // The condition passes for conjunction, square, trine or sextile to any of the three
            // points. It also passes for a node opposition, and for an AC/MC aspect that is SWA or
            // an opposition.
            if (isAspect(nAspektIndex, new AW.ASPECTS[]{AW.ASPECTS.Conjunction, AW.ASPECTS.Square, AW.ASPECTS.Trine, AW.ASPECTS.Sextile})

                    // Opposition zum Mondknoten
                    || (p1.getPlanetEnum() == AW.PLANETS.MeanNodeAsc && nAspektIndex == AW.ASPECTS.Opposition)

                    // AC und MC: Spannungsaspekt oder Opposition
                    || ((isPlanet(p1.getPlanetEnum(), new AW.PLANETS[]{AW.PLANETS.AC, AW.PLANETS.MC}))
                            && (str_Aspekt.equalsIgnoreCase("SWA") || nAspektIndex == AW.ASPECTS.Opposition))) {

                // An MC or AC opposition is rewritten as a "000" contact with IC or DC, the same
                // convention used by the Sun and Mercury checkers.
                if (p1.getPlanetEnum() == AW.PLANETS.MC && nAspektIndex == AW.ASPECTS.Opposition) {
                    str_p1 = AW.PLANETS.IC.getPlanetSelector();
                    strAspekt = "000";
                }
                else if (p1.getPlanetEnum() == AW.PLANETS.AC && nAspektIndex == AW.ASPECTS.Opposition) {
                    str_p1 = AW.PLANETS.DC.getPlanetSelector();
                    strAspekt = "000";
                }

                strCategory = KEYWORD.theseDays;
                str_Bezeichnung = String.format("%s_%s2_%s1_%s%s", "Trs", str_planet, str_p1, strAspekt,
                        getApplStr(isAppl));
                callback.aspectFound(str_Bezeichnung, strCategory);
            }
        } else if (isPlanet(p1.getPlanetEnum(), new AW.PLANETS[]{AW.PLANETS.Sun, AW.PLANETS.Moon, AW.PLANETS.Mercury, AW.PLANETS.Venus,
                AW.PLANETS.Mars, AW.PLANETS.Jupiter, AW.PLANETS.Saturn, AW.PLANETS.Uranus, AW.PLANETS.Neptune,
                AW.PLANETS.Pluto, AW.PLANETS.Chiron, AW.PLANETS.DC, AW.PLANETS.IC}) && isSimpleAspect(str_Aspekt3)) {

            strAspekt = (nAspektIndex == AW.ASPECTS.Conjunction ? "000" : str_Aspekt3);

            // IC and DC pass only in conjunction; every other body in the list passes with any
            // simple aspect.
            if ((isPlanet(p1.getPlanetEnum(), new AW.PLANETS[]{AW.PLANETS.IC, AW.PLANETS.DC}) && nAspektIndex == AW.ASPECTS.Conjunction)
                    || (!isPlanet(p1.getPlanetEnum(), new AW.PLANETS[]{AW.PLANETS.IC, AW.PLANETS.DC}))) {

                str_Bezeichnung = String.format("%s_%s2_%s1_%s%s", "Trs", str_planet, str_p1, strAspekt,
                        getApplStr(isAppl));
                callback.aspectFound(str_Bezeichnung, strCategory);
            }
        }
    }

    /**
     * Nothing is reported unless SVSlaufriAspekt is non-null. Every selector ends with
     * _Rad2_MO2_<planet>2_<SVSlaufriAspekt> and goes to theseDays.
     */
    private void checkJupiterAspects(AW.ASPECTS nAspektIndex, AW.PLANETS planet, Planet p1, String SVSlaufriAspekt) {
        String str_p1 = p1.getPlanetEnum().getPlanetSelector();
        String str_planet = planet.getPlanetSelector();
        String str_Aspekt = getExtendedAspectAsString(nAspektIndex);
        String str_Aspekt3 = getSimpleAspectAsString(nAspektIndex);

        String str_Bezeichnung = "";
        String strAspekt;

        KEYWORD strCategory = KEYWORD.theseDays;

        if (SVSlaufriAspekt != null) {

            if (isPlanet(p1.getPlanetEnum(), new AW.PLANETS[]{AW.PLANETS.AC, AW.PLANETS.MC, AW.PLANETS.MeanNodeAsc, AW.PLANETS.DC})
                    && str_Aspekt.length() > 0) {

                // Nothing passes when SVSlaufriAspekt is SWA. Otherwise the node passes only if
                // its extended aspect is not SWA, while AC, DC and MC always pass.
                if (!SVSlaufriAspekt.equalsIgnoreCase("SWA") && (p1.getPlanetEnum() == AW.PLANETS.MeanNodeAsc
                        && !str_Aspekt.equalsIgnoreCase("SWA") || p1.getPlanetEnum() == AW.PLANETS.AC || (p1.getPlanetEnum() == AW.PLANETS.DC
                        || p1.getPlanetEnum() == AW.PLANETS.MC))) {

                    if (nAspektIndex == AW.ASPECTS.Sextile || nAspektIndex == AW.ASPECTS.Trine)
                        str_Aspekt = "HAR";

                    // KON is used only for an AC conjunction. Other conjunctions keep the extended
                    // string.
                    strAspekt = (nAspektIndex == AW.ASPECTS.Conjunction && p1.getPlanetEnum() == AW.PLANETS.AC ? "KON" : str_Aspekt);

                    // A DC conjunction is reported against AC with aspect "180".
                    if (nAspektIndex == AW.ASPECTS.Conjunction && p1.getPlanetEnum() == AW.PLANETS.DC) {
                        str_p1 = AW.PLANETS.AC.getPlanetSelector();
                        strAspekt = "180";
                    }

                    // With point selector Y and SVSlaufriAspekt 120, a trine gives
                    // Trs_<planet>2_Y1_HAR_Rad2_MO2_<planet>2_120.
                    str_Bezeichnung = String.format("%s_%s2_%s1_%s_Rad2_MO2_%s2_%s", "Trs", str_planet,
                            str_p1, strAspekt, str_planet, SVSlaufriAspekt);
                    callback.aspectFound(str_Bezeichnung, strCategory);

                    callback.addToHouseAspects(p1, str_Bezeichnung, strCategory, nAspektIndex);
                }

            } else if (isPlanet(p1.getPlanetEnum(), new AW.PLANETS[]{AW.PLANETS.Sun, AW.PLANETS.Moon, AW.PLANETS.Mercury, AW.PLANETS.Mars,
                    AW.PLANETS.Jupiter, AW.PLANETS.Saturn, AW.PLANETS.Uranus, AW.PLANETS.Neptune, AW.PLANETS.Pluto,
                    AW.PLANETS.Chiron}) && isSimpleAspect(str_Aspekt3)) {

                if (!SVSlaufriAspekt.equalsIgnoreCase("SWA")) {
                    str_Bezeichnung = String.format("%s_%s2_%s1_%s_Rad2_MO2_%s2_%s", "Trs", str_planet,
                            str_p1, str_Aspekt3, str_planet, SVSlaufriAspekt);
                    callback.aspectFound(str_Bezeichnung, strCategory);
                }

            } else if (isPlanet(p1.getPlanetEnum(), new AW.PLANETS[]{AW.PLANETS.Venus}) && isSimpleAspect(str_Aspekt3)) {
                // For Venus only these five codes produce output. 060, 090 and 180 give the plain
                // form.
                if (SVSlaufriAspekt.equalsIgnoreCase("060") || SVSlaufriAspekt.equalsIgnoreCase("090")
                        || SVSlaufriAspekt.equalsIgnoreCase("180")) {
                    str_Bezeichnung = String.format("%s_%s2_%s1_%s_Rad2_MO2_%s2_%s", "Trs", str_planet,
                            str_p1, str_Aspekt3, str_planet, SVSlaufriAspekt);
                    callback.aspectFound(str_Bezeichnung, strCategory);
                } else if (SVSlaufriAspekt.equalsIgnoreCase("120") || SVSlaufriAspekt.equalsIgnoreCase("KON")) {
                    // 120 and KON add an age band split at 30, for example 1Alter30-99 at age 30.
                    str_Bezeichnung = String.format("%s_%s2_%s1_%s_Rad2_MO2_%s2_%s_%s", "Trs",
                            str_planet, str_p1, str_Aspekt3, str_planet, SVSlaufriAspekt,
                            (age < 30) ? "1Alter0-30" : "1Alter30-99");
                    callback.aspectFound(str_Bezeichnung, strCategory);
                }
            }
        }
    }

    /**
     * Handles Saturn, Uranus, Neptune, Pluto and Chiron. The same selector shape as the Jupiter
     * checker is used, but the code "000" is rewritten to KON.
     */
    private void checkLongDistanceAspects(AW.ASPECTS nAspektIndex, AW.PLANETS planet, Planet p1, String SVSlaufriAspekt) {
        String str_p1 = p1.getPlanetEnum().getPlanetSelector();
        String str_planet = planet.getPlanetSelector();
        String str_Aspekt3 = getSimpleAspectAsString(nAspektIndex);

        String str_Bezeichnung = "";
        String strSVSlaufriAspekt2;

        KEYWORD strCategory;

        // Saturn reports to theseWeeks; the other four bodies report to theseMonths.
        if (planet == AW.PLANETS.Saturn) {
            strCategory = KEYWORD.theseWeeks;
        } else {
            strCategory = KEYWORD.theseMonths;
        }

        if (SVSlaufriAspekt != null) {

            // The rewritten code is used for isMoonAspect and in the selector. Only "000" is
            // changed, so every other code passes through unchanged.
            strSVSlaufriAspekt2 = SVSlaufriAspekt.equalsIgnoreCase("000") ? "KON" : SVSlaufriAspekt;

            // AC and MC only; DC, IC and the node are not handled by this checker.
            if (isPlanet(p1.getPlanetEnum(), new AW.PLANETS[]{AW.PLANETS.AC, AW.PLANETS.MC}) && str_Aspekt3.length() > 0) {

                if (isMoonAspect(strSVSlaufriAspekt2)) {


                    // Square and opposition are forced to "090" and "180"; other aspects keep the
                    // simple string.
                    str_Aspekt3 = (nAspektIndex == AW.ASPECTS.Square ? "090"
                            : (nAspektIndex == AW.ASPECTS.Opposition ? "180" : str_Aspekt3));

                    str_Bezeichnung = String.format("%s_%s2_%s1_%s_Rad2_MO2_%s2_%s", "Trs", str_planet,
                            str_p1, str_Aspekt3, str_planet, strSVSlaufriAspekt2);
                    callback.aspectFound(str_Bezeichnung, strCategory);

                    // Every AC/MC selector is also stored per house with the aspect enum.
                    callback.addToHouseAspects(p1, str_Bezeichnung, strCategory, nAspektIndex);
                }
            } else if (isPlanet(p1.getPlanetEnum(), new AW.PLANETS[]{AW.PLANETS.Sun, AW.PLANETS.Moon, AW.PLANETS.Mercury, AW.PLANETS.Venus,
                    AW.PLANETS.Mars, AW.PLANETS.Jupiter, AW.PLANETS.Saturn, AW.PLANETS.Uranus, AW.PLANETS.Neptune,
                    AW.PLANETS.Pluto, AW.PLANETS.Chiron}) && (isMoonAspect(strSVSlaufriAspekt2))
                    && (isSimpleAspect(str_Aspekt3))) {


                //Neptun - Chiron keine Aspekte

                if (planet == AW.PLANETS.Neptune && p1.getPlanetEnum() == AW.PLANETS.Chiron)
                    return;

                if (planet == AW.PLANETS.Neptune && p1.getPlanetEnum() == AW.PLANETS.Pluto
                        && str_Aspekt3.equalsIgnoreCase("KON"))
                    return;

                if (planet == AW.PLANETS.Neptune && p1.getPlanetEnum() == AW.PLANETS.Neptune && str_Aspekt3.equalsIgnoreCase("SPA"))
                    return;

                if (planet == AW.PLANETS.Pluto && p1.getPlanetEnum() == AW.PLANETS.Chiron)
                    return;

                if (planet == AW.PLANETS.Pluto && p1.getPlanetEnum() == AW.PLANETS.Pluto
                        && str_Aspekt3.equalsIgnoreCase("KON"))
                    return;

                if (planet == AW.PLANETS.Uranus && p1.getPlanetEnum() == AW.PLANETS.Chiron)
                    return;

                // The original code is compared with "120" here. Because only "000" is rewritten,
                // this matches the rewritten value as well.
                if (planet == AW.PLANETS.Uranus && p1.getPlanetEnum() == AW.PLANETS.Uranus
                        && str_Aspekt3.equalsIgnoreCase("SPA") && SVSlaufriAspekt.equalsIgnoreCase("120"))
                    return;

                if (planet == AW.PLANETS.Uranus && p1.getPlanetEnum() == AW.PLANETS.Uranus
                        && str_Aspekt3.equalsIgnoreCase("SPA") && strSVSlaufriAspekt2.equalsIgnoreCase("KON"))
                    return;

                if (planet == AW.PLANETS.Saturn && p1.getPlanetEnum() == AW.PLANETS.Chiron)
                    return;

                // Any combination that passes all the exclusions is reported once, in this
                // category.
                str_Bezeichnung = String.format("%s_%s2_%s1_%s_Rad2_MO2_%s2_%s", "Trs", str_planet,
                        str_p1, str_Aspekt3, str_planet, strSVSlaufriAspekt2);
                callback.aspectFound(str_Bezeichnung, strCategory);
            }
        }
    }

    /**
     * Receives every result. Implementations decide what is stored; this class only calls these
     * methods.
     */
    public interface Callback {
        /**
         * Called by the Moon checker for conjunctions and trines to Mercury through Chiron, the
         * node and Jupiter, alongside aspectFound.
         */
        void addAspectToPosition(String str_Bezeichnung, KEYWORD strCategory, Planet p1);
        /**
         * Receives the aspect enum; called for angle and Mercury conjunctions and for Jupiter and
         * slow-body angle selectors.
         */
        void addToHouseAspects(Planet p1, String str_Bezeichnung, KEYWORD strCategory, AW.ASPECTS nAspektIndex);
        /**
         * Receives p1's house number; called only for Moon conjunctions and for node squares and
         * oppositions.
         */
        void addToHouseAspects(Planet p1, String str_Bezeichnung, KEYWORD strCategory, int inHouseOfRad1);
        /**
         * Called once per emitted selector. It is the only sink used by every checker.
         */
        void aspectFound(String str_Bezeichnung, KEYWORD strCategory);
        /**
         * Receives a second-stage selector built from the Moon aspect code, together with p1's
         * enum.
         */
        void checkForAspectsIn1And2(AW.PLANETS p1, String s);
    }

}
