/*
 * Orders chart list entries by a display name, ignoring case. Entries of type 0 use their name
 * field. Other entries use the chart's trimmed last name, or its forename when byFirstname is set,
 * and fall back to the other name when the chosen one is empty.
 */
package de.belbenex.utils;

import de.belbenex.astrolib.models.ChartData;

import java.util.Comparator;

public class UtilSorterChartlist implements Comparator<ItemChartList> {

    private final boolean byFirstname;

    public UtilSorterChartlist(boolean firstname) {
        this.byFirstname = firstname;
    }

    @Override
    public int compare(ItemChartList chart1, ItemChartList chart2) {
        String name1, name2;
        if (chart1.getType() == 0) {
            name1 = chart1.name;
        } else {
            // Any non-zero type is cast to ItemDefaultChartList.
            ChartData cd = ((ItemDefaultChartList) chart1).getChartData();
            String forename = cd.getForename().trim();
            String lastname = cd.getLastname().trim();
            name1 = lastname.length() == 0 ? forename : lastname;
            if (byFirstname) name1 = forename.length() == 0 ? lastname : forename;
            // For example, a lone 'B' is compared as 'BB', so it sorts after 'Bart' but before
            // 'Bob'.
            if (name1.length() == 1) {
                name1 += name1; // if only one char in name then double it
            }
        }
        if (chart2.getType() == 0) {
            name2 = chart2.name;
        } else {
            ChartData cd = ((ItemDefaultChartList) chart2).getChartData();
            String forename = cd.getForename().trim();
            String lastname = cd.getLastname().trim();
            name2 = lastname.length() == 0 ? forename : lastname;
            if (byFirstname) name2 = forename.length() == 0 ? lastname : forename;
            if (name2.length() == 1) {
                name2 += name2; // if only one char in name then double it
            }
        }
        return name1.compareToIgnoreCase(name2);
    }
}
