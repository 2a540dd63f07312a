/*
 * Fills one row of a natal chart list with the sun sign, the name, the birth place, the birth date
 * and, when the birth time is known, the AC sign glyph. displayImage is fixed at construction. It
 * picks the sun sign form: a colored glyph in the block typeface, or a sign image. Touches go
 * through an OnSwipeTouchListener to the public callback field. A tap wraps the ChartData in a new
 * ChartNatal, while a long tap passes the ChartData unchanged.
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
import de.belbenex.astrolib.ChartNatal;
import de.belbenex.astrolib.models.ChartData;
import de.belbenex.utils.ItemDefaultChartList;
import de.belbenex.utils.OnSwipeTouchListener;

public class HolderChartNatal extends RecyclerView.ViewHolder {
	public TextView sunChar;
	public TextView acText;
	public TextView acIcon;
	public ImageView sunIcon;
	public TextView name;
	public TextView birthLocation;
	public TextView birthDate;
	public TextView houseSystem;
	public View divider;
	/**
	 * Not assigned here; the owner must set it before the row is touched, because both touch
	 * handlers call it directly.
	 */
	public AdapterChartList.Callback callback;
	private final Context context;
	private final boolean displayImage;

	public HolderChartNatal(View view, Context context, boolean showImage, Typeface typefaceBlock) {
		super(view);

		this.context = context;
		this.displayImage = showImage;

		divider = view.findViewById(R.id.divider);
		sunChar = view.findViewById(R.id.sunChar);
		sunIcon = view.findViewById(R.id.sunIcon);
		// Only text mode changes visibility here. In image mode, sunChar and sunIcon keep the
		// visibility the layout gives them.
		if (!showImage) {
			sunChar.setTypeface(typefaceBlock);
			sunChar.setVisibility(View.VISIBLE);
			sunIcon.setVisibility(View.GONE);
		}

		name = view.findViewById(R.id.name);
		birthLocation = view.findViewById(R.id.location);
		birthDate = view.findViewById(R.id.birthDate);
		acIcon = view.findViewById(R.id.acIcon);

		acText = view.findViewById(R.id.acText);
		acText.setTypeface(typefaceBlock);
	}

	public void bindValues(ItemDefaultChartList item, int visibility) {
		final ChartData chart = item.getChartData();
		// A new listener replaces the previous one on every bind. It captures this bind's chart,
		// so a touch always refers to the row's current data.
		itemView.setOnTouchListener(new OnSwipeTouchListener(context) {
			@Override
			public void onClick() {
				callback.onItemClick(new ChartNatal(context, chart));
			}

			@Override
			public void onLongClick() {
				callback.onItemLongClick(chart);
			}
		});

		if (!displayImage) {
			sunChar.setText(String.format("%c", (char) chart.getSunSign().getSignChar()));
			sunChar.setTextColor(chart.getSunSign().getSignColor());
			sunChar.setContentDescription(context.getString(chart.getSunSign().getStrResId()));
		} else {
			sunIcon.setImageResource(chart.getSunSign().getSignImg());
			sunIcon.setContentDescription(context.getString(chart.getSunSign().getStrResId()));
		}

		name.setText(chart.getName());

		String iso = "";
		// An empty ISO code or region is left out along with its brackets or comma. Example: ISO
		// "AT", region "Tyrol", city "Innsbruck" gives "(AT) Tyrol, Innsbruck". With an empty ISO
		// code it gives "Tyrol, Innsbruck".
		if (!chart.getBirthLocation().getIso().equalsIgnoreCase("")) {
			iso = "(" + chart.getBirthLocation().getIso() + ") ";
		}

		String region = "";
		if (!chart.getBirthLocation().getRegion().equalsIgnoreCase("")) {
			region = chart.getBirthLocation().getRegion() + ", ";
		}

		String city = iso + region + chart.getBirthLocation().getCity();
		birthLocation.setText(city);

		// Birthdate short
		String birthTime = "";
		// Example: date D with a known time T shows "D, T". With an unknown time it shows just
		// "D".
		if (!chart.isBirthTimeUnknown()) {
			birthTime = ", " + chart.getBirthTime();
		}
		birthDate.setText(String.format("%s%s", chart.getBirthDate(), birthTime));

		// Both branches set visibility explicitly, so the AC glyph and its icon match the current
		// chart rather than an earlier bind.
		if (chart.isBirthTimeUnknown()) {
			acText.setVisibility(View.GONE);
			acIcon.setVisibility(View.GONE);
		} else {
			acText.setVisibility(View.VISIBLE);
			acIcon.setVisibility(View.VISIBLE);
			acText.setText(String.format("%c", (char) chart.getAcSign().getSignChar()));
			acText.setTextColor(chart.getAcSign().getSignColor());
			acText.setContentDescription(context.getString(chart.getAcSign().getStrResId()));
		}

		// The caller decides whether this row shows its divider.
		divider.setVisibility(visibility);
	}
}
