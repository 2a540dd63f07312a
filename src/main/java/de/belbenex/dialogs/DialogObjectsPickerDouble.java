/*
 * Lets the user choose, for each of two charts, which planets appear in Radix and in Aspectarian,
 * and keeps four bitmasks in step with a list of rows. The constructor stores the incoming masks
 * and runs setContent. That picks the column count, builds one headline row per planet group
 * followed by one row per planet with four flags decoded from the masks, and wires an adapter
 * callback. Each toggle or switch click updates a row's flags and recomputes the affected masks
 * through getPlanetBitValue. Select-all and deselect-all do the same for every row, and the
 * getters return the masks as they stand after the last change.
 */
package de.belbenex.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.adapter.AWListItem;
import de.belbenex.adapter.AdapterPickerItemDouble;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.utils.ImageViewToggleButton;

import java.util.ArrayList;

/**
 * This Dialog lets you pick the objects shown in Radix and Aspectarian of two charts.
 * The selections are returned as bit-coded Integers; each bit is the position of a Planet, as given by AW.PLANETS.getPlanetId().
 *
 * The RecyclerView uses a GridLayoutManager and a SpanSizeLookup to create Headlines to separate the groups of planets a bit.
 *
 */
public class DialogObjectsPickerDouble extends Dialog implements View.OnClickListener {
    /**
     * Selector values passed to getPlanetBitValue to choose which of a row's four flags is read;
     * any other value makes it return 0.
     */
    private static final int RADIX_1 = 1;
    private static final int ASPECTARIAN_1 = 2;
    private static final int RADIX_2 = 3;
    private static final int ASPECTARIAN_2 = 4;

    private final Context context;

    private final Typeface typeface;
    private RecyclerView recyclerView;

    /**
     * Bit-coded selections, one bit per planet id, for example id 3 maps to bit value 8; they are
     * read by buildPlanetItems and rewritten after every accepted click.
     */
    private int selectedObjectsRadix1;
    private int selectedObjectsRadix2;

    private int selectedObjectsAspectarian1;
    private int selectedObjectsAspectarian2;


    /**
     * Rows shared with the adapter: headline rows have item type 0 and planet rows type 7, so
     * every loop over this list skips type 0 before reading a planet.
     */
    private ArrayList<AWListItem> items;

    private AdapterPickerItemDouble adapter;
    /**
     * Column count of the grid, also returned as the span of headline rows so a headline always
     * fills a whole line.
     */
    private int cols;
    /**
     * Both flags start false and are read only in the click callbacks and setItemsChecked, so they
     * affect only interactions that happen after setTimeunknown is called.
     */
    private boolean timeUnknown1;
    private boolean timeUnknown2;

    /**
     * Masks must be set before setContent runs, because building the rows decodes them into
     * per-row flags.
     */
    public DialogObjectsPickerDouble(Context context, int themeResId, Typeface typeface,
                                     int selectedObjectsRadix, int selectedObjectsAspectarian,
                                     int selectedObjectsRadix2, int selectedObjectsAspectarian2) {
        super(context, themeResId);

        this.context = context;
        this.typeface = typeface;

        this.selectedObjectsRadix1 = selectedObjectsRadix;
        this.selectedObjectsRadix2 = selectedObjectsRadix2;
        this.selectedObjectsAspectarian1 = selectedObjectsAspectarian;
        this.selectedObjectsAspectarian2 = selectedObjectsAspectarian2;

        setContent();
    }

    private void setContent() {
        this.setContentView(R.layout.dialog_recyclerview);

        this.findViewById(R.id.select_all_none_btns).setVisibility(View.VISIBLE);
        this.findViewById(R.id.btn_select_all).setOnClickListener(this);
        this.findViewById(R.id.btn_deselect_all).setOnClickListener(this);

        cols = 1;// We are starting in Portrait Mode with 1 column

        int orientation = context.getResources().getConfiguration().orientation;
        int screenType = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);

        if(orientation == Configuration.ORIENTATION_PORTRAIT) {
            cols = 1;
        }

