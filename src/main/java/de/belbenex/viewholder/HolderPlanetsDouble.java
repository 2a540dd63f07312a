package de.belbenex.viewholder;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.Core;
import de.belbenex.activities.Start;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.CalcHelper;
import de.belbenex.astrolib.Charts;
import de.belbenex.astrolib.SelectorBuilder;
import de.belbenex.astrolib.Selectors;
import de.belbenex.astrolib.models.Aspect;
import de.belbenex.astrolib.models.Planet;
import de.belbenex.constants.Constants;
import de.belbenex.dialogs.DialogMultipleTexts;
import de.belbenex.fragments.FragChartCommon;
import de.belbenex.settings.UserSettings;
import de.belbenex.utils.DataBase;
import de.belbenex.utils.Enums;
import de.belbenex.utils.Interpretation;

import java.util.ArrayList;

/**
 * ViewHolder of the table with planets for two charts (synastry, forecast)
 */
public class HolderPlanetsDouble extends RecyclerView.ViewHolder implements View.OnClickListener
{
    /**
     * Bound chart data is kept in fields so onClick can build interpretations for the row that was
     * tapped.
     */
    private Context context;
    private TextView planetName, planetChar;
    private TextView signName1, signChar1, degree1, house1;
    private TextView signName2, signChar2, degree2, house2;
    private ImageView textIcon;
    private Charts baseChart, synChart;
    private ArrayList<Planet> basePlanets, synPlanets;
    private Core.RADIX chartType;
    /**
     * Holds the planet enum from the last bindValues call. This is the synastry planet when that
     * one is shown, otherwise the base planet. The free-version check in both build methods reads
     * it.
     */
    private AW.PLANETS planetEnum;

    /**
     * Creates a view holder for a planet item
     *
     * @param context      Context of the application
     * @param itemView     View that represents an item of the list with the planets
     * @param fontAL       Planet font
     * @param type         Chart type
     * @param baseChart    Base chart
     * @param synChart     Synastry chart
     * @param basePlanets  Planet list of the base chart
     * @param synPlanets   Planet list of the synastry chart
     */
    public HolderPlanetsDouble(Context context, View itemView, Typeface fontAL,
                               Core.RADIX type, Charts baseChart, Charts synChart,
                               ArrayList<Planet> basePlanets, ArrayList<Planet> synPlanets)
    {
        super(itemView);

        this.context = context;
        this.chartType = type;
        this.baseChart = baseChart;
        this.synChart = synChart;
        this.basePlanets = basePlanets;
        this.synPlanets = synPlanets;

        planetName = itemView.findViewById(R.id.planetName);
        planetChar = itemView.findViewById(R.id.itemChar);
        // The typefaces are set once here. Holders are reused, and bindValues only changes text,
        // colour and visibility.
        planetChar.setTypeface(fontAL);

        signName1 = itemView.findViewById(R.id.signName1);
        signChar1 = itemView.findViewById(R.id.signChar1);
        signChar1.setTypeface(fontAL);
        degree1 = itemView.findViewById(R.id.degree1);
        house1 = itemView.findViewById(R.id.house1);

        signName2 = itemView.findViewById(R.id.signName2);
        signChar2 = itemView.findViewById(R.id.signChar2);
        signChar2.setTypeface(fontAL);
        degree2 = itemView.findViewById(R.id.degree2);
        house2 = itemView.findViewById(R.id.house2);

        textIcon = itemView.findViewById(R.id.textIcon);
    }

