/*
 * Pairs a title with a planet list; both references are stored as given.
 */
package de.belbenex.utils;

import de.belbenex.astrolib.AW;

import java.util.ArrayList;

public class EmphasisChildGroup {

    private final String title;
    private final ArrayList<AW.PLANETS> planets;

    public EmphasisChildGroup(String title, ArrayList<AW.PLANETS> planets) {
        this.title = title;
        this.planets = planets;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<AW.PLANETS> getPlanets() {
        return planets;
    }
}
