package de.belbenex.utils;

import de.belbenex.astrolib.models.Aspect;

import java.util.Comparator;

public class UtilSorterAspect implements Comparator<Aspect> {

    /**
     * Sorting by aspect
     *
     * @param a1
     * @param a2
     * @return compared aspects
     */
    @Override
    public int compare(Aspect a1, Aspect a2) {
        int compare;
        // Orders aspects alphabetically by the string form of their aspect enum, not by angle.
        String test1 = a1.getAspectEnum().toString();
        String test2 = a2.getAspectEnum().toString();

        compare = test1.compareTo(test2);
        return compare;
    }
}