    /**
     * Assigns the given values to the appropriate view items
     *
     * @param i  Position
     */
    public void bindValues(int i)
    {
        // Both lists are indexed by the same position, so the same row shows the same index in
        // both charts. synPlanets must be at least as long as basePlanets, or get throws.
        Planet bp = basePlanets.get(i);
        Planet sp = synPlanets.get(i);

        planetEnum = bp.getPlanetEnum();

        // This sign is for the base planet only. It is recomputed from sp's degree before the
        // second column is filled.
        AW.SIGNS sign = CalcHelper.getSign(bp.getDecDegree());

        planetName.setText(context.getString(planetEnum.getStrResId()));
        // The glyph code is cast to char and printed with %c, so it renders in the planet font set
        // in the constructor.
        planetChar.setText(String.format("%c", (char) planetEnum.getPlanetChar()));
        planetChar.setTextColor(planetEnum.getPlanetColor());
        planetChar.setContentDescription(context.getString(planetEnum.getStrResId()));

        // The base column shows only planets visible in the radix or the aspectarian. Otherwise
        // all four base views, including the house, are hidden.
        if (bp.showInRadix() || bp.showInAspectarian())
        {
            // With an unknown birth time, sensitive points show no sign or degree. setHouseNoStr
            // hides the house for the same flag.
            if (baseChart.getChartData().isBirthTimeUnknown() && AW.isSensitivePoint(planetEnum))
            {
                signChar1.setVisibility(View.GONE);
                signName1.setVisibility(View.GONE);
                degree1.setVisibility(View.GONE);
            } else
            {
                // ViewHolders can be reused, so make sure that our TextViews are visible (they might
                // not be visible because of a previous assignment of sensitive points)
                signChar1.setVisibility(View.VISIBLE);
                signName1.setVisibility(View.VISIBLE);
                degree1.setVisibility(View.VISIBLE);

                signName1.setText(context.getString(sign.getStrResId()));
                signChar1.setText(String.format("%c", (char) sign.getSignChar()));
                signChar1.setTextColor(sign.getSignColor());
                signChar1.setContentDescription(context.getString(sign.getStrResId()));

                degree1.setText(String.format("%s %s", bp.getArcDegree(), bp.getRetrograde()));
            }

            // House visibility is decided in setHouseNoStr, not by the branches above.
            setHouseNoStr(bp, house1, baseChart.getChartData().isBirthTimeUnknown());
        } else
        {
            signName1.setVisibility(View.GONE);
            signChar1.setVisibility(View.GONE);
            degree1.setVisibility(View.GONE);
            house1.setVisibility(View.GONE);
        }

        if (sp.showInRadix() || sp.showInAspectarian())
        {
            // planetEnum is replaced only when the synastry planet is shown. Otherwise it keeps
            // the base planet's enum.
            planetEnum = sp.getPlanetEnum();

            sign = CalcHelper.getSign(sp.getDecDegree());

            if (synChart.getChartData().isBirthTimeUnknown() && AW.isSensitivePoint(planetEnum))
            {
                signName2.setVisibility(View.GONE);
                signChar2.setVisibility(View.GONE);
                degree2.setVisibility(View.GONE);
            } else
            {
                // ViewHolders can be reused, so make sure that our TextViews are visible (they might
                // not be visible because of a previous assignment of sensitive points)
                signName2.setVisibility(View.VISIBLE);
                signChar2.setVisibility(View.VISIBLE);
                degree2.setVisibility(View.VISIBLE);

                signName2.setText(context.getString(sign.getStrResId()));
                signChar2.setText(String.format("%c", (char) sign.getSignChar()));
                signChar2.setTextColor(sign.getSignColor());
                signChar2.setContentDescription(context.getString(sign.getStrResId()));

                degree2.setText(String.format("%s %s", sp.getArcDegree(), sp.getRetrograde()));
            }
            setHouseNoStr(sp, house2, synChart.getChartData().isBirthTimeUnknown());
        } else
        {
            signName2.setVisibility(View.GONE);
            signChar2.setVisibility(View.GONE);
            degree2.setVisibility(View.GONE);
            house2.setVisibility(View.GONE);
        }

        // show icon if there is a result in forecast list for actual data set
        if ((chartType == Core.RADIX.Transit || chartType == Core.RADIX.Solar) &&
                UserSettings.getInstance().getSettings().getLanguage().equalsIgnoreCase(Enums.Language.DE.getAbbrev()) &&
                baseChart.getChartData().getChartGender().ordinal() < 2 &&
                baseChart.getForecastPositions().get(basePlanets.get(i).getPlanetEnum().getPlanetId()).size() > 0)
            textIcon.setVisibility(View.VISIBLE);
        else
            textIcon.setVisibility(View.GONE);

        // enable selection in synastry if both chart genders are below ordinal 2, and in forecast charts
        if ((chartType == Core.RADIX.Synastry &&
                baseChart.getChartData().getChartGender().ordinal() < 2 &&
                synChart.getChartData().getChartGender().ordinal() < 2) ||
                chartType == Core.RADIX.Transit || chartType == Core.RADIX.Solar)
        {
            // The tag holds the adapter position at bind time, and onClick reads it back with an
            // int cast.
            itemView.setTag(i);
            itemView.setOnClickListener(this);
        }

    }

    /**
     * Sets the house number to the appropriate TextView with respect to the planet's value 'at end
     * of house' and 'birth time unknown'
     *
     * @param p         Planet this method refers to
     * @param txtHouse  TextView for the house number (Synastry or Forecast)
     * @param noBirthTime  Is birth time unknown?
     */
    private void setHouseNoStr(Planet p, TextView txtHouse, boolean noBirthTime)
    {
        // If the house number is 0 or below, the view is still made visible but shows empty text.
        String houseStr = "";

        if(noBirthTime)
        {
            // With no birth time there are no houses, so the view is hidden and no text is set.
            txtHouse.setVisibility(View.GONE);
            return;
        }

        // only radix house will be taken into account (not aspectarian)
        int houseNo = p.getInHouseOfRad1();

        if (houseNo > 0)
        {
            houseStr = context.getString(R.string.house, "" + houseNo);
            // A planet at the end of its house also names the next house. For house 5 the text
            // gets "/6" appended, and house 12 wraps to "/1".
            if (p.isAtEndOfHouse())
            {
                if (houseNo == 12)
                {
                    houseStr += "/" + 1;
                } else
                {
                    houseStr += "/" + (houseNo + 1);
                }
            }
        }

        txtHouse.setText(houseStr);
        // This restores visibility that an earlier bind may have set to GONE.
        txtHouse.setVisibility(View.VISIBLE);
    }


