/*
 * Shows a dialog that lists every Enums.RhythmMode value in a RecyclerView grid, with the current
 * mode checked. A click stores the tapped mode, rebuilds the list so the check mark moves, and
 * closes the dialog. Callers read the choice afterwards through getSelected.
 */
package de.belbenex.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.adapter.AWListItem;
import de.belbenex.adapter.AdapterSettingsDefault;
import de.belbenex.astro.R;
import de.belbenex.constants.Constants;
import de.belbenex.utils.Enums;

import java.util.ArrayList;

public class DialogRhythmPicker extends Dialog {
    private AdapterSettingsDefault adapter;
    private ArrayList<AWListItem> items;
    private Enums.RhythmMode selected;
    private final Context context;
    private int cols;
    private final Typeface typeface;

    public DialogRhythmPicker(Context context, int themeResId, Enums.RhythmMode selected, Typeface typeface) {
        super(context, themeResId);
        this.context = context;
        this.selected = selected;
        this.typeface = typeface;
        setContent();
    }

    private void setContent() {
        // The list must exist before the adapter is created, because the adapter is given this
        // list when it is built.
        buildRhythmMethodItems();
        setContentView(R.layout.dialog_recyclerview);
        cols = 1;
        int orientation = context.getResources().getConfiguration().orientation;
        int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            cols = 1;
        }
        // This test runs after the portrait one, so an extra-large screen held in portrait still
        // gets 2 columns.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            cols = 2;
        }
        adapter = new AdapterSettingsDefault(items, typeface, new AdapterSettingsDefault.Callback() {
            @Override
            public void onItemClick(int pos) {
                // Clicks on items of view type 0 are ignored, and the object of any other item is
                // cast to RhythmMode.
                if (items.get(pos).getItemType() != 0) {
                    DialogRhythmPicker.this.setSelected((Enums.RhythmMode) DialogRhythmPicker.this.items.get(pos).object);
                    DialogRhythmPicker.this.dismiss();
                }
            }

            @Override
            public void setObjectChecked(int pos, boolean isChecked) {

            }
        });
        RecyclerView rcv = findViewById(R.id.recyclerView);
        rcv.setAdapter(adapter);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), cols);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Type-0 items span the whole row, so with cols = 2 such an item takes both spans
                // and the others take one each.
                return adapter.getItemViewType(position) == 0 ? cols : 1;
            }
        });
        rcv.setLayoutManager(layoutManager);
    }

    public void setSelected(Enums.RhythmMode selected) {
        this.selected = selected;
        // A fresh list replaces the old one, so the adapter has to be handed it again; the adapter
        // exists only once setContent has run.
        buildRhythmMethodItems();
        adapter.setObjects(this.items);
    }

    public void buildRhythmMethodItems() {
        items = new ArrayList<>();
        for (Enums.RhythmMode rm:
                Enums.RhythmMode.values()) {
            // Only the mode equal to selected is marked checked, and none is when selected is
            // null.
            items.add(new AWListItem(9, rm.toString(), rm, selected == rm, 0, Constants.KEYS.RhythmicResolutionMethod));
        }
    }

    public Enums.RhythmMode getSelected() {
        return selected;
    }
}
