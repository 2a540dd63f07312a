package de.belbenex.utils;

import android.content.Context;

/**
 * The abstract base class for items in a chart list.
 * Implements Comparable to allow sorting of list items based on their names.
 */
public abstract class ItemChartList implements Comparable<ItemChartList> {

    // Constants for item types
    public static final int TYPE_HEADER = 0;
    /**
     * These values act as row view types and must stay distinct.
     */
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_SUBLINE = 2;
    public static final int TYPE_LAST_USED = 3;

    // The name of the chart list item
    protected String name = "";

    // The application context
    protected Context context;

    /**
     * Gets the type of the chart list item.
     *
     * @return An integer representing the item type.
     */
    public abstract int getType();

    /**
     * Gets the name of the chart list item.
     *
     * @return The name as a string.
     */
    public String getName(){
        // name defaults to "", so sorting works for subclasses that never set it.
        return this.name;
    }

    /**
     * Compares this item with another item based on their names.
     *
     * @param anotherCountry The other ItemChartList to compare against.
     * @return A negative integer, zero, or a positive integer as this object is less than, equal to, or greater than the specified object.
     */
    @Override
    public int compareTo(ItemChartList anotherCountry) {
        // Ordering ignores case, so names differing only in case compare as 0.
        return (getName().compareToIgnoreCase(anotherCountry.getName()));
    }

    /**
     * Prepares the item for the transit view.
     * Subclasses that support transits override this method.
     */
    public void castToTransitItem(){
        // Default implementation does nothing.
    }
}
