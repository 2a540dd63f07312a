/*
 * One swatch in a color-choice grid. The background is painted with a candidate color, and a mark
 * is shown only on the swatch whose color equals the item's current color. The mark is the item's
 * glyph, or a check mark when the glyph is a single space. A click reports the adapter position to
 * the callback, if one is set.
 */
package de.belbenex.viewholder;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.adapter.AWListItem;
import de.belbenex.adapter.AdapterSettingsColorsValues;
import de.belbenex.astro.R;

public class HolderColorField extends RecyclerView.ViewHolder implements View.OnClickListener {
	private final LinearLayout itemColor;
	private final TextView itemChar;
	private final Typeface typeface;
	public AdapterSettingsColorsValues.Callback callback;

	public HolderColorField(View view, Typeface typefaceBlock) {
		super(view);
		itemColor = view.findViewById(R.id.itemColor);
		itemChar = view.findViewById(R.id.itemChar);
		typeface = typefaceBlock;
	}

	public void bindValues(AWListItem item, int color) {
		itemColor.setBackgroundColor(color);

		if (item.itemChar.equals(" ")) {
			// A single space means the item has no glyph. The HTML numeric entity is parsed into a
			// check mark character.
			itemChar.setText(HtmlCompat.fromHtml("&#10003;", HtmlCompat.FROM_HTML_MODE_LEGACY));
		} else {
			itemChar.setTypeface(typeface);
			itemChar.setText(item.itemChar);
		}

		// The description is set even when the mark is invisible.
		itemChar.setContentDescription(item.itemName);

		if (item.itemColor == color) {
			itemChar.setVisibility(View.VISIBLE);
			// Example: pure red has a luminance of about 0.21, which is below 0.75, so its mark is
			// white.
			itemChar.setTextColor(isDark(item.itemColor) ? Color.WHITE : Color.BLACK);
		} else {
			itemChar.setVisibility(View.INVISIBLE);
		}

		itemColor.setOnClickListener(this);
	}

	boolean isDark(int iColor) {
		return (ColorUtils.calculateLuminance(iColor) < 0.75d);
	}

	@Override
	public void onClick(View v) {
		int index = getBindingAdapterPosition();
		// Clicks are ignored while the holder has no adapter position, for example during removal,
		// or when no callback is set.
		if (index != RecyclerView.NO_POSITION && callback != null) {
			callback.onItemClick(index);
		}
	}
}
