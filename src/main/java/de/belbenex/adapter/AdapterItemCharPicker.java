/*
 * Builds a pick list of AW.PLANETS entries grouped under headlines, where type 2 marks a
 * selectable row and any other type a headline. Selectable rows get the Callback at bind time and
 * report the chosen item through it. Unlike the adapters that treat the position one past the end
 * as a headline, getItemViewType here covers only real positions, so the divider look-ahead in
 * onBindViewHolder checks the size itself.
 */
package de.belbenex.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.viewholder.HolderHeadline;
import de.belbenex.viewholder.HolderItemChar;

import java.util.ArrayList;

public class AdapterItemCharPicker extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    public interface Callback {
        void onItemClick(AW.PLANETS item);
    }

    private final ArrayList<AWListItem> objects;
    private final Callback callback;
    private final Typeface typeface;

    public AdapterItemCharPicker(ArrayList<AWListItem> objects, Typeface typeface, Callback callback) {
        this.objects = objects;
        this.typeface = typeface;
        this.callback = callback;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 2: char item, anything else: headline
        return (viewType == 2) ?
                new HolderItemChar(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.util_list_item_select_char, parent, false), this.typeface)
                : new HolderHeadline(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.util_headline_bold, parent, false));
    }

    /**
     * Covers only positions inside the list; there is no one-past-the-end sentinel here.
     */
    @Override
    public int getItemViewType(int position) {
        return this.objects.get(position).getItemType();
    }

    @Override
    public int getItemCount() {
        return this.objects.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = this.objects.get(position).getItemType();

        switch (viewType) {
            case 2:
                // hide the divider when a headline follows
                boolean showDivider = true;
                // The divider is hidden only when the next item is a headline, and the last row
                // keeps it. For types [0, 2, 2, 0, 2], position 1 shows its divider, position 2
                // hides it, and position 4 shows it because no next item exists.
                if (this.objects.size() > position + 1) {
                    showDivider = this.objects.get(position + 1).getItemType() != 0;
                }

                HolderItemChar holderItemChar = (HolderItemChar) holder;
                holderItemChar.bindValues(this.objects.get(position), showDivider ?
                        View.VISIBLE : View.GONE);

                holderItemChar.callback = this.callback;
                break;

            case 0:
                AWListItem awListItem = this.objects.get(position);
                String headline = awListItem.itemName;
                ((HolderHeadline) holder).bindValues(headline);
                break;
        }
    }
}
