/*
 * Draws an array of EmphasisGroup entries, one row each, through HolderEmphasisGroup. The display
 * options set at construction are passed to every new holder: showing percentages, image size and
 * typeface. The single mode flag is passed the same way when a holder is created.
 */
package de.belbenex.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.astro.R;
import de.belbenex.utils.EmphasisGroup;
import de.belbenex.viewholder.HolderEmphasisGroup;

public class AdapterEmphasisGroup extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final Typeface typeface;
    private EmphasisGroup[] emphasisGroup;
    private final boolean showPercent;
    private final int imgWidth;
    private final int imgHeight;
    /**
     * Is read only in onCreateViewHolder, so setIsSingleMode changes only holders created after
     * the call; holders that already exist keep the old mode.
     */
    private boolean isSingleMode;

    /**
     * The parameter order is height then width, the reverse of the field order, and the holder
     * constructor also takes height first.
     */
    public AdapterEmphasisGroup(Context context, EmphasisGroup[] emphasisGroup, boolean showPercent, int imgHeight, int imgWidth, Typeface typeface) {
        this.context = context;
        this.typeface = typeface;
        this.emphasisGroup = emphasisGroup;
        this.showPercent = showPercent;
        this.imgWidth = imgWidth;
        this.imgHeight = imgHeight;
    }

    /**
     * Only swaps the array and does not refresh the list; the caller must trigger a redraw, or the
     * RecyclerView keeps showing the old rows and item count.
     */
    public void setEmphasisGroup(@NonNull EmphasisGroup[] emphasisGroup) {
        this.emphasisGroup = emphasisGroup;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HolderEmphasisGroup(LayoutInflater.from(parent.getContext()).inflate(R.layout.util_list_item_emphasis, parent, false), showPercent, context, imgHeight, imgWidth, isSingleMode, typeface);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((HolderEmphasisGroup) holder).bindValues(emphasisGroup[position]);
    }

    @Override
    public int getItemCount() {
        return emphasisGroup.length;
    }

    public void setIsSingleMode(boolean singleMode) {
        isSingleMode = singleMode;
    }
}
