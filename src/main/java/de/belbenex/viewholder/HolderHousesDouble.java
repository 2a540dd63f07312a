/*
 * Compares one house across two charts in a single row: the base chart fills the first column, the
 * second chart fills the second, and the house number goes in the leading cell. bindValues stores
 * both charts and fills each column unless that chart's birth time is unknown. For Transit and
 * Solar it may show an info icon, and for Transit, Solar and Synastry it registers this holder as
 * the click listener. onClick relies on the charts stored by bindValues; for Transit or Solar with
 * a known birth time, it reads forecast interpretations from the data database and opens them in a
 * dialog.
 */
package de.belbenex.viewholder;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.CalcHelper;
import de.belbenex.astrolib.Charts;
import de.belbenex.astrolib.models.Aspect;
import de.belbenex.astrolib.models.House;
import de.belbenex.constants.Constants;
import de.belbenex.dialogs.DialogMultipleTexts;
import de.belbenex.settings.UserSettings;
import de.belbenex.utils.DataBase;
import de.belbenex.utils.Enums;
import de.belbenex.utils.Interpretation;

import java.util.ArrayList;

public class HolderHousesDouble extends RecyclerView.ViewHolder implements View.OnClickListener {

	@NonNull private final Context context;
	@NonNull private final TextView planetChar;

	@NonNull private final TextView signName1;
	@NonNull private final TextView signChar1;
	@NonNull private final TextView degree1;
	@NonNull private final TextView houseRuler1;

	@NonNull private final TextView signName2;
	@NonNull private final TextView signChar2;
	@NonNull private final TextView degree2;
	@NonNull private final TextView houseRuler2;

	@NonNull private final ImageView textIcon;
	/**
	 * Fixed at construction; bindValues and onClick use it to decide which click handling applies.
	 */
	@NonNull private final Core.RADIX chartType;

	/**
	 * Assigned in bindValues and read again in onClick and buildTransitInterpretations; both stay
	 * null until the first bind.
	 */
	private Charts baseChart;
	private Charts synChart;
	
	public HolderHousesDouble(@NonNull Context context, @NonNull View view,
	                          Typeface symbolFont, Core.RADIX chartType) {
		super(view);
		this.context = context;
		this.chartType = chartType;

		// The name cell only ever shows the fixed "house" label, so a local variable is enough.
		TextView planetName = itemView.findViewById(R.id.planetName);
		this.planetChar = itemView.findViewById(R.id.itemChar);

		this.signName1 = itemView.findViewById(R.id.signName1);
		this.signChar1 = itemView.findViewById(R.id.signChar1);
		this.degree1 = itemView.findViewById(R.id.degree1);
		this.houseRuler1 = itemView.findViewById(R.id.house1);

		this.signName2 = itemView.findViewById(R.id.signName2);
		this.signChar2 = itemView.findViewById(R.id.signChar2);
		this.degree2 = itemView.findViewById(R.id.degree2);
		this.houseRuler2 = itemView.findViewById(R.id.house2);

		this.textIcon = itemView.findViewById(R.id.textIcon);
		// The info icon starts hidden; only the Transit/Solar branch in bindValues can reveal it.
		this.textIcon.setVisibility(View.GONE);
		
		this.signChar1.setTypeface(symbolFont);
		this.signChar2.setTypeface(symbolFont);

		planetName.setText(context.getString(R.string.hous));
		
		// The FREE build hides the ruler line in both columns.
		if(Constants.VERSION == Constants.TYPE.FREE) {
			houseRuler1.setVisibility(View.GONE);
			houseRuler2.setVisibility(View.GONE);
		} else {
			houseRuler1.setVisibility(View.VISIBLE);
			houseRuler2.setVisibility(View.VISIBLE);
		}
	}

