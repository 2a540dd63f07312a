/*
 * Feeds a RecyclerView with one row per planet slot for a two-chart (base and synastry)
 * comparison. The constructor builds two parallel lists through setItems and keeps only slots that
 * either chart shows in its radix or aspectarian. Every created holder receives both charts and
 * both lists, and at bind time it gets only the row position, so the holder looks up the pair
 * itself. itemsCount is kept separately from the lists but equals their size once setItems has
 * run.
 */
package de.belbenex.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.Charts;
import de.belbenex.astrolib.models.Planet;
import de.belbenex.viewholder.HolderPlanetsDouble;

import java.util.ArrayList;

public class AdapterPlanetsDouble extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    private final Charts             baseChart;
    private final Charts             synChart;
    private final Core.RADIX chartType;

    /**
     * Parallel to synPlanets: index i of both lists comes from the same array index of the two
     * charts, so row i always pairs the same planet slot.
     */
    private       ArrayList<Planet>  basePlanets;
    private       ArrayList<Planet>  synPlanets;
    private       int         itemsCount    = 0;
    private final Typeface    typeface;

    public AdapterPlanetsDouble(
            final Charts baseChart, final Charts synChart, final Core.RADIX chartType,
            final Typeface tf
    )
    {
        super();
        this.typeface = tf;
        this.baseChart = baseChart;
        this.synChart = synChart;
        this.chartType = chartType;
        setItems();
    }

    /**
     * Walks every index of AW.PLANETS and reads that index from both charts' planet arrays, so
     * each array must hold at least that many entries. A slot is kept when any of the four flags
     * is set. For example, a planet hidden in the base chart but shown in the synastry aspectarian
     * still gets a row, with both chart entries.
     */
    private void setItems()
    {
        basePlanets = new ArrayList<>();
        synPlanets = new ArrayList<>();
        itemsCount = 0;
        final int max = AW.PLANETS.values().length;
        for(int a = 0; a<max; a++)
        {
            if(baseChart.getPlanets()[a].showInRadix() == true ||
               baseChart.getPlanets()[a].showInAspectarian() == true ||
               synChart.getPlanets()[a].showInRadix() == true ||
               synChart.getPlanets()[a].showInAspectarian() == true
            )
            {
                basePlanets.add(baseChart.getPlanets()[a]);
                synPlanets.add(synChart.getPlanets()[a]);
                itemsCount++;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
    {
        HolderPlanetsDouble plan = new HolderPlanetsDouble(
                parent.getContext(), LayoutInflater.from(parent.getContext())
                .inflate(
                        R.layout.util_list_item_position_double, parent,
                        false
                ), typeface, chartType, baseChart, synChart, basePlanets, synPlanets);
        return plan;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
    {
        HolderPlanetsDouble p = (HolderPlanetsDouble) holder;
        p.bindValues(position);
    }

    @Override
    public int getItemCount()
    {
        return itemsCount;
    }

}