    @Override
    public void onClick(View v)
    {
        // If either chart lacks the data a double chart needs, the app goes back to Start instead
        // of building interpretations.
        if(!FragChartCommon.allDataForDoubleChartAvailable(baseChart, synChart))
        {
            context.startActivity(new Intent(context, Start.class));
            return;
        }

        // This tag is always set together with the listener in bindValues.
        int position = (int) v.getTag();

        if (chartType == Core.RADIX.Synastry)
            buildSynastryInterpretations(basePlanets.get(position).getPlanetEnum().getPlanetId());
        else if (chartType == Core.RADIX.Transit || chartType == Core.RADIX.Solar)
            buildForecastInterpretations(basePlanets.get(position).getPlanetEnum().getPlanetId());
    }

    /**
     * Gathers and builds transit interpretations for planet with the given item Id
     * @param planetId  Planet Id
     */
    private void buildForecastInterpretations(int planetId)
    {
        // check if user has a free version and planet is not allowed
        if (Constants.VERSION == Constants.TYPE.FREE && !SelectorBuilder.isPlanetFreePlanet(planetEnum))
        {
            Toast.makeText(context, context.getString(R.string.buyProForMoreInterpretations), Toast.LENGTH_LONG).show();
        } else
        {
            String dbTitle, dbSubTitle, dbDescription;
            String dbMaleText, dbFemaleText;
            SQLiteDatabase db;
            Cursor cursor;
            String query;

            ArrayList<Interpretation> interpretations = new ArrayList<>();

            //gather data from database
            db = DataBase.getInstance(context, DataBase.DB_NAME_DATA).getReadableDatabase();

            // German and English both look up English rows. Any other language code is used as is
            // and is upper-cased in the query.
            String language = UserSettings.getInstance().getSettings().getLanguage();
            if (language.equalsIgnoreCase(Enums.Language.DE.getAbbrev()) || language.equalsIgnoreCase(Enums.Language.EN.getAbbrev()))
                language = "en";

            Aspect forecast;
            // One query runs per forecast aspect of this planet. Every matching row is appended in
            // aspect order, so one aspect can add several interpretations.
            for (int i = 0; i < baseChart.getForecastPositions().get(planetId).size(); i++)
            {
                forecast = baseChart.getForecastPositions().get(planetId).get(i);

                //check if interpretation exist
                query = "SELECT * FROM app_Provider_Interpretations_Forecast" +
                        " WHERE selector = ?" +
                        " AND language = ?";
                cursor = db.rawQuery(query, new String[]{String.valueOf(forecast.getSelector()), language.toUpperCase()});

                if (cursor.moveToFirst())
                {
                    do
                    {
                        // getColumnIndexOrThrow throws IllegalArgumentException if the table lacks
                        // a column.
                        dbSubTitle = cursor.getString(cursor.getColumnIndexOrThrow("subtitle"));
                        dbTitle = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                        dbDescription = cursor.getString(cursor.getColumnIndexOrThrow("description"));
                        dbMaleText = cursor.getString(cursor.getColumnIndexOrThrow("ext_desc_male"));
                        dbFemaleText = cursor.getString(cursor.getColumnIndexOrThrow("ext_desc_female"));

                        // The base chart's gender is passed on with both gendered texts.
                        interpretations.add(new Interpretation(dbSubTitle, dbTitle, dbDescription, dbMaleText, dbFemaleText,
                                baseChart.getChartData().getChartGender()));

                    } while (cursor.moveToNext());
                }
                // Each cursor is closed before the next aspect's query.
                cursor.close();
            }

            // When no rows matched, no dialog opens and the user gets no message.
            if (interpretations.size() > 0)
                new DialogMultipleTexts(context,
                        Core.DIALOG_THEME,
                        context.getString(baseChart.getPlanets()[planetId].getPlanetEnum().getStrResId()),
                        interpretations,
                        Core.RADIX.Transit).show();
        }
    }

    /**
     * Gathers and builds synastry interpretations for planet with the given item Id
     *
     * @param planetId  Planet Id
     */
    private void buildSynastryInterpretations(int planetId)
    {
        // check if user has a free version and planet is not allowed
        if (Constants.VERSION == Constants.TYPE.FREE && !SelectorBuilder.isPlanetFreePlanet(planetEnum))
            Toast.makeText(context, context.getString(R.string.buyProForMoreInterpretations), Toast.LENGTH_LONG).show();
        else
        {
            // Selectors come from both charts, because synastry texts depend on the pair.
            Selectors sel = new Selectors(baseChart, synChart);

            // get selector list according to planet Id
            ArrayList<String> selectorList = sel.buildSynastrySelectors(planetId);
            ArrayList<Interpretation> interpretations = sel.getInterpretations(context, selectorList);
            // An empty result opens no dialog.
            if (interpretations.size() > 0)
            {
                // show selected item
                new DialogMultipleTexts(context,
                        Core.DIALOG_THEME,
                        context.getString(baseChart.getPlanets()[planetId].getPlanetEnum().getStrResId()),
                        interpretations,
                        Core.RADIX.Synastry).show();
            }
        }
    }
}
