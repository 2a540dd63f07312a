/*
 * Builds interpretation text lists for a chart by looking up selector strings in the data
 * database. The constructor decides which fill method can be used: the one-chart form sets chart
 * for setInterpretationsSingle, and the two-chart form sets baseChart and synChart for
 * setInterpretationsForSynastry and setInterpretationsForForecast. Each fill method appends to two
 * shared lists. categorizedInterpretations mixes ItemHeadline group headers with Interpretation
 * entries, while continuousInterpretations holds the same interpretations in the same order
 * without headers. Calling a fill method again appends to the lists rather than replacing them.
 */
package de.belbenex.tabs;

import android.content.Context;
import android.database.Cursor;

import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.Charts;
import de.belbenex.astrolib.SelectorBuilder;
import de.belbenex.astrolib.Selectors;
import de.belbenex.astrolib.models.Aspect;
import de.belbenex.astrolib.models.Planet;
import de.belbenex.constants.Constants;
import de.belbenex.settings.UserSettings;
import de.belbenex.utils.DataBase;
import de.belbenex.utils.Enums;
import de.belbenex.utils.Interpretation;
import de.belbenex.utils.ItemChartList;
import de.belbenex.utils.ItemHeadline;
import de.belbenex.utils.LanguageHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Class Texts
 * Fetches all interpretations an interpretation lists for the user selected chart.
 **/
public class Texts {

    private final Context context;

    /**
     * Only set by the one-chart constructor; the other chart fields are only set by the two-chart
     * constructor.
     */
    private Charts chart;
    private Charts baseChart;
    private Charts synChart;

    /* Interpretation lists */
    private final ArrayList<ItemChartList> categorizedInterpretations;
    /**
     * Holds the same Interpretation objects as the categorized list, minus the headlines.
     */
    private final ArrayList<Interpretation> continuousInterpretations;

    /**
     * Class Texts constructor,
     * @param context
     * @param subChart
     */
    public Texts(Context context, Charts subChart) {
        this.context = context;

        chart = subChart;

        categorizedInterpretations = new ArrayList<>();
        continuousInterpretations = new ArrayList<>();
    }

    /**
     * Class Texts Constructor,
     * @param context
     * @param baseChart
     * @param synChart
     */
    public Texts(Context context, Charts baseChart, Charts synChart) {
        this.context = context;

        this.baseChart = baseChart;
        this.synChart = synChart;

        categorizedInterpretations = new ArrayList<>();
        continuousInterpretations = new ArrayList<>();
    }

    /*
        Set Interpretations
     */

