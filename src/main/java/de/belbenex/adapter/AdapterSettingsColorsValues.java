/*
 * Shows a fixed grid of colour fields for one settings item. Every row binds the same item
 * together with one entry of the parsed colour array and the current callback.
 */
package de.belbenex.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.astro.R;
import de.belbenex.viewholder.HolderColorField;

public class AdapterSettingsColorsValues extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    private final AWListItem    object;
    private final Typeface      typeface;
    private final int[]         parsedColors;
    private       Callback      callback;

    public AdapterSettingsColorsValues(
            final Typeface typeface, final AWListItem object, final int[] cols
    )
    {
        super();
        this.typeface = typeface;
        this.object = object;
        this.parsedColors = cols;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
    {

        final HolderColorField colItem = new HolderColorField(
                LayoutInflater.from(
                        parent.getContext()
                ).inflate(R.layout.util_color_field, parent, false), this.typeface
        );
        return colItem;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
    {
        final HolderColorField coloritem = (HolderColorField) holder;
        // getItemCount is fixed at 24, so cols must hold at least 24 values; otherwise binding the
        // later rows throws ArrayIndexOutOfBoundsException.
        coloritem.bindValues(object, parsedColors[position]);
        coloritem.callback = callback;
    }

    /**
     * Holders pick up the callback only when they are bound, so rows bound before this call keep
     * the previous value, which is null if none was set, until they are rebound.
     */
    public void setCallback(final Callback callback)
    {
        this.callback = callback;
    }

    @Override
    public int getItemCount()
    {
        return 24;
    }

    public interface Callback
    {
        void onItemClick(int position);
    }

}
