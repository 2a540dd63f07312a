/*
 * Orders charts by last name, ignoring case, or by forename when byFirstname is set, and uses the
 * other name when the chosen one is empty. Unlike the chart list sorter, it does not trim the
 * names.
 */
package de.belbenex.utils;

import de.belbenex.astrolib.models.ChartData;

import java.util.Comparator;

public class UtilSorterNames implements Comparator<ChartData> {
    private final boolean byFirstname;

    public UtilSorterNames(boolean firstname) {
        this.byFirstname = firstname;
    }

    @Override
    public int compare(ChartData chart1, ChartData chart2) {
        String name1, name2;

        name1 = chart1.getLastname().length() == 0 ? chart1.getForename() : chart1.getLastname();
        name2 = chart2.getLastname().length() == 0 ? chart2.getForename() : chart2.getLastname();

        // In this mode the last-name choices above are simply overwritten.
        if (byFirstname) {
            name1 = chart1.getForename().length() == 0 ? chart1.getLastname() : chart1.getForename();
            name2 = chart2.getForename().length() == 0 ? chart2.getLastname() : chart2.getForename();
        }

        return name1.compareToIgnoreCase(name2);
    }
}
