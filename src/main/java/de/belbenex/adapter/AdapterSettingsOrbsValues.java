/*
 * Shows AWListItem rows in a RecyclerView: type-0 items become bold headlines with their name, and
 * every other type becomes a HolderItemOrbsSeekbar row. The orbisList and planetID given at
 * construction stay fixed for the adapter's life and are handed to each seekbar row when it is
 * bound. Showing another list or planet therefore means creating a new adapter. View types come
 * straight from each item's getItemType.
 */
package de.belbenex.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.astro.R;
import de.belbenex.viewholder.HolderHeadline;
import de.belbenex.viewholder.HolderItemOrbsSeekbar;

import java.util.ArrayList;

public class AdapterSettingsOrbsValues extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ArrayList<AWListItem> objects;
    private final int orbisList;
    private final int planetID;
    private final Typeface typeface;

    public AdapterSettingsOrbsValues(Typeface typeface, ArrayList<AWListItem> objects, int planetID, int orbisList) {
        this.typeface = typeface;
        this.objects = objects;
        this.orbisList = orbisList;
        this.planetID = planetID;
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
                // Unlike the headline holder, the seekbar holder takes the parent's context and
                // the shared typeface.
                holder = new HolderItemOrbsSeekbar(group.getContext(), viewDefault, typeface);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        if (getItemViewType(pos) == 0) {
            AWListItem item = objects.get(pos);
            ((HolderHeadline) holder).bindValues(item.itemName);
        } else {
            ((HolderItemOrbsSeekbar) holder).bindValues(objects.get(pos), this.orbisList, this.planetID);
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
}
