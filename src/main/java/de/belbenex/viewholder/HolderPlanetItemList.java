/*
 * Binds a titled group of planets as a nested grid: either one grid for a single chart, or two
 * grids for a base chart and a synastry chart. The constructor only stores context, typeface, cell
 * size, font size, column count and the house flag. Each bindValues call builds new layout
 * managers and new AdapterPlanetItemList instances from the groups' planets, so rebinding replaces
 * the previous inner adapters.
 */
package de.belbenex.viewholder;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.adapter.AdapterPlanetItemList;
import de.belbenex.astro.R;
import de.belbenex.utils.EmphasisChildGroup;
import de.belbenex.utils.RTLGridLayoutManager;

public class HolderPlanetItemList extends RecyclerView.ViewHolder{
private static final String TAG = "HolderPlanetItemList";
    private final TextView headline;
    private final RecyclerView recyclerView;
    private final RecyclerView baseRecyclerView;
    private final RecyclerView synRecyclerView;
    private final Context context;
    private final Typeface typeface;
    private final int gridWidth;
    private final int fontSize;
    /**
     * This is the total column count for the single grid; the two-grid bind gives each grid half
     * of it.
     */
    private final int columns;
    private final boolean isHouseValue;

    public HolderPlanetItemList(View itemView, int gridWidth, int fontSize, Context context, int columns,  boolean isHouseValue, Typeface typeFace) {
        super(itemView);
        headline = (TextView) itemView.findViewById(R.id.headline);
        recyclerView = (RecyclerView)itemView.findViewById(R.id.planetItems);
        baseRecyclerView = (RecyclerView)itemView.findViewById(R.id.basePlanetItems);
        synRecyclerView = (RecyclerView)itemView.findViewById(R.id.synPlanetItems);
        this.gridWidth = gridWidth;
        this.fontSize = fontSize;
        this.context = context;
        this.typeface = typeFace;
        this.columns = columns;
        this.isHouseValue = isHouseValue;
    }

    public void bindValues(EmphasisChildGroup group) {
        headline.setText(group.getTitle());

        GridLayoutManager layoutManager = new GridLayoutManager(this.context, this.columns);
        recyclerView.setLayoutManager(layoutManager);

        AdapterPlanetItemList adapter = new AdapterPlanetItemList(this.context, group.getPlanets(), this.fontSize, this.gridWidth, this.isHouseValue, this.typeface);
        recyclerView.setAdapter(adapter);
    }

    public void bindValues(EmphasisChildGroup baseGroup, EmphasisChildGroup synGroup) {
        // Only the base group's title is shown in the headline.
        headline.setText(baseGroup.getTitle());

        // Each grid gets columns/2 by integer division, so an odd count drops one column: 7 gives
        // 3 and 3. columns must be at least 2, since GridLayoutManager needs a span count of at
        // least 1. The base grid uses RTLGridLayoutManager and the synastry grid a plain
        // GridLayoutManager, with the same cell size, font and house flag.
        RTLGridLayoutManager baseGridLayout = new RTLGridLayoutManager(this.context, this.columns/2);
        baseRecyclerView.setLayoutManager(baseGridLayout);
        AdapterPlanetItemList baseAdapter = new AdapterPlanetItemList(this.context, baseGroup.getPlanets(), fontSize, gridWidth, this.isHouseValue, typeface);
        baseRecyclerView.setAdapter(baseAdapter);

        GridLayoutManager synGridLayout = new GridLayoutManager(this.context, this.columns/2);
        synRecyclerView.setLayoutManager(synGridLayout);
        AdapterPlanetItemList synAdapter = new AdapterPlanetItemList(this.context, synGroup.getPlanets(), fontSize, gridWidth, this.isHouseValue, typeface);
        synRecyclerView.setAdapter(synAdapter);
    }


}
