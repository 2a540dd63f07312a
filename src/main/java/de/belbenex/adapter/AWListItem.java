/*
 * Holds the data for one row of a settings or chart-options list in public, mutable fields. The
 * private item type is fixed at construction and read through getItemType. Each constructor fills
 * only the fields its kind of row uses and leaves the rest at Java defaults (null, 0, false), so
 * readers must check the type before trusting a field. Constructors that take no type keep
 * TYPE_ITEM, and the house-system constructor always sets TYPE_ITEM_HOUSESYSTEM.
 */
package de.belbenex.adapter;

import de.belbenex.activities.Core;
import de.belbenex.astrolib.AW;
import de.belbenex.constants.Constants;

public class AWListItem {

    /**
     * Distinct row-kind codes from 0 to 11, compared with getItemType; AWListItemPurchase uses
     * TYPE_ITEM_PURCHASE.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_ITEM_CHAR = 2;
    public static final int TYPE_ITEM_TOGGLE = 3;
    public static final int TYPE_ITEM_HOUSESYSTEM = 4;
    public static final int TYPE_ITEM_SEEKBAR = 5;
    public static final int TYPE_ITEM_ALTERNATE = 6;
    public static final int TYPE_ITEM_TOGGLE_DOUBLE = 7;
    public static final int TYPE_ITEM_PICKER = 8;
    public static final int TYPE_ITEM_VALUE = 9;
    public static final int TYPE_ITEM_PURCHASE = 10;
    public static final int TYPE_ITEM_FONT = 11;
    /**
     * There is no setter, so a row's kind cannot change after construction; it stays TYPE_ITEM
     * when a constructor does not set it.
     */
    private int itemType = TYPE_ITEM;
    public int itemID;
    public String itemChar; // one character for textview
    public String itemName; // full item name
    public String groupName;
    public int itemColor;
    public boolean sectionHeader;
    public AW.PLANETS planet;
    public AW.ASPECTS aspect;
    public boolean isChecked;
    public boolean isChecked1;
    public boolean isChecked2;
    /**
     * object and key are typed Enum<?>, so any enum constant fits; constructors that take
     * Constants.KEYS store it here as the wider type.
     */
    public Enum<?> object;
    public boolean isCheckedRadix1;
    public boolean isCheckedRadix2;
    public boolean isCheckedAspectarian1;
    public boolean isCheckedAspectarian2;
    /**
     * Stored as a double, while the show/hide constructor takes a float and widens it on
     * assignment.
     */
    public double seekValue; // value
    public int selected; // radiobuttons
    /**
     * Stays 0 unless the chart-options constructor sets an icon.
     */
    public int itemIcon = 0;
    public Enum<?> key;
    public String defaultValue;
    /**
     * radixObjects and aspectarianObjects are set only by the simple-text constructor, alongside
     * key.
     */
    public Constants.KEYS radixObjects;
    public Constants.KEYS aspectarianObjects;
    public Core.RADIX chartType;
    public int description;

    // Konstruktor für RadioButtons
    public AWListItem(int item_type, String item_name, int selected, boolean isChecked, Constants.KEYS key) {
        this.itemType = item_type;
        this.itemName = item_name;
        this.selected = selected;
        this.isChecked = isChecked;
        this.key = key;
    }
    /**
     * Sets only the name and the kind; key and all state fields stay at their defaults.
     */
    public AWListItem(String item_name, int item_type) {
        this.itemType = item_type;
        this.itemName = item_name;
    }

    public AWListItem(int item_type) {
        this.itemType = item_type;
    }

    // Konstruktor für Items
    public AWListItem(String item_name, boolean isChecked) {
        this.itemName = item_name;
        this.isChecked = isChecked;
    }

    // Konstruktor für char Items
    public AWListItem(int item_id, String item_char, String item_name, int item_color, int item_type) {
        this.itemID = item_id;
        this.itemChar = item_char;
        this.itemName = item_name;
        this.itemColor = item_color;
        this.itemType = item_type;
    }

    // Konstruktor für Value Items
    public AWListItem(String item_name, int item_type, String default_value, Constants.KEYS key) {
        this.itemName = item_name;
        this.itemType = item_type;
        this.defaultValue = default_value;
        this.key = key;
    }