    /**
     * Fetch Interpretations from database for the single chart table.
     * @param isPro
     * @param table
     * @param isAstroWorx
     */
    public void setInterpretationsSingle(boolean isPro, final String table, boolean isAstroWorx) {

        // Iterate through planet aspects
        int aspectIndex = 0;
        // aspectIndex walks chart.aspects once across all planets, which relies on the aspects
        // being grouped by planet1 in planet order. For example, with [Sun-Moon, Sun-Mars,
        // Moon-Mars], Sun takes indexes 0 and 1 and stops at Moon-Mars, so Moon starts at index 2.
        final int planetCount = chart.getPlanets().length;
        final int aspectCount = chart.aspects.size();
        final String dbTableData = table;

        // Running index across all planets, stored on each Interpretation so entries keep their
        // overall order.
        int globaleCount = 0;
        for (int index = 0; index < planetCount; index++) {
            Planet currentPlanet = chart.getPlanets()[index];

            // This planet's aspects are consumed before any skip below, so the next planet starts
            // at its own aspects.
            List<String> aspectSelectors = new ArrayList<>();
            for (; aspectIndex < aspectCount; aspectIndex++) {
                Aspect aspect = chart.aspects.get(aspectIndex);

                if( aspect.getPlanet1().getPlanetEnum() == currentPlanet.getPlanetEnum() ) {
                    // Only visible aspects that have a selector contribute a lookup key.
                    if (aspect.showAspect() && aspect.getSelector() != null) aspectSelectors.add(aspect.getSelector());
                } else {
                    break;
                }
            }

            // Planets hidden in both the aspectarian and the radix are skipped. In the FREE
            // version without isPro, only Sun, Moon and AC are kept.
            if (!currentPlanet.showInAspectarian() && !currentPlanet.showInRadix()) continue;
            if (!isPro) {
                if (Constants.VERSION == Constants.TYPE.FREE) {
                    if (currentPlanet.getPlanetEnum() != AW.PLANETS.Sun && currentPlanet.getPlanetEnum() != AW.PLANETS.Moon && currentPlanet.getPlanetEnum() != AW.PLANETS.AC) {
                        continue;
                    }
                }
            }

            //Converting any Array to ArrayList
            List<String> selectors = new ArrayList<>(chart.selectors.get(index));
            selectors.addAll(aspectSelectors);

            int countSelectors = selectors.size();

            // Language
            Enums.Language language = LanguageHelper.getLanguageByString(UserSettings.getInstance().getSettings().getLanguage());

            // Interpretation school
            Enums.Interpretation school = Enums.Interpretation.CortesiNatal;
            // The stored option is an ordinal into Enums.Interpretation.values(). Non-DE languages
            // fall back to CortesiNatal, and isAstroWorx overrides both school and language. The
            // school only changes how title and subtitle are filled below; the queried table is
            // always the table argument.
            if (UserSettings.getInstance().getSettings().getRadix().getOptionsInt().containsKey(Constants.KEYS.InterpretationsNatal.getKey())) {
                school = Enums.Interpretation.values()[UserSettings.getInstance().getSettings().getRadix().getOptionsInt().get(Constants.KEYS.InterpretationsNatal.getKey())];
            }

            if (language != Enums.Language.DE) {
                school = Enums.Interpretation.CortesiNatal;
            }

            if (isAstroWorx) {
                school = Enums.Interpretation.AstroWorxNatal;
                language = Enums.Language.DE;
            }

            ArrayList<Interpretation> interpretations = new ArrayList<>();

            // Fetch Interpretation
            for (int d = 0; d < countSelectors; d++) {


                // LIMIT 1 gives at most one row per selector. Selector and language are bound as
                // parameters, while the table name is concatenated.
                String query = "SELECT * FROM " + dbTableData + " WHERE selector = ?"
                        + " AND language = ?"
                        + " LIMIT 1";

                DataBase dbHelper = DataBase.getInstance(context, DataBase.DB_NAME_DATA);

                // The language is bound as the string form of the enum.
                Cursor cursor = dbHelper.getReadableDatabase().rawQuery(query, new String[]{selectors.get(d), String.valueOf(language)});
                if (cursor.moveToFirst()) {
                    do {
                        // Title
                        String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));

                        // Headline as extended title for Mean Node Planets
                        // + House position
                        // -----------
                        if (currentPlanet.getPlanetEnum() == AW.PLANETS.MeanNodeAsc) {
                            // A sign selector is MK_ followed by three capital letters, and the
                            // title becomes "<node> in <sign>". If the birth time is known and the
                            // next selector is a house selector MK_n with n-1 equal to the sign
                            // ordinal, the house is appended and d++ skips that selector. For
                            // example, sign ordinal 0 followed by MK_1 gives h "1" and inHouse 0,
                            // which match.
                            if (selectors.get(d).matches("(\\bMK_[A-Z]{3}\\b)")) {
                                title = String.format("%s %s %s", context.getString(AW.PLANETS.MeanNodeAsc.getStrResId()), context.getString(R.string.in), context.getString(currentPlanet.getPlanetSign().getStrResId()));
                                int currentSelectorAt = d + 1;
                                if (!chart.getChartData().isBirthTimeUnknown() && selectors.size() > currentSelectorAt) {
                                    if (selectors.get(currentSelectorAt) != null) {
                                        if (selectors.get(currentSelectorAt).matches("(\\bMK_[0-9]{1,2}\\b)")) {
                                            String h = selectors.get(currentSelectorAt).replaceAll("\\D+", "");
                                            int inHouse = Integer.parseInt(h) - 1;
                                            if (currentPlanet.getPlanetSign().ordinal() == inHouse) {
                                                title += String.format(" und in %s %s", context.getString(R.string.hous), h);
                                                d++; // skip next selector for MK House
                                            }
                                        }
                                    }
                                }
                            } else if (selectors.get(d).matches("(\\bMK_[0-9]{1,2}\\b)")) {
                                // A house selector on its own gets a title built from the node
                                // name, the house word and the number taken from the selector.
                                title = String.format("%s %s %s %s", context.getString(AW.PLANETS.MeanNodeAsc.getStrResId()), context.getString(R.string.in), context.getString(R.string.hous), selectors.get(d).replaceAll("\\D+", ""));
                            }
                        }
                        // -----------

                        Interpretation intr;
                        // For AstroWorx the computed title fills both title slots; otherwise the
                        // subtitle column goes first and the computed title becomes the headline.
                        if (school == Enums.Interpretation.AstroWorxNatal) {
                            intr = new Interpretation(
                                    title,
                                    title,
                                    cursor.getString(cursor.getColumnIndexOrThrow("description")),
                                    cursor.getString(cursor.getColumnIndexOrThrow("ext_desc_male")),
                                    cursor.getString(cursor.getColumnIndexOrThrow("ext_desc_female")),
                                    chart.getChartData().getChartGender()
                            );
                        } else {
                            intr = new Interpretation(
                                    cursor.getString(cursor.getColumnIndexOrThrow("subtitle")), // Subtitle = Title
                                    title, // Title = Headline
                                    cursor.getString(cursor.getColumnIndexOrThrow("description")),
                                    cursor.getString(cursor.getColumnIndexOrThrow("ext_desc_male")),
                                    cursor.getString(cursor.getColumnIndexOrThrow("ext_desc_female")),
                                    chart.getChartData().getChartGender()
                            );
                        }

                        intr.setIndex(globaleCount);
                        interpretations.add(intr);
                        globaleCount++;

                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

            // A planet headline is only added when that planet produced at least one
            // interpretation.
            if(interpretations.size() > 0) {
                categorizedInterpretations.add(new ItemHeadline(context.getString(currentPlanet.getPlanetEnum().getStrResId())));
                categorizedInterpretations.addAll(interpretations);
                continuousInterpretations.addAll(interpretations);
            }
        }
    }

    /**
     * Fetch Interpretations from Forecast table.
     */
    public void setInterpretationsForForecast() {

        // Forecast texts always come from this fixed table and are looked up by the user's
        // language setting.
        String dbTableForecastPositions = "app_Cortesi_Interpretations_Forecast";
        String currentKeyword = "";

        ArrayList<Aspect> forecastAspects = new ArrayList<>();
        int countPlanets = baseChart.getForecastPositions().size();

        for (int i = 0; i < countPlanets; i++) {
            // Forecast position list i is paired with AW.PLANETS.values()[i]. p is that planet's
            // bit, so planetId 3 gives 8, and the planet is skipped when neither the radix mask
            // nor the aspectarian mask has that bit set.
            int p = 1 << AW.PLANETS.values()[i].getPlanetId();

            if ((baseChart.getChartData().getShowPlanetsRadix() & p) == 0 &&
                (p & baseChart.getChartData().getShowPlanetsAspectarian()) == 0) continue;

            int count = baseChart.getForecastPositions().get(i).size();
            for (int a = 0; a < count; a++) {
                Aspect as = baseChart.getForecastPositions().get(i).get(a);
                // Outside the FREE version every visible aspect passes; in FREE only free planets
                // pass. Aspects with an empty selector are dropped.
                if (as.showAspect() && ( Constants.VERSION != Constants.TYPE.FREE ? true : SelectorBuilder.isPlanetFreePlanet(AW.PLANETS.values()[i]) ) ) {
                    if(!as.getSelector().equalsIgnoreCase(""))
                        forecastAspects.add(as);
                }
            }
        }

        int countForecastHouseAspects = baseChart.getForecastHouseAspects().size();
        for (int i = 0; i < countForecastHouseAspects; i++) {
            int count = baseChart.getForecastHouseAspects().get(i).size();
            for (int a = 0; a < count; a++) {
                Aspect as = baseChart.getForecastHouseAspects().get(i).get(a);
                // House aspects also need a non-null planet1, because its planet is checked for
                // the FREE filter.
                if (as.showAspect() && as.getPlanet1() != null && ( Constants.VERSION != Constants.TYPE.FREE ? true : SelectorBuilder.isPlanetFreePlanet(as.getPlanet1().getPlanetEnum())) ) {

                    if(!as.getSelector().equalsIgnoreCase(""))
                        forecastAspects.add(as);
                }
            }
        }

        int countForecastAspects = baseChart.getForecastAspects().size();
        for (int i = 0; i < countForecastAspects; i++) {
            Aspect as = baseChart.getForecastAspects().get(i);
            if (as.showAspect() && ( Constants.VERSION != Constants.TYPE.FREE ? true : SelectorBuilder.isPlanetFreePlanet(as.getPlanet1().getPlanetEnum()))) {

                if(!as.getSelector().equalsIgnoreCase(""))
                    forecastAspects.add(as);
            }
        }

        /*
         *  Duplicate selectors erase
         */
        forecastAspects.sort(Comparator.comparing(Aspect::getSelector));

        // The list is sorted by selector, so duplicates sit next to each other; each repeat is
        // removed and i-- re-checks the same index. For example, [A, A, B] becomes [A, B].
        String temp = "";
        for (int i = 0; i < forecastAspects.size(); i++){
            if (temp.equalsIgnoreCase(forecastAspects.get(i).getSelector())) {
                forecastAspects.remove(i);
                i--;
            } else {
                temp = forecastAspects.get(i).getSelector();
            }
        }

        int listHeaderTitle = 0;

        // Re-sorting by keyword groups the aspects so the headline logic below emits each keyword
        // header once per run.
        forecastAspects.sort(Comparator.comparing(Aspect::getKeyword));

        Iterator<Aspect> iterator = forecastAspects.iterator();
        while (iterator.hasNext()) {
            final Aspect aspect = iterator.next();

            final String selector = aspect.getSelector();
            // The language setting is upper-cased before it is bound to the query.
            final String lang = UserSettings.getInstance().getSettings().getLanguage().toUpperCase();

            // Without LIMIT, every matching row for a selector is added.
            String query = "SELECT * FROM " + dbTableForecastPositions + " WHERE selector = ?"
                    + " AND language = ?";

            DataBase dbHelper = DataBase.getInstance(context, DataBase.DB_NAME_DATA);
            Cursor cursor = dbHelper.getReadableDatabase().rawQuery(query, new String[]{selector, lang});
            if(cursor.moveToFirst()){
                do {

                    // A headline is added whenever a row's keyword differs (ignoring case) from
                    // the previous row's. currentKeyword carries over between aspects, so
                    // consecutive rows with the same keyword share one header.
                    if (!currentKeyword.equalsIgnoreCase(cursor.getString(cursor.getColumnIndexOrThrow("keyword")))) {
                        currentKeyword = cursor.getString(cursor.getColumnIndexOrThrow("keyword"));
                        categorizedInterpretations.add(new ItemHeadline(currentKeyword));
                    }

                    Interpretation intr = new Interpretation(
                            cursor.getString(cursor.getColumnIndexOrThrow("subtitle")),
                            cursor.getString(cursor.getColumnIndexOrThrow("title")),
                            cursor.getString(cursor.getColumnIndexOrThrow("description")),
                            cursor.getString(cursor.getColumnIndexOrThrow("ext_desc_male")),
                            cursor.getString(cursor.getColumnIndexOrThrow("ext_desc_female")),
                            baseChart.getChartData().getChartGender()
                    );
                    intr.setKeyword(cursor.getString(cursor.getColumnIndexOrThrow("keyword")));
                    // Running index over all forecast rows, independent of the headlines.
                    intr.setIndex(listHeaderTitle);
                        categorizedInterpretations.add(intr);
                        continuousInterpretations.add(intr);
                    listHeaderTitle++;
                } while (cursor.moveToNext());
            }

            cursor.close();
        }
    }

    public void setInterpretationsForSynastry() {
        // Selectors builds the synastry lookup keys for each base planet and fetches the matching
        // interpretations itself.
        Selectors selectors = new Selectors(baseChart, synChart);

        int countPlanets = baseChart.getPlanets().length;
        for (int index = 0; index < countPlanets; index++) {
            ArrayList<String> selects = selectors.buildSynastrySelectors(index);
            ArrayList<Interpretation> result = selectors.getInterpretations(context, selects);

            // As in the single chart, a planet headline appears only when that planet has results.
            if(result.size() > 0) {
                categorizedInterpretations.add(new ItemHeadline(context.getString(baseChart.getPlanets()[index].getPlanetEnum().getStrResId())));
                categorizedInterpretations.addAll(result);
                continuousInterpretations.addAll(result);
            }
        }
    }

    /*
        Getter
     */

    public ArrayList<Interpretation> getContinuousInterpretations() { return continuousInterpretations; }

    /**
     * Returns the live list, so later fill calls also change what the caller holds.
     */
    public ArrayList<ItemChartList> getCategorizedInterpretations() { return categorizedInterpretations; }



}
