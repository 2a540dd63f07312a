/*
 * Shows one chart row with its sun sign and up to three TransitItem views, filled from the item's
 * first, second and third aspects. An absent aspect hides its view. Each TransitItem also gets a
 * third visibility argument, computed from whether an earlier aspect in the row was shown. The sun
 * sign is drawn as a glyph or an image, chosen by displayImage at construction. Taps and long taps
 * reach the public callback, which must be set before the row is touched.
 */
package de.belbenex.viewholder;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.adapter.AdapterChartList;
import de.belbenex.astro.R;
import de.belbenex.utils.ItemDefaultChartList;
import de.belbenex.utils.OnSwipeTouchListener;
import de.belbenex.utils.TransitItem;

public class HolderChartTransit extends RecyclerView.ViewHolder {

	private static final String TAG = "HolderChartTransit";
	public View divider;
	public AdapterChartList.Callback callback;
	private final ImageView sunIcon;
	private final TextView sunChar;
	private final TextView name;
	private final TransitItem shortTransit;
	private final TransitItem middleTransit;
	private final TransitItem longTransit;
	private final Context context;
	private final Typeface typeface;
	private final boolean displayImage;

	public HolderChartTransit(View v, Context context, boolean showImage, Typeface typefaceBlock) {
		super(v);

		this.context = context;
		this.typeface = typefaceBlock;
		this.displayImage = showImage;

		sunIcon = v.findViewById(R.id.sunIcon);
		sunChar = v.findViewById(R.id.sunChar);
		// Only text mode switches the glyph on and the image off; image mode keeps the layout's
		// own visibility.
		if (!showImage) {
			sunChar.setTypeface(typefaceBlock);
			sunChar.setVisibility(View.VISIBLE);
			sunIcon.setVisibility(View.GONE);
		}

		divider = v.findViewById(R.id.divider);
		name = v.findViewById(R.id.name);
		shortTransit = v.findViewById(R.id.shortTransit);
		middleTransit = v.findViewById(R.id.middleTransit);
		longTransit = v.findViewById(R.id.longTransit);
	}

	public void bindValues(final ItemDefaultChartList item, int visibility) {
		// With a null item, the row keeps its previous content and listener, and only the divider
		// is updated.
		if (item != null) {
			// The whole item is stored as the row's tag.
			itemView.setTag(item);

			name.setText(item.getName());
			if (!displayImage) {
				sunChar.setText(String.format("%c", (char) item.getChartData().getSunSign().getSignChar()));
				sunChar.setTextColor(item.getChartData().getSunSign().getSignColor());
				sunChar.setContentDescription(context.getString(item.getChartData().getSunSign().getStrResId()));
			} else {
				sunIcon.setImageResource(item.getChartData().getSunSign().getSignImg());
				sunIcon.setContentDescription(context.getString(item.getChartData().getSunSign().getStrResId()));
			}

			// visible once any transit above has been shown
			int visibilityNext;
			if (item.getAspect1() != null) {
				// The first transit never has one above it, so it always receives GONE.
				shortTransit.setAspect(item.getAspect1(), typeface, View.GONE);
				shortTransit.setVisibility(View.VISIBLE);
				visibilityNext = View.VISIBLE;
			} else {
				shortTransit.setVisibility(View.GONE);
				visibilityNext = View.GONE;
			}

			// When aspect2 is absent, visibilityNext is left as is. Aspect1 set, aspect2 null and
			// aspect3 set therefore still gives longTransit VISIBLE. Aspect1 null with aspects 2
			// and 3 set gives middle GONE and long VISIBLE.
			if (item.getAspect2() != null) {
				middleTransit.setAspect(item.getAspect2(), typeface, visibilityNext);
				middleTransit.setVisibility(View.VISIBLE);
				visibilityNext = View.VISIBLE;
			} else {
				middleTransit.setVisibility(View.GONE);
			}

			if (item.getAspect3() != null) {
				longTransit.setAspect(item.getAspect3(), typeface, visibilityNext);
				longTransit.setVisibility(View.VISIBLE);
			} else {
				longTransit.setVisibility(View.GONE);
			}

			// Replaced on each bind and captures the final item. A tap passes the item's
			// ChartNatal, and a long tap passes its ChartData.
			itemView.setOnTouchListener(new OnSwipeTouchListener(context) {
				@Override
				public void onClick() {
					callback.onItemClick(item.getChartNatal());
				}

				@Override
				public void onLongClick() {
					callback.onItemLongClick(item.getChartData());
				}
			});
		}
		// Runs even for a null item, so the divider always follows the caller's value.
		divider.setVisibility(visibility);
	}
}
