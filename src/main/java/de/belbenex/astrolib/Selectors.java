/*
 * Builds interpretation selectors for a pair of charts and looks up their texts.
 * buildSynastrySelectors collects sign, house, extra and aspect selectors for one planet index
 * from the two charts' precomputed lists. getInterpretations then runs one database query per
 * selector and turns each matching row into an Interpretation. Both charts must already hold their
 * planets, syn lists and synastry aspects, and the same index is used on both charts' arrays.
 */
package de.belbenex.astrolib;

import android.content.Context;
import android.database.Cursor;

import de.belbenex.astrolib.models.Aspect;
import de.belbenex.constants.Constants;
import de.belbenex.settings.UserSettings;
import de.belbenex.utils.DataBase;
import de.belbenex.utils.Interpretation;

import java.util.ArrayList;

public class Selectors {
    private final Charts firstChart;
    private final Charts secondChart;

    public Selectors(Charts firstChart, Charts secondChart) {
        this.firstChart = firstChart;
        this.secondChart = secondChart;
    }

    /**
     * Returns an empty list unless both charts show the planet in the aspectarian or the radix,
     * and, in the free version, unless the first chart's planet is Sun, Moon or AC.
     */
    public ArrayList<String> buildSynastrySelectors(int planetIndex) {
        ArrayList<String> Selectors = new ArrayList<>();

        if (firstChart.getPlanets()[planetIndex].showInAspectarian() || firstChart.getPlanets()[planetIndex].showInRadix()) {
            if (secondChart.getPlanets()[planetIndex].showInAspectarian() || secondChart.getPlanets()[planetIndex].showInRadix()) {
                if (Constants.VERSION == Constants.TYPE.FREE) {
                    if (firstChart.getPlanets()[planetIndex].getPlanetEnum() != AW.PLANETS.Sun &&
                            firstChart.getPlanets()[planetIndex].getPlanetEnum() != AW.PLANETS.Moon &&
                            firstChart.getPlanets()[planetIndex].getPlanetEnum() != AW.PLANETS.AC) {
                        return Selectors;
                    }
                }

                // The syn1 and syn2 entries must be non-empty: element 0 is the sign selector, and
                // any further elements are added below.
                String selector1 = firstChart.syn1.get(planetIndex).get(0);
                String selector2 = secondChart.syn2.get(planetIndex).get(0);
                // For the first two planet indexes the sign selectors are combined: equal ones
                // (ignoring case) give one a_und_b entry, and different ones give a_b plus both,
                // e.g. X and Y give X_Y, X, Y. Other planets add both separately.
                if (selector1.equalsIgnoreCase(selector2) && planetIndex < 2) {
                    Selectors.add(selector1 + "_und_" + selector2);
                } else if (!selector1.equalsIgnoreCase(selector2) && planetIndex < 2) {
                    Selectors.add(selector1 + "_" + selector2);
                    Selectors.add(selector1);
                    Selectors.add(selector2);
                } else {
                    Selectors.add(selector1); // position in sign
                    Selectors.add(selector2); //position in sign
                }

                // The last two planets get no house selectors
                if (planetIndex < (firstChart.getPlanets().length - 2)) {
                    Selectors.add(firstChart.synHouses1.get(planetIndex)); //Position in House
                    Selectors.add(secondChart.synHouses2.get(planetIndex));
                }

                // Extra selectors start at index 1, since element 0 was used above.
                if (firstChart.syn1.get(planetIndex).size() > 0) {
                    for (int j = 1; j < firstChart.syn1.get(planetIndex).size(); j++) {
                        Selectors.add(firstChart.syn1.get(planetIndex).get(j));
                    }
                }

                if (secondChart.syn2.get(planetIndex).size() > 0) {
                    for (int j = 1; j < secondChart.syn2.get(planetIndex).size(); j++) {
                        Selectors.add(secondChart.syn2.get(planetIndex).get(j));
                    }
                }

                // Only the first chart's synastry aspects are scanned; each visible one whose
                // first planet is this planet adds its own selector.
                if (firstChart.getSynastryAspects().size() > 0) {
                    for (int j = 0; j < firstChart.getSynastryAspects().size(); j++) {
                        Aspect aspect1 = firstChart.getSynastryAspects().get(j);
                        if (aspect1.showAspect()) {
                            // Selector here are the Planet 1 from Synastry Model
                            if (aspect1.getPlanet1().getPlanetEnum() == firstChart.getPlanets()[planetIndex].getPlanetEnum()) {
                                Selectors.add(aspect1.getSelector());
                            }
                        }
                    }
                }
            }
        }

        return Selectors;
    }

    public ArrayList<Interpretation> getInterpretations(final Context context, ArrayList<String> selectors) {
        // Anything other than male, including an unknown gender, queries the F texts.
        String gender;
        if (firstChart.getChartData().getChartGender() == AW.CHARTTYPE.genderMale) {
            gender = "M";
        } else {
            gender = "F";
        }

        final String forename1 = firstChart.getChartData().getForename();
        final String forename2 = secondChart.getChartData().getForename();

        ArrayList<Interpretation> interpretations = new ArrayList<>();

        // counter runs across all selectors, so each Interpretation gets its position in the
        // combined result.
        int counter = 0;
        for (int i = 0; i < selectors.size(); i++) {
            String tempSelec = selectors.get(i);

            String sql_stmt = "SELECT * FROM app_Cortesi_Interpretations_Synastry WHERE selector = ?"
                    + " AND language = ?"
                    + " AND gender = ?";
            // Bound parameters are the selector, the user's language upper-cased, and the gender.
            String[] sql_args = {tempSelec, UserSettings.getInstance().getSettings().getLanguage().toUpperCase(), gender};

            Cursor cursor = DataBase.getInstance(context, DataBase.DB_NAME_DATA).getReadableDatabase().rawQuery(sql_stmt, sql_args);

            if (cursor.moveToFirst()) {
                do {
                    // The placeholders @Vorname1 and @Vorname2 in subtitle and description are
                    // replaced with the first and second chart's forenames; the title is used
                    // unchanged.
                    String subtitle = cursor.getString(cursor.getColumnIndexOrThrow("subtitle"))
                            .replace("@Vorname1", forename1).replace("@Vorname2", forename2);
                    String description = cursor.getString(cursor.getColumnIndexOrThrow("description"))
                            .replace("@Vorname1", forename1).replace("@Vorname2", forename2);
                    String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                    Interpretation interpretation = new Interpretation(subtitle, title, description);
                    interpretation.setIndex(counter);
                    counter++;
                    interpretations.add(interpretation);
                }
                while (cursor.moveToNext());
            }
            // Closed after each selector's rows have been read, whether or not there were any.
            cursor.close();
        }

        return interpretations;
    }

}
