/*
 * Shows extra chart points in a RecyclerView, one row per point. The list is built once in the
 * constructor. For a ChartRhythm chart it holds the age point followed by the chart's additional
 * points; for any other chart type it stays empty and gives zero rows. Each row inflates list_cats
 * into a HolderAdditionalSingle that uses the shared typeface.
 */
package de.belbenex.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.ChartNatal;
import de.belbenex.astrolib.IXPoint;
import de.belbenex.viewholder.HolderAdditionalSingle;

import java.util.ArrayList;

public class AdapterAdditionalSingle extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private final ArrayList<IXPoint> objects;
    private final Typeface typeface;

    public AdapterAdditionalSingle(ChartNatal chart, Typeface typeface) {
        this.objects = new ArrayList<>();
        this.typeface = typeface;
        setObjects(chart);

    }
    /**
     * Nothing clears or reloads the list afterwards, so a new chart needs a new adapter.
     */
    private void setObjects(ChartNatal chart){
        if (chart.getChartType() == Core.RADIX.ChartRhythm) {
            objects.add(chart.getChartData().getAgePoint());
            objects.addAll(chart.getAdditionalPoints());
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HolderAdditionalSingle(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_cats, parent, false), typeface);
    }

    /**
     * The unchecked cast holds because onCreateViewHolder creates only HolderAdditionalSingle
     * instances.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((HolderAdditionalSingle) holder).bindValues(objects.get(position));
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }
}
