/*
 * Shows a planet glyph, its name and a check mark in a picker list, and reports which planet was
 * tapped. bindValues tags the row with the planet enum. onClick passes that enum to the picker's
 * callback once the row has a valid adapter position, and leaves any change of selection to the
 * callback.
 */
package de.belbenex.viewholder;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.adapter.AWListItem;
import de.belbenex.adapter.AdapterItemCharPicker;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;

public class HolderItemChar extends RecyclerView.ViewHolder implements View.OnClickListener {

    protected TextView itemChar, itemSelected, itemName;
    protected View divider;

    public AdapterItemCharPicker.Callback callback;


    public HolderItemChar(View itemView, Typeface typeface) {
        super(itemView);
        itemName = itemView.findViewById(R.id.headline);
        itemChar = itemView.findViewById(R.id.itemChar);
        divider = itemView.findViewById(R.id.divider);
        itemSelected = itemView.findViewById(R.id.itemSelected);
        // The glyph font is set once here, so bindValues only changes the text and colour.
        itemChar.setTypeface(typeface);
    }

    public void bindValues(AWListItem item, int visibility) {
        itemName.setText(item.itemName);
        AW.PLANETS planet = (AW.PLANETS) item.object;
        itemChar.setText(String.format("%c", (char) planet.getPlanetChar()));
        itemChar.setTextColor(planet.getPlanetColor());
        // Screen readers announce the planet's localized name instead of the raw glyph.
        itemChar.setContentDescription(itemView.getContext().getString(planet.getStrResId()));
        if (item.isChecked) {
            itemSelected.setVisibility(View.VISIBLE);
            itemSelected.setText(HtmlCompat.fromHtml("&#10003;", HtmlCompat.FROM_HTML_MODE_LEGACY));
        } else {
            itemSelected.setVisibility(View.INVISIBLE);
        }

        divider.setVisibility(visibility);

        itemView.setTag(planet);

        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int position = getBindingAdapterPosition();
        if (position != RecyclerView.NO_POSITION && callback != null) {
            // The tag from bindValues is the planet itself, so the callback receives the enum and
            // not an index.
            AW.PLANETS planet = (AW.PLANETS) view.getTag();
            callback.onItemClick(planet);
        }
    }
}
