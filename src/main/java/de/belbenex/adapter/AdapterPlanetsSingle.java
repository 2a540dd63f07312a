/*
 * Lists the planets of one chart in a RecyclerView, keeping only those shown in its radix or
 * aspectarian. The filtered list is built once in the constructor, so later changes to the chart's
 * flags do not alter the rows. Each bind passes the planet at that position, the chart type and
 * the chart to the holder.
 */
package de.belbenex.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.Charts;
import de.belbenex.astrolib.models.Planet;
import de.belbenex.viewholder.HolderPlanetSingle;

import java.util.ArrayList;

public class AdapterPlanetsSingle extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    private final Typeface                  typeface;
    private final Charts                    chart;
    private final Core.RADIX                chartType;

    private final ArrayList<Planet>         objects;

    public AdapterPlanetsSingle(final Charts awChart, final Core.RADIX type, final Typeface
            tf )
    {
        super();
        this.chart = awChart;
        this.chartType = type;
        this.typeface = tf;
        this.objects = new ArrayList<>();
        // Scans the whole planet array in order, so rows keep the array's order. A planet with
        // both flags false is skipped, and a chart with every planet hidden gives an empty list.
        for(int a = 0; a<awChart.getPlanets().length; a++)
        {
            if(awChart.getPlanets()[a].showInRadix() == true ||
               awChart.getPlanets()[a].showInAspectarian() == true)
            {
                objects.add(awChart.getPlanets()[a]);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
    {
        HolderPlanetSingle p = new HolderPlanetSingle(parent.getContext(), LayoutInflater.from
                (parent.getContext()).inflate(
                R.layout.util_list_item_position_single, parent, false),
                typeface);
        return p;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
    {
        HolderPlanetSingle p = (HolderPlanetSingle) holder;
        p.bindValues(objects.get(position), chartType, chart);
    }

    @Override
    public int getItemCount()
    {
        return objects.size();
    }

}
