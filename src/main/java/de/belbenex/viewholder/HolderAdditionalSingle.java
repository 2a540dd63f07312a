/*
 * Shows one additional chart point as a list row: the sign for the point's position appears as a
 * colored glyph, followed by the point's name and its position in arc degrees.
 */
package de.belbenex.viewholder;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.CalcHelper;
import de.belbenex.astrolib.IXPoint;

public class HolderAdditionalSingle extends RecyclerView.ViewHolder {

	private final TextView itemName;
	private final TextView itemChar;

	public HolderAdditionalSingle(View v, Typeface typeface) {
		super(v);
		itemName = v.findViewById(R.id.itemName);
		itemChar = v.findViewById(R.id.itemChar);
		itemChar.setTypeface(typeface);
		// The row layout has an arrow icon; GONE removes it so it takes no space.
		v.findViewById(R.id.iconArrow).setVisibility(View.GONE);
		// The holder is excluded from recycling, so its views are never handed to another
		// position.
		setIsRecyclable(false);
	}

	public void bindValues(IXPoint item) {
		AW.SIGNS sign = CalcHelper.getSign(item.getPosition());
		itemChar.setTextColor(sign.getSignColor());
		// The sign code is cast to a char and shown as one glyph, which depends on the typeface
		// set in the constructor.
		itemChar.setText(String.format("%c", (char) sign.getSignChar()));
		itemChar.setContentDescription(itemView.getContext().getString(sign.getStrResId()));

		String text = String.format("%s: %s", item.getName(), CalcHelper.getArcDegree(item.getPosition()));
		itemName.setText(text);
	}
}
