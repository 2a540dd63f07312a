/*
 * Holds a chart's house system index and its planet and aspect option values for the graphic, the
 * aspectarian and the list, tagged with the default planet and aspect set IDs.
 */
package de.belbenex.astrolib.models;

import de.belbenex.astrolib.AW;

public class ChartOptionModel {
    public int housesystem;
    public String planetSetId;
    public int planetsGfx;
    public int planetsAsp;
    public int planetsLst;
    public String aspectSetId;
    public int aspectsGfx;
    public int aspectsAsp;
    public int aspectsLst;

    /**
     * Uses the factory values from AW and house system 0; each list value copies the matching
     * graphic value.
     */
    public ChartOptionModel() {
        housesystem = 0;
        planetSetId = "PLANETS_DEFAULTS";

        planetsGfx = AW.getFactoryPlanetsRadix();
        planetsAsp = AW.getFactoryPlanetsAspectarian();
        planetsLst = AW.getFactoryPlanetsRadix();

        aspectSetId = "ASPECTS_DEFAULTS";

        aspectsGfx = AW.getFactoryAspectsRadix();
        aspectsAsp = AW.getFactoryAspectsAspectarian();
        aspectsLst = AW.getFactoryAspectsRadix();
    }

    /**
     * The list values are not passed in; each one copies its graphic value.
     */
    public ChartOptionModel(int housesystem, int planetsGfx, int planetsAsp, int aspectsGfx, int aspectsAsp) {
        this.housesystem = housesystem;
        planetSetId = "PLANETS_DEFAULTS";

        this.planetsGfx = planetsGfx;
        this.planetsAsp = planetsAsp;
        this.planetsLst = planetsGfx;

        aspectSetId = "ASPECTS_DEFAULTS";

        this.aspectsGfx = aspectsGfx;
        this.aspectsAsp = aspectsAsp;
        this.aspectsLst = aspectsGfx;
    }
}
