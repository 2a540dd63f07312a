/*
 * Shows one row per House in the given array, in array order, using a single-column position
 * layout and a shared typeface. Each row is bound from the house at its index together with that
 * index.
 */
package de.belbenex.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.astro.R;
import de.belbenex.astrolib.models.House;
import de.belbenex.viewholder.HolderHouseSingle;

public class AdapterHousesSingle extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held as passed in; entries are read at bind time, so a replaced entry shows up after that
     * row binds again.
     */
    private final House[] objects;
    private final Typeface typeface;

    public AdapterHousesSingle(House[] objects, Typeface typeface) {
        this.objects = objects;
        this.typeface = typeface;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                                      .inflate(R.layout.util_list_item_position_single, parent, false);
        return new HolderHouseSingle(parent.getContext(), itemView, typeface);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((HolderHouseSingle) holder).bindValues(objects[position], position);
    }

    @Override
    public int getItemCount() {
        // The array length fixes the row count; an empty array shows no rows.
        return this.objects.length;
    }
}
