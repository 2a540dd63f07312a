/*
 * Shows one planet of a chart as a row: its glyph and name, the sign it falls in with that sign's
 * glyph, its arc degree with retrograde marker, and its house. For natal charts whose gender is
 * female or male, the row is made clickable. A click checks the build type and then calls
 * UserSettings.getTableRadix with showInterpretation as its continuation. showInterpretation
 * queries the radix table for each of the planet's selectors and shows all matching rows in one
 * dialog. bindValues sets planet, chart and planetEnum, which the click path reads later.
 */
package de.belbenex.viewholder;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.CalcHelper;
import de.belbenex.astrolib.Charts;
import de.belbenex.astrolib.models.Planet;
import de.belbenex.constants.Constants;
import de.belbenex.dialogs.DialogMultipleTexts;
import de.belbenex.settings.UserSettings;
import de.belbenex.utils.DataBase;
import de.belbenex.utils.Enums;
import de.belbenex.utils.Interpretation;

import java.util.ArrayList;
import java.util.List;

public class HolderPlanetSingle extends RecyclerView.ViewHolder implements View.OnClickListener{
    private Planet planet;
    private Charts chart;
    private AW.PLANETS planetEnum;
    private final Context context;
    private final TextView planetName;
    private final TextView planetChar;
    private final TextView degree;
    private final TextView signName;
    private final TextView signChar;
    private final TextView house;

    public HolderPlanetSingle(Context context, View transitsView, Typeface typeFace) {
        super(transitsView);
        this.context = context;
        planetName = (TextView)transitsView.findViewById(R.id.planetName);
        planetChar = (TextView)transitsView.findViewById(R.id.itemChar);
        planetChar.setTypeface(typeFace);
        degree = (TextView)transitsView.findViewById(R.id.degree);
        signName = (TextView)transitsView.findViewById(R.id.signName);
        signChar = (TextView)transitsView.findViewById(R.id.signChar);
        signChar.setTypeface(typeFace);
        house = (TextView) transitsView.findViewById(R.id.house);
    }

    public void bindValues(Planet planet, Core.RADIX type, Charts chart) {
        AW.CHARTTYPE gender;
        this.planet = planet;
        this.chart = chart;
        planetEnum = this.planet.getPlanetEnum();
        // The sign is computed by CalcHelper.getSign from the planet's decimal degree.
        AW.SIGNS sign = CalcHelper.getSign(this.planet.getDecDegree());


        this.planetName.setText(context.getString(planetEnum.getStrResId()));
        this.signName.setText(context.getString(sign.getStrResId()));
        this.degree.setText(String.format("%s%s", this.planet.getArcDegree(), this.planet.getRetrograde()));
        this.planetChar.setText(String.format("%c", (char) planetEnum.getPlanetChar()));
        this.planetChar.setTextColor(planetEnum.getPlanetColor());
        this.planetChar.setContentDescription(context.getString(planetEnum.getStrResId()));
        this.signChar.setText(String.format("%c", (char) sign.getSignChar()));
        this.signChar.setTextColor(sign.getSignColor());
        this.signChar.setContentDescription(context.getString(sign.getStrResId()));
        // setHouseNoStr reads this.chart, so chart must be assigned before this call, as it is
        // above.
        setHouseNoStr(this.planet);

        // Only natal charts with female or male gender get a click listener. The tag stores the
        // planet id for onClick to read back.
        if(type == Core.RADIX.Natal) {
            gender = chart.getChartData().getChartGender();
            if (gender == AW.CHARTTYPE.genderFemale || gender == AW.CHARTTYPE.genderMale) {
                itemView.setTag(this.planetEnum.getPlanetId());
                itemView.setOnClickListener(this);
            }
        }
    }

