/*
 * Feeds a RecyclerView from a list of AWListItem rows: items of type 0 become bold headlines
 * showing the item name, and every other type becomes a seekbar row. getItemViewType reads the
 * type from each item, onCreateViewHolder picks the layout and holder from that type, and
 * onBindViewHolder casts the holder to match. One boolean flag is shared by all seekbar rows, and
 * changing it through setDefaultValues rebinds the whole list.
 */
package de.belbenex.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.astro.R;
import de.belbenex.viewholder.HolderHeadline;
import de.belbenex.viewholder.HolderItemSeekbar;

import java.util.ArrayList;

public class AdapterSettingsEmphasis extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ArrayList<AWListItem> objects;
    /**
     * Passed to every seekbar row on bind; stays true until setDefaultValues changes it.
     */
    private boolean defaultValues = true;
    private final Typeface typeface;

    public AdapterSettingsEmphasis(ArrayList<AWListItem> objects, Typeface typeface) {
        this.objects = objects;
        this.typeface = typeface;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int type) {
        RecyclerView.ViewHolder holder;
        switch (type) {
            case 0:
                View view = LayoutInflater.from(group.getContext())
                        .inflate(R.layout.util_headline_bold, group, false);
                holder = new HolderHeadline(view);
                break;
            default:
                View viewDefault = LayoutInflater.from(group.getContext())
                        .inflate(R.layout.util_list_item_seekbar, group, false);
                holder = new HolderItemSeekbar(viewDefault, typeface);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        if (getItemViewType(pos) == 0) {
            AWListItem item = objects.get(pos);
            ((HolderHeadline) holder).bindValues(item.itemName);
        } else {
            ((HolderItemSeekbar) holder).bindValues(objects.get(pos), defaultValues);
        }
    }

    @Override
    public int getItemViewType(int pos) {
        return objects.get(pos).getItemType();
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    /**
     * No single row changes here, so every row is redrawn and each bound seekbar picks up the new
     * flag.
     */
    public void setDefaultValues(boolean defaultValues) {
        this.defaultValues = defaultValues;
        notifyDataSetChanged();
    }
}
