/*
 * Represents one house of a chart at a position and size, with its sign looked up once from the
 * position through CalcHelper. The ruler is read from that sign, choosing the modern or
 * traditional ruler by the flag given at construction, while planets and the ruler's house number
 * are added afterwards by callers.
 */
package de.belbenex.astrolib.models;

import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.CalcHelper;

import java.util.ArrayList;

public class House {
    private final double position;
    private double size;
    private AW.SIGNS sign;
    private int houseOfRuler;
    /**
     * The initial value is always replaced by the constructor argument.
     */
    private boolean modernRuler = true;
    private final ArrayList<AW.PLANETS> planets = new ArrayList<>();

    public House(double position, double size, boolean useModernRuler) {
        this.position = position;
        this.size = size;
        this.modernRuler = useModernRuler;

        // The sign is fixed here; position is final, so the sign never changes, even though
        // setSize can change size.
        calculateDetails(position);
    }

    private void calculateDetails(double position) {
        sign = CalcHelper.getSign(position);
    }

    public double getPosition() {
        return this.position;
    }

    public AW.PLANETS getRuler() {
        AW.PLANETS ruler;

        if(modernRuler) {
            ruler = this.sign.getRuler().getModernRuler();
        } else {
            ruler = this.sign.getRuler().getTraditionalRuler();
        }

        return ruler;
    }

    public void addPlanet(AW.PLANETS planet) {
        planets.add(planet);
    }

    /**
     * Stays 0 until setHouseOfRuler is called.
     */
    public int getHouseOfRuler() {
        return this.houseOfRuler;
    }

    public void setHouseOfRuler(int houseNr) {
        houseOfRuler = houseNr;
    }

    public AW.SIGNS getSign() {
        return this.sign;
    }

    /**
     * Returns the internal list itself, so a caller's changes affect this house.
     */
    public ArrayList<AW.PLANETS> getPlanetsInHouse() {
        return this.planets;
    }

    @Override
    public String toString() {
        return "House {"
                +"position="+ position
                +"size="+ size
                +", sign="+ sign.toString()
                +", houseOfRuler="+ houseOfRuler
                +", useModernRuler="+ modernRuler
                + "}";
    }

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }
}
