/*
 * Shows one row per AW.SIGNS constant, in declaration order, with each row bound by
 * HolderGuideZodiac using a fixed typeface. Whether images show is settled once per holder when it
 * is created: hideImage maps to GONE, otherwise to VISIBLE.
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
import de.belbenex.viewholder.HolderGuideZodiac;

public class AdapterGuideZodiac extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final boolean hideImage;
    private final Typeface typeface;

    public AdapterGuideZodiac(Typeface typeface, boolean hideImage) {
        this.typeface = typeface;
        this.hideImage = hideImage;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HolderGuideZodiac(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.util_list_item_guide_zodiac, parent, false),
                parent.getContext(), this.typeface, hideImage ? View.GONE : View.VISIBLE);
    }

    /**
     * Hands the holder the sign at this index and a visibility value that is GONE only for the
     * final row, at position getItemCount() - 1, and VISIBLE for every other row.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((HolderGuideZodiac) holder).bindValues(AW.SIGNS.values()[position],
                position == this.getItemCount() - 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return AW.SIGNS.values().length;
    }
}