	@SuppressWarnings("deprecation")
	public void bindValues(@NonNull Charts baseChart, Charts synChart, int index) {
		this.baseChart = baseChart;
		this.synChart = synChart;
		// Both charts are indexed with the same position, so each must have more than index houses
		// or the array access throws.
		House house1 = baseChart.getHouses()[index];
		House house2 = synChart.getHouses()[index];

		// The leading cell shows the house number counted from 1, e.g. index 0 shows "1".
		this.planetChar.setText(String.valueOf(index + 1));
		this.planetChar.setContentDescription(context.getString(R.string.hous));

		// House positions depend on birth time, so with an unknown time the first column is hidden
		// instead of filled.
		if (baseChart.getChartData().isBirthTimeUnknown()) {
			this.signName1.setVisibility(View.GONE);
			this.signChar1.setVisibility(View.GONE);
			this.signChar1.setVisibility(View.GONE);
			this.degree1.setVisibility(View.GONE);
			this.houseRuler1.setVisibility(View.GONE);
		} else {
			this.signName1.setText(context.getString(house1.getSign().getStrResId()));
			this.signChar1.setText(String.format("%c", (char) house1.getSign().getSignChar()));
			this.signChar1.setTextColor(house1.getSign().getSignColor());
			this.signChar1.setContentDescription(context.getString(house1.getSign().getStrResId()));
			this.degree1.setText(CalcHelper.getArcDegree(house1.getPosition()));

			// Only a positive ruler house is printed; otherwise the text is cleared so a reused
			// row shows no old value.
			if (house1.getHouseOfRuler() > 0) {
				this.houseRuler1.setText(String.format("%s %s %s",
						context.getString(R.string.ruler), context.getString(R.string.in),
						house1.getHouseOfRuler()));
			} else {
				this.houseRuler1.setText("");
			}
		}

		// The second column follows the same rules, using the second chart's own birth time and
		// houses.
		if (synChart.getChartData().isBirthTimeUnknown()) {
			this.signName2.setVisibility(View.GONE);
			this.signChar2.setVisibility(View.GONE);
			this.signChar2.setVisibility(View.GONE);
			this.degree2.setVisibility(View.GONE);
			this.houseRuler2.setVisibility(View.GONE);
		} else {
			this.signName2.setText(context.getString(house2.getSign().getStrResId()));
			this.signChar2.setText(String.format("%c", (char) house2.getSign().getSignChar()));
			this.signChar2.setTextColor(house2.getSign().getSignColor());
			this.signChar2.setContentDescription(context.getString(house2.getSign().getStrResId()));
			this.degree2.setText(CalcHelper.getArcDegree(house2.getPosition()));

			if (house2.getHouseOfRuler() > 0) {
				this.houseRuler2.setText(String.format("%s %s %s",
						context.getString(R.string.ruler), context.getString(R.string.in),
						house2.getHouseOfRuler()));
			} else {
				this.houseRuler2.setText("");
			}
		}

		String lang = UserSettings.getInstance().getSettings().getLanguage();

		if (lang.equalsIgnoreCase(Enums.Language.DE.getAbbrev()));
		else if (lang.equalsIgnoreCase(Enums.Language.EN.getAbbrev()));

		// inf becomes true only when the ordinal of the base chart's gender enum is 0 or 1.
		boolean inf = false;
		if(baseChart.getChartData().getChartGender().ordinal() < 2)
			inf = true;

		switch (chartType) {
			case Transit:
			case Solar:
				this.textIcon.setVisibility(View.GONE);
				// The icon appears only when all four hold: German language setting, inf, known
				// base birth time, and at least one forecast aspect for this house; with an
				// English setting it stays hidden even when aspects exist.
				if( UserSettings.getInstance().getSettings().getLanguage().equalsIgnoreCase(Enums.Language.DE.getAbbrev())
						&& inf
						&& !baseChart.getChartData().isBirthTimeUnknown()
						&& baseChart.getForecastHouseAspects().get(index).size() > 0) {
					this.textIcon.setVisibility(View.VISIBLE);
				}
				itemView.setOnClickListener(this);
				break;
			case Synastry:
				itemView.setOnClickListener(this);
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View view) {
		// The position is taken from the adapter at click time; NO_POSITION, as during a pending
		// data change, ignores the click.
		int pos = getBindingAdapterPosition();
		if (pos == RecyclerView.NO_POSITION) return;
		if ((chartType == Core.RADIX.Transit || chartType == Core.RADIX.Solar)
				&& !baseChart.getChartData().isBirthTimeUnknown()) {
			// The adapter position is used directly as the house index into the forecast aspect
			// lists.
			buildTransitInterpretations(pos);
		} else if (chartType == Core.RADIX.Synastry) {
			synChart.getChartData().getChartGender().ordinal();
		}
	}

	/**
	 * Runs one query per forecast aspect of the house at aspectConstant and gathers every matching
	 * row into one list; the dialog opens only if at least one row was found.
	 */
	private void buildTransitInterpretations(int aspectConstant) {
		ArrayList<Interpretation> result = new ArrayList<>();

		for (Aspect aspect : baseChart.getForecastHouseAspects().get(aspectConstant)) {

			// In the FREE build only aspects whose first planet is Sun or Moon are looked up; each
			// other aspect is skipped and shows its own toast.
			if (Constants.VERSION == Constants.TYPE.FREE
					&& aspect.getPlanet1().getPlanetEnum() != AW.PLANETS.Sun
					&& aspect.getPlanet1().getPlanetEnum() != AW.PLANETS.Moon) {
				Toast.makeText(context,
						context.getString(R.string.buyProForMoreInterpretations),
						Toast.LENGTH_LONG).show();
				continue;
			}

			String lang = UserSettings.getInstance().getSettings().getLanguage();
			// German and English settings both query with "EN" after uppercasing; any other
			// language code is uppercased and used as is.
			if (lang.equalsIgnoreCase(Enums.Language.DE.getAbbrev())
					|| lang.equalsIgnoreCase(Enums.Language.EN.getAbbrev())) lang = "en";

			// The selector and language are bound as query parameters rather than joined into the
			// SQL text.
			String sql = "SELECT * FROM app_Cortesi_Interpretations_Forecast WHERE selector = ?"
					+ " AND language = ?";

			SQLiteDatabase db_asc = DataBase.getInstance(context, DataBase.DB_NAME_DATA).getReadableDatabase();
			Cursor cursorAsc = db_asc.rawQuery(sql,
					new String[]{String.valueOf(aspect.getSelector()), lang.toUpperCase()});
			if (cursorAsc.moveToFirst()) {
				do {
					// The heading joins the keyword and title columns with a colon and a line
					// break.
					String keyword = cursorAsc.getString(cursorAsc.getColumnIndexOrThrow("keyword"))
							+ ":\n" + cursorAsc.getString(cursorAsc.getColumnIndexOrThrow("title"));
					String title = cursorAsc.getString(cursorAsc.getColumnIndexOrThrow("subtitle"));
					String desc = cursorAsc.getString(cursorAsc.getColumnIndexOrThrow("description"));
					String descMale = cursorAsc.getString(cursorAsc.getColumnIndexOrThrow("ext_desc_male"));
					String descFemale = cursorAsc.getString(cursorAsc.getColumnIndexOrThrow("ext_desc_female"));

					// Each entry carries the general text, both gender-specific texts and the base
					// chart's gender.
					Interpretation interpretation = new Interpretation(keyword, title, desc,
							descMale, descFemale, baseChart.getChartData().getChartGender());

					result.add(interpretation);
				} while (cursorAsc.moveToNext());
			}
			// The cursor is closed after each aspect, before the next query runs.
			cursorAsc.close();
		}

		if (result.size() > 0) {
			// The dialog title is the house label plus the 1-based number, e.g. aspectConstant 2
			// gives house 3; the chart type passed is Transit even for Solar charts.
			DialogMultipleTexts text = new DialogMultipleTexts(context,
					Core.DIALOG_THEME,
					String.format("%s %s", context.getString(R.string.hous), aspectConstant + 1),
					result, Core.RADIX.Transit);
			text.show();
		}
	}
}
