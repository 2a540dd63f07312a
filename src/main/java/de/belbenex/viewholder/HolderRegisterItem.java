package de.belbenex.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.adapter.AdapterRegister;
import de.belbenex.astro.R;
import de.belbenex.utils.ItemRegister;

/**
 * Viewholder that is used in the register list.
 * Besides the predefined RecyclerView.ViewHolder properties there is a letter to filter
 * a predefined set of chart items
 */
public class HolderRegisterItem extends RecyclerView.ViewHolder implements View.OnClickListener
{
    private final TextView letter;

    private AdapterRegister.Callback callback;

    /**
     * Constructor to create a register ViewHolder from an underlying item view
     *
     * @param itemView Item view that should be represented by RecyclerView.ViewHolder
     */
    public HolderRegisterItem(View itemView)
    {
        super(itemView);

        letter = itemView.findViewById(R.id.letter);

        // Only the letter view is clickable. The listener is attached once, and the tag set in
        // bindValues tells clicks apart.
        letter.setOnClickListener(this);
    }

    /**
     * Assigns the given values to the view
     *
     * @param item      Item providing the data
     * @param callback  Touch callback for the register entry
     */
    public void bindValues(ItemRegister item, AdapterRegister.Callback callback)
    {
        this.callback = callback;

        // The tag stores the position the item carries, not this holder's adapter position.
        letter.setTag(item.getAdapterPosition());
        letter.setText(item.getLetter());
    }

    @Override
    public void onClick(View v)
    {
        // This relies on bindValues having set both the callback and an Integer tag.
        callback.onRegisterClick((int)v.getTag());
    }
}