    // Konstruktor für Button Items
    public AWListItem(String item_name, int item_type, boolean item_enabled, Enum<?> key) {
        this.itemName = item_name;
        this.itemType = item_type;
        this.isChecked = item_enabled;
        this.key = key;
    }

    // Konstruktor für Show/Hide Items
    public AWListItem(String item_char, String item_name, int item_color, String group_name, boolean section_header, AW.PLANETS planet, float seek_default) {
        this.itemChar = item_char;
        this.itemName = item_name;
        this.itemColor = item_color;
        this.seekValue = seek_default;
        this.groupName = group_name;
        this.sectionHeader = section_header;
        this.planet = planet;
    }

    // Konstruktor für HouseSystem Items
    public AWListItem(int item_id, String item_name, String item_char, boolean isChecked, String group_name, boolean section_header) {
        this.itemType = TYPE_ITEM_HOUSESYSTEM;
        this.itemID = item_id;
        this.itemChar = item_char;
        this.itemName = item_name;
        this.groupName = group_name;
        this.sectionHeader = section_header;
        this.isChecked = isChecked;
    }

    // Konstruktor für AspektItems
    public AWListItem(int item_type, boolean isChecked1, boolean isChecked2, AW.PLANETS planet, Constants.KEYS key) {
        this.itemType = item_type;
        this.planet = planet;
        this.isChecked1 = isChecked1;
        this.isChecked2 = isChecked2;
        this.key = key;
    }

    // Konstruktor für AspekIconItems
    public AWListItem(int item_type, boolean isChecked1, boolean isChecked2, AW.ASPECTS aspect, Constants.KEYS key) {
        this.itemType = item_type;
        this.aspect = aspect;
        this.isChecked1 = isChecked1;
        this.isChecked2 = isChecked2;
        this.key = key;
    }

    // Konstruktor für Overview Item
    public AWListItem(int item_type, boolean isCheckedRadix1, boolean isCheckedAspectarian1, boolean isCheckedRadix2, boolean isCheckedAspectarian2, AW.PLANETS planet) {
        this.itemType = item_type;
        this.planet = planet;
        this.isCheckedRadix1 = isCheckedRadix1;
        this.isCheckedRadix2 = isCheckedRadix2;
        this.isCheckedAspectarian1 = isCheckedAspectarian1;
        this.isCheckedAspectarian2 = isCheckedAspectarian2;
    }

    // Konstruktor für ChartOptions
    public AWListItem(int item_type, String item_name, Enum<?> object, boolean isChecked, int item_icon, Constants.KEYS key) {
        this.itemType = item_type;
        this.itemName = item_name;
        this.object = object;
        this.isChecked = isChecked;
        this.itemIcon = item_icon;
        this.key = key;
    }

    // Konstruktor für Planets Item
    public AWListItem(int item_type, String item_name, Enum<?> object, boolean isChecked, Constants.KEYS key) {
        this.itemType = item_type;
        this.itemName = item_name;
        this.object = object;
        this.isChecked = isChecked;
        this.key = key;
    }
    public AWListItem(int item_type, Enum<?> object, Constants.KEYS key) {
        this.itemType = item_type;
        this.object = object;
        this.key = key;
    }
    // Konstruktor für Planets Item
    public AWListItem(int item_type, String item_name, Enum<?> object, boolean isChecked) {
        this.itemType = item_type;
        this.itemName = item_name;
        this.object = object;
        this.isChecked = isChecked;
    }
    // Konstruktor für Simple Text Item
    public AWListItem(String item_name, int item_type, Constants.KEYS key, Constants.KEYS objects, Constants.KEYS aspects) {
        this.itemType = item_type;
        this.itemName = item_name;
        this.radixObjects = objects;
        this.aspectarianObjects = aspects;
        this.key = key;
    }
    /**
     * description is an int rather than text, and it is the only field set besides the type and
     * the name.
     */
    public AWListItem(int item_type, String item_name, int description) {
        this.itemType = item_type;
        this.itemName = item_name;
        this.description = description;
    }

    public int getItemType() {
        return this.itemType;
    }
}
