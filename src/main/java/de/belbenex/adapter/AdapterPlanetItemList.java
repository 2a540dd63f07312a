/*
 * Fills a grid of planet cells, one per AW.PLANETS entry in list order. Each cell uses the aspect
 * grid layout, sized by the grid width, font size and typeface given at construction. At bind time
 * the adapter picks the cell's color: the planet's own color, or the inactive color from Core when
 * the chosen value is zero. isHouseValue decides whether that value is the house value or the
 * plain planet value.
 */
package de.belbenex.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.viewholder.HolderPlanet;

import java.util.ArrayList;

public class AdapterPlanetItemList extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private final ArrayList<AW.PLANETS> objects;
    private final Context context;
    private final int fontSize;
    private final int gridWidth;
    private final Typeface typeface;
    /**
     * Fixed per adapter, so a whole grid checks either house values or planet values, never a mix
     * of both.
     */
    private final boolean isHouseValue;
    
    public AdapterPlanetItemList(final Context context, final ArrayList<AW.PLANETS> objects,
                                 final int fontSize, final int gridWidth, boolean isHouseValue, Typeface typeface) {
        this.context = context;
        this.objects = objects;
        this.gridWidth = gridWidth;
        this.fontSize = fontSize;
        this.typeface = typeface;
        this.isHouseValue = isHouseValue;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HolderPlanet(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.util_ascpect_grid, parent, false),
                this.gridWidth, this.fontSize, this.typeface);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        int returnColor = this.objects.get(position).getPlanetColor();

        // inactive planets are shown in the inactive color
        if (this.isHouseValue) {
            // Example: with isHouseValue true, a planet whose house value is 0 is drawn in the
            // inactive color even if its planet value is non-zero.
            if (this.objects.get(position).getPlanetHouseValue() == 0) {
                returnColor = ContextCompat.getColor(this.context, Core.INACTIVE_BACK_COLOR);
            }
        } else {
            if (this.objects.get(position).getPlanetValue() == 0) {
                returnColor = ContextCompat.getColor(this.context, Core.INACTIVE_BACK_COLOR);
            }
        }

        ((HolderPlanet) holder).bindValues(this.objects.get(position), returnColor);
    }

    @Override
    public int getItemCount() {
        return this.objects.size();
    }
}
