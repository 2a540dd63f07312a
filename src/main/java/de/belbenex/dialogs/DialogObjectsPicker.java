/*
 * Shows a dialog that lists either planets or aspects under group headline rows, where each
 * selectable row carries two checked flags, one for the radix and one for the aspectarian. The two
 * int masks passed to the constructor set those flags when the rows are built. Every click, switch
 * or select-all/none recomputes both masks from the whole item list through BitValues, and callers
 * read the result through the two getters. While the birth time is marked unknown, sensitive
 * points are kept unchecked. In the free version the switch also refuses paid planets, with a
 * toast.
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
import de.belbenex.adapter.AdapterPickerItemSingle;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.constants.Constants;
import de.belbenex.utils.BitValues;
import de.belbenex.utils.ImageViewToggleButton;

import java.util.ArrayList;

public class DialogObjectsPicker extends Dialog implements View.OnClickListener {
    /**
     * Chooses both which list is built and which BitValues method turns the flags into a mask:
     * Aspects builds aspects, and any other value builds planets.
     */
    private final Constants.KEYS key;
    private RecyclerView recyclerView;
    private ArrayList<AWListItem> items;
    /**
     * Grid column count, which is also used as the span of headline rows so that they fill a whole
     * line.
     */
    private int cols;
    private AdapterPickerItemSingle adapter;
    private final Typeface typeface;
    private final Context context;
    /**
     * Bit mask in which bit n set means the object with id n is checked in the radix column. It is
     * rewritten on every change, so it holds the dialog's current state rather than the initial
     * value.
     */
    private int selectedObjectsRadix;
    private int selectedObjectsAspectarian;
    /**
     * Stays false until setTimeunknown is called. Rows are built in the constructor, so this flag
     * only affects later clicks and select-all.
     */
    private boolean timeUnknown;

    public DialogObjectsPicker(Context context, int themeResId, Typeface typeface, Constants.KEYS key, int selectedObjectsRadix, int selectedObjectsAspectarian) {
        super(context, themeResId);
        this.key = key;
        this.context = context;
        this.typeface = typeface;
        this.selectedObjectsRadix = selectedObjectsRadix;
        this.selectedObjectsAspectarian = selectedObjectsAspectarian;
        // Must run after the masks and key are assigned, because building the rows reads them.
        setContent();
    }

    private void setContent() {
        setContentView(R.layout.dialog_recyclerview);
        findViewById(R.id.select_all_none_btns).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_select_all).setOnClickListener(this);
        findViewById(R.id.btn_deselect_all).setOnClickListener(this);

        // Portrait gives 1 column and landscape gives 2. An xlarge screen gives 2 even in
        // portrait, because the second check runs last and overrides the first.
        cols = 1;
        final int orientation = context.getResources().getConfiguration().orientation;
        // Masks out only the size bits of screenLayout so they can be compared with
        // SCREENLAYOUT_SIZE_XLARGE.
        final int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            cols = 1;
        }
        if (orientation == Configuration.ORIENTATION_LANDSCAPE
                || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            cols = 2;
        }

        recyclerView = findViewById(R.id.recyclerView);
        if (key == Constants.KEYS.Aspects) {
            buildAspectItems();
        } else {
            buildPlanetItems();
        }
        final AdapterPickerItemSingle.Callback callback = new AdapterPickerItemSingle.Callback() {

            @Override
            public void onRadixClick(int pos, ImageViewToggleButton button, Constants.KEYS key, Constants.KEYS key2, Constants.KEYS key3) {
                // Headline rows have type 0 and hold no object, so clicks on them are ignored.
                if (items.get(pos).getItemType() != 0) {
                    if (key == Constants.KEYS.Planets) {
                        // Refusing a sensitive point resets the button and leaves both the flag
                        // and the mask unchanged, so the UI matches the stored state.
                        if (timeUnknown && button.isChecked() && AW.isSensitivePoint(items.get(pos).planet)) {
                            Toast.makeText(context, context.getString(R.string.cant_check_if_birthtime_unknown), Toast.LENGTH_SHORT).show();
                            button.setChecked(false);
                        } else {
                            items.get(pos).isChecked1 = button.isChecked();
                            // The whole mask is rebuilt from all item flags rather than one bit
                            // being flipped, so it always matches the list.
                            selectedObjectsRadix = BitValues.getPlanetBitValue(items, true);
                        }
                    } else {
                        items.get(pos).isChecked1 = button.isChecked();
                        selectedObjectsRadix = BitValues.getAspectBitValue(items, true);
                    }
                    // Skips the adapter because the toggled button has already drawn its own new
                    // state.
                    recyclerView.invalidate();
                }

            }

            @Override
            public void onAspectarianClick(int pos, ImageViewToggleButton button, Constants.KEYS key, Constants.KEYS key2, Constants.KEYS key3) {
                if (items.get(pos).getItemType() != 0) {
                    if (key == Constants.KEYS.Planets) {
                        if (timeUnknown && button.isChecked() && AW.isSensitivePoint(items.get(pos).planet)) {
                            Toast.makeText(context, context.getString(R.string.cant_check_if_birthtime_unknown), Toast.LENGTH_SHORT).show();
                            button.setChecked(false);
                        } else {
                            items.get(pos).isChecked2 = button.isChecked();
                            selectedObjectsAspectarian = BitValues.getPlanetBitValue(items, false);
                        }
                    } else {
                        items.get(pos).isChecked2 = button.isChecked();
                        selectedObjectsAspectarian = BitValues.getAspectBitValue(items, false);
                    }
                    recyclerView.invalidate();
                }
            }

            @Override
            public void onSwitchToggle(int pos, CompoundButton button, Constants.KEYS key, Constants.KEYS key2, Constants.KEYS key3) {
                if (items.get(pos).getItemType() != 0) {
                    if (key == Constants.KEYS.Planets) {
                        if (timeUnknown && button.isChecked() && AW.isSensitivePoint(items.get(pos).planet)) {
                            Toast.makeText(context, context.getString(R.string.cant_check_if_birthtime_unknown), Toast.LENGTH_SHORT).show();
                            button.setChecked(false);
                        } else {
                            // Only the switch path checks for paid planets in the free version;
                            // the radix and aspectarian buttons do not.
                            if (Constants.VERSION == Constants.TYPE.FREE && button.isChecked() && AW.isPaidPlanet(items.get(pos).planet)) {
                                Toast.makeText(context, context.getString(R.string.cant_check_if_free), Toast.LENGTH_SHORT).show();
                                button.setChecked(false);
                            } else {
                                items.get(pos).isChecked1 = button.isChecked();
                                items.get(pos).isChecked2 = button.isChecked();
                                selectedObjectsRadix = BitValues.getPlanetBitValue(items, true);
                                // The switch sets both columns to the same value, so the
                                // aspectarian mask is simply a copy of the radix mask.
                                selectedObjectsAspectarian = selectedObjectsRadix;
                            }
                        }
                    } else {
                        items.get(pos).isChecked1 = button.isChecked();
                        items.get(pos).isChecked2 = button.isChecked();
                        selectedObjectsRadix = BitValues.getAspectBitValue(items, true);
                        selectedObjectsAspectarian = selectedObjectsRadix;
                    }
                    recyclerView.invalidate();
                }
            }
        };
        adapter = new AdapterPickerItemSingle(items, callback, typeface);

        final GridLayoutManager lLayout = new GridLayoutManager(getContext(), cols);
        lLayout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Type-0 headline rows span all columns, and object rows take one cell each.
                return adapter.getItemViewType(position) == 0 ? cols : 1;
            }
        });
        recyclerView.setLayoutManager(lLayout);
        recyclerView.setAdapter(adapter);
    }

    public void buildPlanetItems() {
        items = new ArrayList<>();
        for (int h = 0; h < AW.headlinesPlanetGroups.length; h++) {
            items.add(new AWListItem(context.getString(AW.headlinesPlanetGroups[h]), 0));
            for (int p = 0; p < AW.groupedPlanets[h].length; p++) {
                // Type 7 marks a selectable row. For example, with planet id 3 and a radix mask of
                // 10 (binary 1010), 10 & 8 = 8 is non-zero, so the radix flag is checked. With an
                // aspectarian mask of 4, 4 & 8 = 0, so that flag is unchecked.
                items.add(new AWListItem(7, (selectedObjectsRadix & (1 << AW.groupedPlanets[h][p].getPlanetId())) != 0,
                        (selectedObjectsAspectarian & (1 << AW.groupedPlanets[h][p].getPlanetId())) != 0, AW.groupedPlanets[h][p], Constants.KEYS.Planets));
            }
        }
        recyclerView.invalidate();
    }

    public void buildAspectItems() {
        items = new ArrayList<>();
        for (int h = 0; h < AW.headlinesAspectGroups.length; h++) {
            items.add(new AWListItem(context.getString(AW.headlinesAspectGroups[h]), 0));
            for (int p = 0; p < AW.groupedAspects[h].length; p++) {
                // Same bit test as for planets, keyed by aspect id instead of planet id.
                items.add(new AWListItem(7, (selectedObjectsRadix & (1 << AW.groupedAspects[h][p].getAspectId())) != 0,
                        (selectedObjectsAspectarian & (1 << AW.groupedAspects[h][p].getAspectId())) != 0, AW.groupedAspects[h][p], Constants.KEYS.Aspects));
            }
        }
        recyclerView.invalidate();
    }

    /**
     * Returns the mask as last recomputed by a click or select-all, meant to be read after the
     * user finishes with the dialog.
     */
    public int getSelectedObjectsRadix() {
        return selectedObjectsRadix;
    }

    public int getSelectedObjectsAspectarian() {
        return selectedObjectsAspectarian;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_select_all) {
            setItemsChecked(true);
        } else if (v.getId() == R.id.btn_deselect_all) {
            setItemsChecked(false);
        }
    }

    /**
     * Sets both flags on every type-7 row and leaves headline rows alone.
     */
    private void setItemsChecked(boolean isChecked) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getItemType() == 7) {
                boolean checked = isChecked;
                // sensitive points cannot be selected without a known birth time
                if (key == Constants.KEYS.Planets && timeUnknown && AW.isSensitivePoint(items.get(i).planet)) {
                    // Even select-all leaves sensitive points unchecked while the birth time is
                    // unknown, matching the per-click rule.
                    checked = false;
                }
                items.get(i).isChecked1 = checked;
                items.get(i).isChecked2 = checked;
            }
        }
        // Both masks are rebuilt after the loop. For example, on deselect-all every flag becomes
        // false, so both masks become 0.
        selectedObjectsRadix = key == Constants.KEYS.Aspects ? BitValues.getAspectBitValue(items, true) : BitValues.getPlanetBitValue(items, true);
        selectedObjectsAspectarian = key == Constants.KEYS.Aspects ? BitValues.getAspectBitValue(items, false) : BitValues.getPlanetBitValue(items, false);
        // notifyDataSetChanged redraws every row, because many flags change at once rather than a
        // single button.
        adapter.setObjects(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * Call this before the user interacts. It does not uncheck sensitive points that are already
     * selected.
     */
    public void setTimeunknown(boolean timeunknown) {
        this.timeUnknown = timeunknown;
    }
}
