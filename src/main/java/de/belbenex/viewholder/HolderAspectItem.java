/*
 * Shows one aspect between two planets as a list row: both planet glyphs, the aspect glyph and
 * name, and the orb with a one-letter suffix. bindValues keeps the aspect and both charts in
 * fields because onClick later builds a DialogAspect from them. So bindValues must run before any
 * click. A small text icon is shown only for transit or solar charts in double-chart view, under
 * the German language setting, when the aspect has a non-empty selector.
 */
package de.belbenex.viewholder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.CalcHelper;
import de.belbenex.astrolib.Charts;
import de.belbenex.astrolib.models.Aspect;
import de.belbenex.dialogs.DialogAspect;
import de.belbenex.fragments.FragChartCommon;
import de.belbenex.settings.UserSettings;
import de.belbenex.utils.Enums;

public class HolderAspectItem extends RecyclerView.ViewHolder implements View.OnClickListener {
	private final TextView planet1Char;
	private final TextView planet2Char;
	private final TextView aspectChar;
	private final TextView aspectName;
	private final TextView aspectOrbit;
	private final View divider;
	private final Context context;
	/**
	 * Fixed per holder and passed to the dialog; the type argument of bindValues only decides the
	 * text icon.
	 */
	private final Core.RADIX chartType;
	private final ImageView textIcon;
	private Aspect aspect;
	private Charts firstChart;
	private Charts secondChart;

	public HolderAspectItem(Context context, View view, Core.RADIX chartType, Typeface typefaceBlock) {
		super(view);

		this.context = context;
		this.chartType = chartType;

		planet1Char = view.findViewById(R.id.itemChar);
		planet2Char = view.findViewById(R.id.planet2Char);
		aspectChar = view.findViewById(R.id.aspectChar);
		aspectName = view.findViewById(R.id.aspectName);
		aspectOrbit = view.findViewById(R.id.aspectOrbit);
		divider = view.findViewById(R.id.divider);
		textIcon = view.findViewById(R.id.aspectTextIcon);
		// Starts hidden. INVISIBLE rather than GONE keeps its space, so the row lays out the same
		// whether the icon shows or not.
		textIcon.setVisibility(View.INVISIBLE);

		this.planet1Char.setTypeface(typefaceBlock);
		this.planet2Char.setTypeface(typefaceBlock);
		this.aspectChar.setTypeface(typefaceBlock);

		// Not recyclable, so the fields set in bindValues stay tied to this row's one aspect.
		setIsRecyclable(false);
	}

	@SuppressLint("SetTextI18n")
	public void bindValues(Aspect aspect, Charts currentChart1, Charts currentChart2, Core.RADIX type, int visibility) {
		this.firstChart = currentChart1;
		this.secondChart = currentChart2;
		this.aspect = aspect;

		AW.ASPECTS aspectElement = aspect.getAspectEnum();
		AW.PLANETS planet1 = aspect.getPlanet1().getPlanetEnum();
		AW.PLANETS planet2 = aspect.getPlanet2().getPlanetEnum();
		// The suffix goes after the orb: an orb that getArcDegree formats as X becomes "X a" when
		// isAppl is true and "X s" otherwise.
		String sColorA = aspect.isAppl() ? " a" : " s";

		planet1Char.setText(String.format("%c", (char) planet1.getPlanetChar()));
		planet1Char.setTextColor(planet1.getPlanetColor());
		planet1Char.setContentDescription(context.getString(planet1.getStrResId()));

		planet2Char.setText(String.format("%c", (char) planet2.getPlanetChar()));
		planet2Char.setTextColor(planet2.getPlanetColor());
		planet2Char.setContentDescription(context.getString(planet2.getStrResId()));

		aspectChar.setText(String.format("%c", (char) aspectElement.getAspectChar()));
		aspectChar.setTextColor(aspectElement.getAspectColor());
		aspectChar.setContentDescription(context.getString(aspectElement.getStrResId()));

		aspectName.setText(context.getString(aspectElement.getStrResId()));
		aspectOrbit.setText(String.format("%s%s", CalcHelper.getArcDegree(aspect.getAspectOrbDec()), sColorA));

		// If any of these three conditions fails, the icon keeps the visibility it already had,
		// which after construction is INVISIBLE.
		if ((type == Core.RADIX.Transit || type == Core.RADIX.Solar) && FragChartCommon.VIEWMODE == AW.ViewMode.DoubleChart) {
			if (UserSettings.getInstance().getSettings().getLanguage().equalsIgnoreCase(Enums.Language.DE.getAbbrev())) {
				// Only the first two constants of the gender enum, ordinals 0 and 1, pass this
				// check.
				if (currentChart1.getChartData().getChartGender().ordinal() < 2) {
					// A null or empty selector hides the icon.
					if (aspect.getSelector() != null && aspect.getSelector().length() > 0) {
						textIcon.setVisibility(View.VISIBLE);
					} else {
						textIcon.setVisibility(View.INVISIBLE);
					}
				}
			}
		}

		// The holder itself is the listener, so a click reads whatever the last bindValues stored.
		itemView.setOnClickListener(this);
		divider.setVisibility(visibility);
	}

	@Override
	public void onClick(View v) {
		// Each click builds a new dialog from the aspect and charts of the last bind.
		DialogAspect dialogAspect = new DialogAspect(context, aspect, firstChart, secondChart);
		dialogAspect.selectAspectDialog(chartType, true);
	}
}
