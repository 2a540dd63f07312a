package de.belbenex.utils;

import de.belbenex.astrolib.models.Aspect;

import java.util.Comparator;

public class UtilSorterOrb implements Comparator<Aspect> {

    /**
     * compare by orb
     *
     * @param a1
     * @param a2
     * @return compared orbs
     */
    @Override
    public int compare(Aspect a1, Aspect a2) {
        // Absolute orbs are compared directly, so 0.5 against 0.3 gives a positive result.
        // Only equal absolute orbs count as equal.
        int compare = Double.compare(Math.abs(a1.getAspectOrbDec()), Math.abs(a2.getAspectOrbDec()));
        return compare;
    }
}
