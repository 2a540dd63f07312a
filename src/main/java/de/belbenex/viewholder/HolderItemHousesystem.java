/*
 * Shows a house-system row with its glyph, name and check mark, and reports taps by the index it
 * was bound with. The alternate-signs holder extends it and reuses its constructor and callback
 * field.
 */
package de.belbenex.viewholder;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.adapter.AWListItem;
import de.belbenex.adapter.AdapterSettingsDefault;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;

public class HolderItemHousesystem extends RecyclerView.ViewHolder implements View.OnClickListener {

    protected TextView houseChar, itemName, itemSelected;
    protected View divider;

    public AdapterSettingsDefault.Callback callback;

    public HolderItemHousesystem(View v) {
        super(v);
        itemName = v.findViewById(R.id.itemName);
        houseChar = v.findViewById(R.id.houseChar);
        divider = v.findViewById(R.id.divider);
        itemSelected = v.findViewById(R.id.itemSelected);
    }

    @SuppressLint("SetTextI18n")
    public void bindValues(AWListItem item, int currentPosition, int dividerVisibility) {
        itemName.setText(item.itemName);
        AW.HOUSES h = (AW.HOUSES) item.object;

        houseChar.setText(h.getAafChar());
        // Checked rows get the active house icon behind the glyph and unchecked rows get the
        // inactive one; both branches set a background, so a rebound view never keeps the old one.
        if (item.isChecked) {
            itemSelected.setVisibility(View.VISIBLE);
            itemSelected.setText(HtmlCompat.fromHtml("&#10003;", HtmlCompat.FROM_HTML_MODE_LEGACY));
            houseChar.setBackgroundResource(R.drawable.icon_houses);
        } else {
            itemSelected.setVisibility(View.INVISIBLE);
            houseChar.setBackgroundResource(R.drawable.icon_inactive);
        }

        divider.setVisibility(dividerVisibility);

        // A tap reports this bound index, which must match what the callback expects, such as the
        // item's list index.
        itemView.setTag(currentPosition);

        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int position = getBindingAdapterPosition();
        if (position != RecyclerView.NO_POSITION && callback != null) {
            // The cast expects the Integer stored by bindValues.
            int textKey = (int) view.getTag();
            callback.onItemClick(textKey);
        }
    }

}
