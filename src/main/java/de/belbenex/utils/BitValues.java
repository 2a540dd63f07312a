/*
 * Folds the checked entries of a settings list into int bitmasks, where bit n stands for a
 * selected item with enum ordinal, planet id or aspect id n. Each method filters by item type, 6
 * for alternate signs and 7 for planets and aspects. The planet and aspect methods use guestCharts
 * to choose which of the two check flags counts. An empty list yields 0.
 */
package de.belbenex.utils;

import de.belbenex.adapter.AWListItem;
import de.belbenex.astrolib.AW;

import java.util.ArrayList;

public class BitValues {

    public static int getAlternateSignsBitValue(ArrayList<AWListItem> list) {
        int bitValue = 0;
        for (int a=0; a<list.size(); a++) {
            if (list.get(a).getItemType() == 6 &&
                    list.get(a).isChecked) {
                // Bits are added rather than ORed, so for ordinals 0 and 2 the result is 1 + 4 =
                // 5. A repeated ordinal would add twice and carry into the next bit.
                bitValue = bitValue + (1 << ((AW.ALTERNATE_CHARS) list.get(a).object).ordinal());
            }
        }
        return bitValue;
    }

    public static int getPlanetBitValue(ArrayList<AWListItem> list, boolean guestCharts) {
        int bitValue = 0;
        for (int a=0; a<list.size(); a++) {
            if (list.get(a).getItemType() == 7 &&
                    ((guestCharts && list.get(a).isChecked1) ||
                    (!guestCharts && list.get(a).isChecked2))) {
                // guestCharts true reads isChecked1, false reads isChecked2; for example, planet
                // ids 1 and 3 give 2 + 8 = 10. Java masks shift counts to their low five bits.
                bitValue = bitValue + (1 << list.get(a).planet.getPlanetId());
            }
        }
        return bitValue;
    }

    public static int getAspectBitValue(ArrayList<AWListItem> list, boolean guestCharts) {
        int bitValue = 0;
        for (int a=0; a<list.size(); a++) {
            if (list.get(a).getItemType() == 7 &&
                    ((guestCharts && list.get(a).isChecked1) ||
                            (!guestCharts && list.get(a).isChecked2))) {
                bitValue = bitValue + (1 << list.get(a).aspect.getAspectId());
            }
        }
        return bitValue;
    }
}
