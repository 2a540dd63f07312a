/*
 * Displays one house of a chart: the name and colored glyph of its sign, its position in arc
 * degrees, a 1-based house label and, outside the FREE build, the house where its ruler stands.
 * The constructor sets colors, font and visibility once, and bindValues fills the texts for the
 * house at the given index.
 */
package de.belbenex.viewholder;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.CalcHelper;
import de.belbenex.astrolib.models.House;
import de.belbenex.constants.Constants;

public class HolderHouseSingle extends RecyclerView.ViewHolder {

	@NonNull private final Context context;
	@NonNull private final TextView signName;
	@NonNull private final TextView signChar;
	@NonNull private final TextView degree;
	@NonNull private final TextView houseRuler;
	@NonNull private final TextView houseNumber;

	public HolderHouseSingle(@NonNull Context context, @NonNull View view, Typeface symbolFont) {
		super(view);

		this.context = context;
		this.signName = itemView.findViewById(R.id.planetName);
		this.signChar = itemView.findViewById(R.id.itemChar);
		this.degree = itemView.findViewById(R.id.degree);
		this.houseRuler = itemView.findViewById(R.id.house);
		this.houseNumber = itemView.findViewById(R.id.signName);

		this.signName.setTextColor(Core.SUBLINE);
		this.signChar.setTypeface(symbolFont);
		// The view with id signChar stays hidden; the glyph is shown in the itemChar view, which
		// this class holds as signChar.
		itemView.findViewById(R.id.signChar).setVisibility(View.GONE);

		// Every build except FREE shows the ruler line.
		this.houseRuler.setVisibility(Constants.VERSION != Constants.TYPE.FREE ?
				View.VISIBLE : View.GONE);
	}

	@SuppressWarnings("deprecation")
	public void bindValues(House house, int index) {
		this.signName.setText(context.getString(house.getSign().getStrResId()));
		// index counts from 0, so index 0 is labeled as house 1.
		this.houseNumber.setText(context.getString(R.string.house, "" + (index + 1)));
		this.degree.setText(CalcHelper.getArcDegree(house.getPosition()));

		// A ruler house of 0 clears the line so a reused row keeps no stale value; a ruler house
		// of 7 gives the ruler text, the "in" text and 7, joined by spaces.
		if (house.getHouseOfRuler() != 0) {
			this.houseRuler.setText(String.format("%s %s %s",
					context.getString(R.string.ruler),
					context.getString(R.string.in),
					house.getHouseOfRuler()));
		} else {
			this.houseRuler.setText("");
		}

		this.signChar.setText(String.format("%c", (char) house.getSign().getSignChar()));
		this.signChar.setTextColor(house.getSign().getSignColor());
		this.signChar.setContentDescription(context.getString(house.getSign().getStrResId()));
	}

}