    private void setHouseNoStr(Planet planet) {
        String houseStr = "";
        // When the birth time is unknown, the house view gets an empty string and is hidden.
        boolean isTunknown = this.chart.getChartData().isBirthTimeUnknown();
        if(isTunknown) {
            this.house.setVisibility(View.GONE);
        } else {
            int houseNo = planet.getInHouseOfRad1();
            String houseNoStr = "";
            boolean atCusp = planet.isAtEndOfHouse();

            // A house number of 0 or less leaves the text empty while the view stays visible. At
            // the end of a house the next house is appended, with 12 wrapping to 1: house 5 gets
            // /6 and house 12 gets /1.
            if(houseNo > 0) {
                houseNoStr = String.valueOf(houseNo);
                houseStr = context.getString(R.string.house, houseNoStr);
                if (atCusp) {
                    if(houseNo == 12) {
                        houseStr = houseStr+"/1";
                    } else {
                        houseStr = houseStr + "/" + String.valueOf(houseNo + 1);
                    }
                }
            }
        }
        this.house.setText(houseStr);
        this.house.setVisibility(isTunknown ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // The tag set in bindValues is the planet id as an Integer, unboxed here.
        int planetId = (int)view.getTag();

        // In the FREE build only Sun, Moon and AC open interpretations; any other planet shows a
        // long toast instead.
        if(Constants.VERSION == Constants.TYPE.FREE && planetEnum != AW.PLANETS.Sun && planetEnum != AW.PLANETS.Moon && planetEnum != AW.PLANETS.AC){
            Toast.makeText(this.context, context.getString(R.string.buyProForMoreInterpretations), Toast.LENGTH_LONG).show();
        } else {
            UserSettings.getInstance().getTableRadix(context, () -> showInterpretation(planetId));
        }
    }

    private void showInterpretation(int planetId) {
        // The chart's selectors are keyed by planet id, and each selector in the list is queried
        // in turn.
        List<String> selectors = chart.selectors.get(planetId);
        ArrayList<Interpretation> interpretationList = new ArrayList<>();
        String lang = UserSettings.getInstance().getSettings().getLanguage();

        // German and English settings both use the en code; other languages are used as stored.
        // The code is upper-cased for the query.
        if(lang.equalsIgnoreCase(Enums.Language.DE.getAbbrev()) || lang.equalsIgnoreCase(Enums.Language.EN.getAbbrev())){
            lang = "en";
        }

        int count = selectors.size();
        for(int i = 0; i < count; i++) {
            // Selector and language are bound as query arguments. A new cursor is opened for each
            // selector and closed once its rows are read.
            String selectQuery = "SELECT * FROM " + DataBase.tableRadix + " WHERE selector = ? AND language = ?";
            Cursor c = DataBase.getInstance(this.context, DataBase.DB_NAME_DATA).getReadableDatabase().rawQuery(selectQuery, new String[]{String.valueOf(selectors.get(i)), lang.toUpperCase()});

            if (c.moveToFirst()) {
                do {
                    String title = c.getString(c.getColumnIndexOrThrow("title"));

                    // For the mean node the database title is replaced by a built one. A selector
                    // of MK_ plus three capitals gives the node in the planet's sign. If the birth
                    // time is known and the next selector is MK_ plus one or two digits equal to
                    // the sign ordinal plus one, that house is appended and i advances so it is
                    // not listed again. For example, sign ordinal 2 merges with MK_3 but not with
                    // MK_4.
                    if (planetEnum == AW.PLANETS.MeanNodeAsc) {
                        // Node in a sign, optionally followed by its house entry
                        if (selectors.get(i).matches("(\\bMK_[A-Z]{3}\\b)")) {
                            title = String.format("%s %s %s", this.context.getString(AW.PLANETS.MeanNodeAsc.getStrResId()), this.context.getString(R.string.in), this.context.getString(planet.getPlanetSign().getStrResId()));
                            int nextIndex = i + 1;
                            if(!chart.getChartData().isBirthTimeUnknown() && count > nextIndex && selectors.get(nextIndex) != null && selectors.get(nextIndex).matches("(\\bMK_[0-9]{1,2}\\b)")) {
                                String houseNoStr = selectors.get(nextIndex).replaceAll("\\D+","");
                                int houseNo = Integer.parseInt(houseNoStr);
                                if(planet.getPlanetSign().ordinal() == (houseNo-1)) {
                                    title = title + String.format(" und in %s %s", this.context.getString(R.string.hous), houseNoStr);
                                    i = nextIndex;
                                }
                            }
                        }
                        else if (selectors.get(i).matches("(\\bMK_[0-9]{1,2}\\b)")) {
                            // A house selector on its own gets a title from its digits once
                            // non-digits are stripped, so MK_7 gives 7.
                            title = String.format("%s %s %s %s", this.context.getString(AW.PLANETS.MeanNodeAsc.getStrResId()), this.context.getString(R.string.in), this.context.getString(R.string.hous), selectors.get(i).replaceAll("\\D+",""));
                        }
                    }

                    // Each row becomes an Interpretation that holds both gender-specific texts
                    // along with the chart gender.
                    interpretationList.add(new Interpretation(c.getString(c.getColumnIndexOrThrow("subtitle")), title, c.getString(c.getColumnIndexOrThrow("description")), c.getString(c.getColumnIndexOrThrow("ext_desc_male")), c.getString(c.getColumnIndexOrThrow("ext_desc_female")), this.chart.getChartData().getChartGender()));
                } while (c.moveToNext());
            }
            c.close();
        }
        // The dialog opens only if at least one row matched. Its title is the name of the planet
        // at index planetId in the chart's planets array, so the planet id must also be a valid
        // index there.
        if(interpretationList.size() > 0) {
            DialogMultipleTexts dlg = new DialogMultipleTexts(this.context, Core.DIALOG_THEME, this.context.getString(this.chart.getPlanets()[planetId].getPlanetEnum().getStrResId()), interpretationList, Core.RADIX.Natal);
            dlg.show();
        }
    }
}
