/*
 * Lists AWListItem rows in a RecyclerView, showing type-0 items as bold headlines with their name
 * and all other types as HolderOrbsItem rows. The view type comes from each item's getItemType, so
 * item types and the holder casts in onBindViewHolder must agree. Every non-headline row is bound
 * with the same orbisList value, and setListType swaps that value and rebinds the whole list.
 */
package de.belbenex.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.astro.R;
import de.belbenex.viewholder.HolderHeadline;
import de.belbenex.viewholder.HolderOrbsItem;

import java.util.ArrayList;

public class AdapterSettingsOrbs extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ArrayList<AWListItem> objects;
    /**
     * Shared by all non-headline rows at bind time; it changes only through setListType.
     */
    private int orbisList;
    private final Typeface typeface;
    private final Context context;

    public AdapterSettingsOrbs(Context context, ArrayList<AWListItem> objects, int orbisList, Typeface typeface) {
        this.context = context;
        this.objects = objects;
        this.typeface = typeface;
        this.orbisList = orbisList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int i) {
        RecyclerView.ViewHolder holder;
        switch (i) {
            case 0:
                View view = LayoutInflater.from(group.getContext())
                        .inflate(R.layout.util_headline_bold, group, false);
                holder = new HolderHeadline(view);
                break;
            default:
                View viewDefault = LayoutInflater.from(group.getContext())
                        .inflate(R.layout.list_cats, group, false);
                // The holder gets the context given to the constructor, while inflation uses the
                // parent's context.
                holder = new HolderOrbsItem(context, viewDefault, typeface);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        if (getItemViewType(pos) == 0) {
            AWListItem item = objects.get(pos);
            ((HolderHeadline) holder).bindValues(item.itemName);
        } else {
            ((HolderOrbsItem) holder).bindValues(objects.get(pos), orbisList);
        }
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    @Override
    public int getItemViewType(int pos) {
        return objects.get(pos).getItemType();
    }

    /**
     * notifyDataSetChanged is needed because no single row changes: every visible row must be
     * rebound with the new value.
     */
    public void setListType(int orbisList) {
        this.orbisList = orbisList;
        notifyDataSetChanged();
    }
}
