/*
 * One row in the color settings list shows the item's name and its glyph on a background tinted
 * with the item's color. The glyph text is black or white, whichever contrasts better. A click
 * reports the position stored as the row's tag at bind time.
 */
package de.belbenex.viewholder;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.adapter.AWListItem;
import de.belbenex.adapter.AdapterSettingsColors;
import de.belbenex.astro.R;

public class HolderColorIconItem extends RecyclerView.ViewHolder implements View.OnClickListener {
	private final TextView itemName;
	private final TextView itemChar;
	private final View divider;

	public AdapterSettingsColors.Callback callback;

	public HolderColorIconItem(View v, Typeface typeface) {
		super(v);

		this.itemName = v.findViewById(R.id.itemName);
		this.divider = v.findViewById(R.id.divider);
		this.itemChar = v.findViewById(R.id.itemChar);
		this.itemChar.setTypeface(typeface);
	}

	public void bindValues(AWListItem item, int position, int visibility) {
		this.itemName.setText(item.itemName);
		this.itemChar.setText(item.itemChar);
		// The color tints the glyph's background instead of replacing it, so the background
		// drawable's shape stays.
		ViewCompat.setBackgroundTintList(itemChar, ColorStateList.valueOf(item.itemColor));

		itemChar.setTextColor(isDark(item.itemColor) ? Color.WHITE : Color.BLACK);
		itemChar.setContentDescription(item.itemName);

		divider.setVisibility(visibility);

		// onClick reports this stored position; the adapter position is only checked against
		// NO_POSITION.
		itemView.setTag(position);
		itemView.setOnClickListener(this);
	}

	boolean isDark(int iColor) {
		// Luminance below 0.75 counts as dark. Yellow (about 0.93) gets black text, and mid grey
		// #808080 (about 0.22) gets white.
		return (ColorUtils.calculateLuminance(iColor) < 0.75d);
	}

	@Override
	public void onClick(View v) {
		int index = getBindingAdapterPosition();
		if (index != RecyclerView.NO_POSITION) {
			if (callback != null) {
				// Unboxes the Integer tag set in bindValues, so the row must have been bound
				// before it is clicked.
				int position = (int) v.getTag();
				callback.onItemClick(position);
			}
		}
	}
}