        // Switch to 2 columns in Landscape or on extra large Screen Devices
        if ( (orientation ==  Configuration.ORIENTATION_LANDSCAPE) || (screenType == Configuration.SCREENLAYOUT_SIZE_XLARGE) ) {
            // This test runs after the portrait one, so an extra large screen gets 2 columns even
            // in portrait.
            cols = 2;
        }

        // Must be assigned before buildPlanetItems, which calls invalidate on it at the end.
        recyclerView = this.findViewById(R.id.recyclerView);
        buildPlanetItems();

        // Callback Methode for Click-Events; item type 0 is a headline
        AdapterPickerItemDouble.Callback o = new AdapterPickerItemDouble.Callback() {
            @Override
            public void onRadixClick(int position, ImageViewToggleButton view) {
                // Clicks on headline rows are ignored, since they have no planet to read.
                if(items.get(position).getItemType() != 0) {
                    if(view.getId() == R.id.toggleRadix1) {
                        // A sensitive point cannot be turned on while the first chart's birth time
                        // is unknown: the button is reset and neither the row nor the mask
                        // changes. Turning it off is still accepted.
                        if (timeUnknown1 && view.isChecked() && AW.isSensitivePoint(items.get(position).planet)) {
                            Toast.makeText(context, context.getString(R.string.cant_check_if_birthtime_unknown), Toast.LENGTH_SHORT).show();
                            view.setChecked(false);
                        } else {
                            items.get(position).isCheckedRadix1 = view.isChecked();
                            // The whole mask is rebuilt from every row rather than flipping a
                            // single bit, so it always matches the row flags.
                            selectedObjectsRadix1 = getPlanetBitValue(items, RADIX_1);
                        }
                    } else if(view.getId() == R.id.toggleRadix2) {
                        if (timeUnknown2 && view.isChecked() && AW.isSensitivePoint(items.get(position).planet)) {
                            Toast.makeText(context, context.getString(R.string.cant_check_if_birthtime_unknown), Toast.LENGTH_SHORT).show();
                            view.setChecked(false);
                        } else {
                            items.get(position).isCheckedRadix2 = view.isChecked();
                            selectedObjectsRadix2 = getPlanetBitValue(items, RADIX_2);
                        }
                    }
                    // Only requests a redraw; the adapter is not notified here because the button
                    // already shows the new state.
                    recyclerView.invalidate();
                }
            }

            @Override
            public void onAspectarianClick(int position, ImageViewToggleButton view) {
                if(items.get(position).getItemType() != 0) {
                    if(view.getId() == R.id.toggleAspectarian1) {
                        if (timeUnknown1 && view.isChecked() && AW.isSensitivePoint(items.get(position).planet)) {
                            Toast.makeText(context, context.getString(R.string.cant_check_if_birthtime_unknown), Toast.LENGTH_SHORT).show();
                            view.setChecked(false);
                        } else {
                            items.get(position).isCheckedAspectarian1 = view.isChecked();
                            selectedObjectsAspectarian1 = getPlanetBitValue(items, ASPECTARIAN_1);
                        }
                    } else if(view.getId() == R.id.toggleAspectarian2) {
                        if (timeUnknown2 && view.isChecked() && AW.isSensitivePoint(items.get(position).planet)) {
                            Toast.makeText(context, context.getString(R.string.cant_check_if_birthtime_unknown), Toast.LENGTH_SHORT).show();
                            view.setChecked(false);
                        } else {
                            items.get(position).isCheckedAspectarian2 = view.isChecked();
                            selectedObjectsAspectarian2 = getPlanetBitValue(items, ASPECTARIAN_2);
                        }
                    }
                    recyclerView.invalidate();
                }
            }

            @Override
            public void onSwitchToggle(int position, CompoundButton view) {
                // The switch sets Radix and Aspectarian of one chart together, and the same
                // birth-time check applies to both.
                if(items.get(position).getItemType() != 0) {
                    if(view.getId() == R.id.switchButton1) {
                        if (timeUnknown1 && view.isChecked() && AW.isSensitivePoint(items.get(position).planet)) {
                            Toast.makeText(context, context.getString(R.string.cant_check_if_birthtime_unknown), Toast.LENGTH_SHORT).show();
                            view.setChecked(false);
                        } else {
                            // Both flags take the switch state, so an earlier mismatch between the
                            // two is overwritten.
                            items.get(position).isCheckedRadix1 = view.isChecked();
                            items.get(position).isCheckedAspectarian1 = view.isChecked();
                            selectedObjectsRadix1 = getPlanetBitValue(items, RADIX_1);
                            selectedObjectsAspectarian1 = getPlanetBitValue(items, ASPECTARIAN_1);
                        }
                    } else if(view.getId() == R.id.switchButton2) {
                        if (timeUnknown2 && view.isChecked() && AW.isSensitivePoint(items.get(position).planet)) {
                            Toast.makeText(context, context.getString(R.string.cant_check_if_birthtime_unknown), Toast.LENGTH_SHORT).show();
                            view.setChecked(false);
                        } else {
                            items.get(position).isCheckedRadix2 = view.isChecked();
                            items.get(position).isCheckedAspectarian2 = view.isChecked();
                            selectedObjectsRadix2 = getPlanetBitValue(items, RADIX_2);
                            selectedObjectsAspectarian2 = getPlanetBitValue(items, ASPECTARIAN_2);
                        }
                    }
                    recyclerView.invalidate();
                }
            }
        };

