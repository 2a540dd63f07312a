/*
 * Lists picker rows grouped under headlines, using type 7 for a picker row and any other type for
 * a headline. Each picker row gets the shared Callback at bind time. The callback's three methods
 * pass on the row's adapter position together with the switch or toggle button that changed.
 * getItemViewType reports 0 for the position just past the end, so the look-ahead given to
 * Functions.isLastItem also works on the final row.
 */
package de.belbenex.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.astro.R;
import de.belbenex.utils.Functions;
import de.belbenex.utils.ImageViewToggleButton;
import de.belbenex.viewholder.HolderHeadline;
import de.belbenex.viewholder.HolderPickerItemDouble;

import java.util.ArrayList;

public class AdapterPickerItemDouble extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Passes only the row position and the widget that fired, with no settings keys, unlike the
     * single-item picker callback.
     */
    public interface Callback {
        void onSwitchToggle(int position, CompoundButton compoundButton);
        void onRadixClick(int position, ImageViewToggleButton imageViewToggleButton);
        void onAspectarianClick(int position, ImageViewToggleButton imageViewToggleButton);
    }

    private ArrayList<AWListItem> objects;
    private final Callback callback;
    private final Typeface typeface;

    public AdapterPickerItemDouble(ArrayList<AWListItem> objects, Callback callback, Typeface typeface) {
        this.objects = objects;
        this.callback = callback;
        this.typeface = typeface;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 7: picker item, anything else: headline
        if (viewType == 7) {
            return new HolderPickerItemDouble(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.util_picker_item_double, parent, false), this.typeface);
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
                HolderPickerItemDouble holderPickerItemDouble = ((HolderPickerItemDouble) holder);

                // Once position + 1 reaches the size, the next type is 0, so the last picker row
                // is handled as if a headline followed it.
                int isLastItem = Functions.isLastItem(position + 1, this.objects.size(),
                        getItemViewType(position + 1));

                holderPickerItemDouble.bindValues(this.objects.get(position), isLastItem);
                holderPickerItemDouble.callback = this.callback;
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
     * Only swaps the list reference and does not notify RecyclerView, so the caller has to signal
     * the change before rows redraw.
     */
    public void setObjects(ArrayList<AWListItem> objects) {
        this.objects = objects;
    }
}
