/*
 * Lists emphasis child groups in one of two modes, chosen by which constructor ran: a single list,
 * or a base list and a syn list bound side by side. Whether objects is null decides the mode
 * everywhere: the layout, the bind call and the item count. Grid sizes are worked out once in
 * setDimensions from the screen metrics and passed to every holder.
 */
package de.belbenex.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.astro.R;
import de.belbenex.utils.EmphasisChildGroup;
import de.belbenex.viewholder.HolderPlanetItemList;

import java.util.ArrayList;

public class AdapterEmphasisGroupItems extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private static final String TAG = "AdptrEmphsisGroupItms";

    private final Context context;
    private final Typeface typeface;
    /**
     * Is null in paired mode, and that null value is what selects the double layout and pairwise
     * binding.
     */
    private ArrayList<EmphasisChildGroup> objects;
    private ArrayList<EmphasisChildGroup> baseObjects;
    private ArrayList<EmphasisChildGroup> synObjects;
    private int fontSize;
    private int gridWidth;
    private int columns;

    private final boolean isHouseValue;

    public AdapterEmphasisGroupItems(Context context, ArrayList<EmphasisChildGroup> objects, boolean isHouseValue, Typeface typeface) {
        this.context = context;
        this.typeface = typeface;
        this.objects = objects;
        this.isHouseValue = isHouseValue;
        setDimensions();
    }

    public AdapterEmphasisGroupItems(Context context, ArrayList<EmphasisChildGroup> baseObjects, ArrayList<EmphasisChildGroup> synObjects, boolean isHouseValue, Typeface typeface) {
        this.context = context;
        this.typeface = typeface;
        this.baseObjects = baseObjects;
        this.synObjects = synObjects;
        this.isHouseValue = isHouseValue;
        setDimensions();
    }

    /**
     * Example: with density 2.0 and 1080 px width in portrait, screenWidth is 540 dp, fontSize is
     * 32 px and gridWidth is 38 px (38.4 truncated). That gives columns = ceil(540 / 19.0) =
     * ceil(28.4) = 29.
     */
    private void setDimensions() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float screenWidth = metrics.widthPixels / metrics.density;
        int orientation = context.getResources().getConfiguration().orientation;

        // In landscape, or on an xlarge screen, only half the width is used, so the column count
        // is about halved.
        int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // landscape and xlarge screens use half the width
        if (orientation == Configuration.ORIENTATION_LANDSCAPE || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            screenWidth = metrics.widthPixels / 2.0F / metrics.density;
        }

        // This is 16 dp converted to whole pixels, and it is cut down by the int cast.
        fontSize = (int) (metrics.density * 16);

        gridWidth = (int) (fontSize * 1.2);

        // gridWidth is converted back to dp so both sides use the same unit, and ceil counts a
        // partly filled cell as a whole column.
        columns = (int) Math.ceil(screenWidth / (gridWidth / metrics.density));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int resId = objects != null ? R.layout.util_list_item_emphases_single : R.layout.util_list_item_emphases_double;
        return new HolderPlanetItemList(LayoutInflater.from(parent.getContext()).inflate(resId, parent, false), gridWidth, fontSize, context, columns, isHouseValue, typeface);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (objects != null) {
            ((HolderPlanetItemList) holder).bindValues(objects.get(position));
        } else {
            ((HolderPlanetItemList) holder).bindValues(baseObjects.get(position), synObjects.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // In paired mode the count is the longer list's length, but bindValues reads both lists at
        // the same position, so both lists must be the same length.
        return objects != null ? objects.size() : Math.max(baseObjects.size(), synObjects.size());
    }

    @Override
    public void onClick(View view) {

    }
}
