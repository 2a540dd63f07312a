/*
 * Shows one alternative glyph for Uranus, Neptune or Pluto with its name and check mark, and
 * reuses the house-system holder's callback field. bindValues draws the glyph in its planet's
 * colour and tags the row with its list item. onClick reads that item back, clears the other
 * variants of the same planet, checks the tapped row and then reports the adapter position.
 */
package de.belbenex.viewholder;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.adapter.AWListItem;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;

public class HolderItemAlternateSigns extends HolderItemHousesystem {

    public TextView headline;
    public TextView itemChar, itemSelected;
    /**
     * This divider and itemSelected hide the parent's fields of the same names, so the parent's
     * copies are not the ones bound here.
     */
    private final View divider;

    public HolderItemAlternateSigns(View v, Typeface typeface) {
        super(v);
        divider = v.findViewById(R.id.divider);
        headline = v.findViewById(R.id.headline);
        itemChar = v.findViewById(R.id.itemChar);
        itemChar.setTypeface(typeface);
        itemSelected = v.findViewById(R.id.itemSelected);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bindValues(AWListItem item, int currentPosition, int dividerVisibility) {
        headline.setText(item.itemName);
        AW.ALTERNATE_CHARS alt = (AW.ALTERNATE_CHARS) item.object;
        // Narrows the glyph's numeric code to a char and shows it as a single character.
        itemChar.setText(String.format("%c", (char) alt.getChar()));
        itemChar.setTextColor(getColor(alt));
        itemChar.setContentDescription(item.itemName);
        if (item.isChecked) {
            itemSelected.setVisibility(View.VISIBLE);
            itemSelected.setText(HtmlCompat.fromHtml("&#10003;", HtmlCompat.FROM_HTML_MODE_LEGACY));
        } else {
            itemSelected.setVisibility(View.INVISIBLE);
        }

        divider.setVisibility(dividerVisibility);

        itemView.setTag(item);

        itemView.setOnClickListener(this);
    }

    private int getColor(AW.ALTERNATE_CHARS item) {
        // Each Uranus or Neptune variant takes that planet's colour; every other value, including
        // the Pluto variants, falls through to Pluto's colour.
        return switch (item) {
            case Uranus0, Uranus1 -> AW.PLANETS.Uranus.getPlanetColor();
            case Neptune0, Neptune1 -> AW.PLANETS.Neptune.getPlanetColor();
            default -> AW.PLANETS.Pluto.getPlanetColor();
        };
    }

    @Override
    public void onClick(View v) {
        int pos = getBindingAdapterPosition();
        AWListItem item = (AWListItem) v.getTag();
        AW.ALTERNATE_CHARS alt = (AW.ALTERNATE_CHARS) item.object;

        switch (alt) {
            // Uranus and Neptune each have two adjacent variants: the first clears the row below
            // it and the second clears the row above it.
            case Uranus0, Neptune0 -> setObjectChecked(pos + 1, false);
            case Uranus1, Neptune1 -> setObjectChecked(pos - 1, false);
            case Pluto0, Pluto1, Pluto2, Pluto3, Pluto4 -> {
                // uncheck all five Pluto variants
                int temp = AW.ALTERNATE_CHARS.Pluto0.ordinal() + 3;
                for (int i = 0; i < 5; i++) {
                    setObjectChecked(temp + i, false);
                }
            }
            default -> {
            }
        }

        // Checking the tapped row last keeps it checked even when it lies inside a range that was
        // just cleared.
        setObjectChecked(pos, true);

        int position = getBindingAdapterPosition();
        if (position != RecyclerView.NO_POSITION && callback != null) {
            // Reports the live adapter position rather than anything from the tag.
            callback.onItemClick(position);
        }
    }

    private void setObjectChecked(int newPos, boolean showItem) {
        if (callback != null) {
            callback.setObjectChecked(newPos, showItem);
        }
    }
}
