package de.belbenex.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.adapter.AdapterCategorizedInterpretations;
import de.belbenex.astro.R;
import de.belbenex.utils.Interpretation;

/**
 * This holder is used for sublines in the categorized interpretation list
 */
public class HolderSubline extends RecyclerView.ViewHolder
{
    public TextView subline;
    public View divider;
    /**
     * This refers to the same view as the inherited itemView.
     */
    public View itemView;

    /**
     * Constructor to create a header for a <c>RecyclerView</c>.
     *
     * @param itemView  Item view representing this view holder
     */
    public HolderSubline(View itemView)
    {
        super(itemView);

        this.itemView = itemView;

        subline = itemView.findViewById(R.id.subline);
        divider = itemView.findViewById(R.id.divider);
    }

    /**
     * Assign values for the subline header view
     *
     * @param subline Scopes name
     */
    public void bindValues(String subline)
    {
        // This variant sets only the text. Divider visibility and any click listener stay as an
        // earlier bind left them.
        this.subline.setText(subline);
    }

    /**
     * Assigns the given values to the dedicated view items
     *
     * @param i            Item to be bound to the dedicated views
     * @param divVis       Visibility of the divider (row at the end)
     * @param callback     Callback for item click events
     */
    public void bindValues(Interpretation i, int divVis, AdapterCategorizedInterpretations.Callback callback)
    {
        subline.setText(i.getTitle());

        itemView.setTag(i);
        // The lambda captures the interpretation bound now, so a click reports this row's item.
        itemView.setOnClickListener(v -> callback.onItemClick(i));

        divider.setVisibility(divVis);
    }
}