        // The adapter gets the same list object, so later changes to row flags are seen without
        // copying.
        adapter = new AdapterPickerItemDouble(items, o, typeface);

        GridLayoutManager glm = new GridLayoutManager(getContext(), cols);
        // In a 2-column grid a headline gets span 2 and a planet row span 1, so planets sit two
        // per line under each full-width headline.
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Headlines span the full width
                return (adapter.getItemViewType(position) == 0) ? cols : 1;
            }
        });

        recyclerView.setLayoutManager(glm);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Rebuilds the list from the current masks. For each group it adds the headline string, then
     * one row per planet in that group.
     */
    public void buildPlanetItems() {
        items = new ArrayList<>();

        for(int group = 0; group < AW.headlinesPlanetGroups.length; group++) {
            items.add(new AWListItem(context.getString(AW.headlinesPlanetGroups[group]),0));

            for(int i = 0; i < (AW.groupedPlanets[group].length); i++) {
                // Each flag tests the planet's bit in the matching mask. Example: planet id 4 and
                // a Radix1 mask of 20 (bits 4 and 16) gives 20 & 16 = 16, so isCheckedRadix1 is
                // true.
                items.add(new AWListItem(
                        7,
                        // Has this planet to be shown in Radix1
                        ((selectedObjectsRadix1 & (1 << AW.groupedPlanets[group][i].getPlanetId())) != 0),
                        // Has this planet to be shown in Aspectarian1
                        ((selectedObjectsAspectarian1 & (1 << AW.groupedPlanets[group][i].getPlanetId())) != 0),
                        // Has this planet to be shown in Radix2
                        ((selectedObjectsRadix2 & (1 << AW.groupedPlanets[group][i].getPlanetId())) != 0),
                        // Has this planet to be shown in Aspectarian2
                        ((selectedObjectsAspectarian2 & (1 << AW.groupedPlanets[group][i].getPlanetId())) != 0),
                        AW.groupedPlanets[group][i]));
            }
        }
        // recyclerView must already be set, so this method can only run after setContent has
        // looked it up.
        recyclerView.invalidate();
    }

    /**
     * Get the Bit-Coded Integer of all Planets to show in Radix of the first chart
     * @return The Bit-Coded Integer
     */
    public int getSelectedObjectsRadix1() {
        return selectedObjectsRadix1;
    }

    /**
     * Same encoding as getSelectedObjectsRadix1, for the first chart's Aspectarian.
     */
    public int getSelectedObjectsAspectarian1() {
        return selectedObjectsAspectarian1;
    }

    public int getSelectedObjectsRadix2() {
        return selectedObjectsRadix2;
    }

    public int getSelectedObjectsAspectarian2() {
        return selectedObjectsAspectarian2;
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons registered in setContent reach this listener; any other id does
        // nothing.
        if(v.getId() == R.id.btn_select_all) {
            setItemsChecked(true);
        } else if(v.getId() == R.id.btn_deselect_all) {
            setItemsChecked(false);
        }
    }

    /**
     * Sets all four flags of every planet row, then rebuilds all four masks and refreshes the
     * adapter so every button redraws.
     */
    private void setItemsChecked(boolean check) {
        boolean shadedPoints1;
        boolean shadedPoints2;
        for(int i = 0; i < items.size(); i++) {
            if(items.get(i).getItemType() == 7) {
                // Sensitive points stay unchecked when the birth time is unknown
                if(AW.isSensitivePoint(items.get(i).planet)) {
                    // With the birth time unknown, select-all still leaves sensitive points off
                    // for that chart; deselect-all turns them off in either case.
                    shadedPoints1 = !timeUnknown1 && check;
                    shadedPoints2 = !timeUnknown2 && check;
                } else {
                    shadedPoints1 = check;
                    shadedPoints2 = check;
                }

                items.get(i).isCheckedRadix1 = shadedPoints1;
                items.get(i).isCheckedAspectarian1 = shadedPoints1;
                items.get(i).isCheckedRadix2 = shadedPoints2;
                items.get(i).isCheckedAspectarian2 = shadedPoints2;
            }
        }
        // All four masks are recomputed because every row's flags may have changed.
        selectedObjectsRadix1 = getPlanetBitValue(items, RADIX_1);
        selectedObjectsAspectarian1 = getPlanetBitValue(items, ASPECTARIAN_1);
        selectedObjectsRadix2 = getPlanetBitValue(items, RADIX_2);
        selectedObjectsAspectarian2 = getPlanetBitValue(items, ASPECTARIAN_2);
        // The full refresh is needed here, unlike in the click callbacks, because many buttons
        // change that the user did not touch.
        adapter.setObjects(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * Call before showing the dialog; the flags do not change rows that are already checked.
     */
    public void setTimeunknown(boolean timeUnknown1, boolean timeUnknown2) {
        this.timeUnknown1 = timeUnknown1;
        this.timeUnknown2 = timeUnknown2;
    }

    /**
     * Get the List as an Integer Bit-Coded.
     *
     * @param items - the ArrayList
     * @param calcType - The typ of the List... 1=Radix^1; 2=Aspectarian^1; 3=Radix^2; 4=Aspectarian^2
     * @return - A Bit-Coded Integer of all Planets selected by the list.
     */
    public static int getPlanetBitValue(ArrayList<AWListItem> items, int calcType) {
        // Bits are added rather than OR-ed, so the result equals a bitwise OR only while no planet
        // id occurs twice in the list.
        int value = 0;
        for (int j = 0; j < items.size(); j++) {
            // Headline rows carry no planet and are skipped.
            if(items.get(j).getItemType() != 0) {
                switch (calcType) {
                    case RADIX_1:
                        // Example: rows with ids 0 and 3 checked for Radix1 give 1 + 8 = 9.
                        if(items.get(j).isCheckedRadix1) value += (1 << items.get(j).planet.getPlanetId());
                        break;
                    case ASPECTARIAN_1:
                        if(items.get(j).isCheckedAspectarian1) value += (1 << items.get(j).planet.getPlanetId());
                        break;
                    case RADIX_2:
                        if(items.get(j).isCheckedRadix2) value += (1 << items.get(j).planet.getPlanetId());
                        break;
                    case ASPECTARIAN_2:
                        if(items.get(j).isCheckedAspectarian2) value += (1 << items.get(j).planet.getPlanetId());
                        break;
                }
            }
        }
        // Returns 0 for an empty list, a list of headlines only, or an unknown calcType.
        return value;
    }
}
