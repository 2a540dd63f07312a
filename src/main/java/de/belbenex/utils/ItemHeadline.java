/*
 * Section header row whose text is the inherited name, so headers compare by text like the other
 * items.
 */
package de.belbenex.utils;

public class ItemHeadline extends ItemChartList {

    public ItemHeadline(String name) {
        this.name = name;
    }

    @Override
    public int getType() {
        return ItemChartList.TYPE_HEADER;
    }

    public String getText() {
        return name;
    }
}
