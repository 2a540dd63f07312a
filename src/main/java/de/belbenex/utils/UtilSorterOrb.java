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
        // Absolute orbs are scaled by 100000 before the int cast, so 0.5 against 0.3 gives 20000.
        // Differences below 0.00001 count as equal.
        int compare = (int) (Math.abs(a1.getAspectOrbDec()) * 100000 - Math.abs(a2.getAspectOrbDec()) * 100000);
        return compare;
    }
}
