/*
 * Lists house rows comparing two charts side by side. Each row is bound by HolderHousesDouble from
 * the base chart, the second chart and the row index. The chart type and typeface are fixed at
 * construction and given to each holder when it is created.
 */
package de.belbenex.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.Charts;
import de.belbenex.viewholder.HolderHousesDouble;

public class AdapterHousesDouble extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Charts baseChart;
    private final Charts synChart;
    private final Typeface typeface;
    private final Core.RADIX chartType;

    public AdapterHousesDouble(Charts base, Charts syn, Core.RADIX chartType, Typeface typeface) {
        this.typeface = typeface;
        this.baseChart = base;
        this.synChart = syn;
        this.chartType = chartType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.util_list_item_position_double, parent,
                        false);
        return new HolderHousesDouble(parent.getContext(), itemView,
                typeface, chartType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((HolderHousesDouble) holder).bindValues(this.baseChart, this.synChart, position);
    }

    /**
     * The row count comes only from the base chart's houses; the second chart is not consulted
     * here.
     */
    @Override
    public int getItemCount() {
        return this.baseChart.getHouses().length;
    }
}
