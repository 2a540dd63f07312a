/*
 * Lists picker rows under headlines with the single-item picker layout. Its Callback methods also
 * carry three Constants.KEYS values: a key plus a radix key and an aspectarian key. Type 7 marks a
 * picker row and type 0 a headline. getItemViewType returns 0 for the position one past the end,
 * so the next-row type given to Functions.isLastItem is defined for the final row. Each picker row
 * receives the Callback when it binds.
 */
package de.belbenex.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.astro.R;
import de.belbenex.constants.Constants;
import de.belbenex.utils.Functions;
import de.belbenex.utils.ImageViewToggleButton;
import de.belbenex.viewholder.HolderHeadline;
import de.belbenex.viewholder.HolderPickerItemSingle;

import java.util.ArrayList;

public class AdapterPickerItemSingle extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each method receives the row position, the widget that fired and three keys, so the receiver
     * can act on the setting without looking the row up in the list.
     */
    public interface Callback {
        void onSwitchToggle(int position, CompoundButton compoundButton, Constants.KEYS key, Constants.KEYS radixKey, Constants.KEYS aspectarianKey);
        void onRadixClick(int position, ImageViewToggleButton imageViewToggleButton, Constants.KEYS key, Constants.KEYS radixKey, Constants.KEYS aspectarianKey);
        void onAspectarianClick(int position, ImageViewToggleButton imageViewToggleButton, Constants.KEYS key, Constants.KEYS radixKey, Constants.KEYS aspectarianKey);
    }

    private ArrayList<AWListItem> objects;
    private final Callback callback;
    private final Typeface typeface;

    public AdapterPickerItemSingle(ArrayList<AWListItem> objects, Callback callback, Typeface typeface) {
        this.objects = objects;
        this.callback = callback;
        this.typeface = typeface;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 7: picker item, anything else: headline
        if (viewType == 7) {
            return new HolderPickerItemSingle(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.util_picker_item_single, parent, false), this.typeface);
        } else {
            return new HolderHeadline(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.util_headline_bold, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = this.objects.get(position).getItemType();

        switch (viewType) {
            case 7:
                // For a list of types [0, 7, 7], position 2 passes next position 3, size 3 and
                // next type 0.
                int isLastItem = Functions.isLastItem(position + 1, this.objects.size(),
                        getItemViewType(position + 1));
                HolderPickerItemSingle pickerItemSingle = ((HolderPickerItemSingle) holder);

                pickerItemSingle.bindValues(this.objects.get(position), isLastItem);
                pickerItemSingle.callback = this.callback;
                break;

            case 0:
                AWListItem awListItem = this.objects.get(position);
                String headline = awListItem.itemName;
                ((HolderHeadline) holder).bindValues(headline);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Sentinel for the look-ahead: an index equal to the size answers headline type 0.
        if (this.objects.size() == position) {
            return 0;
        } else {
            return this.objects.get(position).getItemType();
        }
    }

    @Override
    public int getItemCount() {
        return this.objects.size();
    }

    /**
     * Replaces the list without notifying RecyclerView; counts and binds use the new list only
     * after the caller triggers a refresh.
     */
    public void setObjects(ArrayList<AWListItem> objects) {
        this.objects = objects;
    }
}
