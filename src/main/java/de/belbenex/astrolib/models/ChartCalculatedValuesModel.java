/*
 * Holds two public int fields, sunSign and acSign, both zero unless set by the two-argument
 * constructor.
 */
package de.belbenex.astrolib.models;

public class ChartCalculatedValuesModel {

    public int acSign, sunSign;

    public ChartCalculatedValuesModel() {
        acSign = 0;
        sunSign = 0;
    }

    public ChartCalculatedValuesModel(int sunSign, int acSign) {
        this.sunSign = sunSign;
        this.acSign = acSign;
    }
}
