/*
 * Describes one context-menu entry as a string resource, a drawable resource and the chart variant
 * it stands for. It reports TYPE_ITEM so it fits adapters built on ItemChartList. Its name stays
 * empty, so compareTo ranks all entries as equal.
 */
package de.belbenex.utils;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import de.belbenex.activities.Core;

public class ItemContextMenu extends ItemChartList {

    private final int title;
    private final int icon;
    private final Core.RADIX chartType;

    public ItemContextMenu(@StringRes int title, @DrawableRes int icon, Core.RADIX chartType) {
        this.title = title;
        this.icon = icon;
        this.chartType = chartType;

    }

    public int getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public Core.RADIX getChartType() {
        return chartType;
    }

    @Override
    public int getType() {
        return ItemChartList.TYPE_ITEM;
    }
}
