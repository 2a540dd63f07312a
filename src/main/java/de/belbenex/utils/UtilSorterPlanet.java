/*
 * Orders aspects by the glyph code of their first planet, and the int subtraction gives the sign
 * directly.
 */
package de.belbenex.utils;

import de.belbenex.astrolib.models.Aspect;

import java.util.Comparator;

public class UtilSorterPlanet implements Comparator<Aspect> {

    @Override
    public int compare(Aspect a1, Aspect a2) {
        return a1.getPlanet1().getPlanetEnum().getPlanetChar() -
                a2.getPlanet1().getPlanetEnum().getPlanetChar();
    }
}
