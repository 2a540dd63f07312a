/*
 * Builds and shows the text dialog for one aspect between two chart points. showAspectDialog
 * assembles a title from whichever planet and aspect names are present, plus a block of orb,
 * distance and midpoint lines. It optionally fetches interpretation texts by the aspect's selector
 * from a source picked by chart type, then hands everything to DialogMultipleTexts.
 * selectAspectDialog first lets UserSettings resolve the radix table so the natal lookup sees the
 * current one.
 */
package de.belbenex.dialogs;

import android.content.Context;
import android.database.Cursor;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.CalcHelper;
import de.belbenex.astrolib.Charts;
import de.belbenex.astrolib.SelectorBuilder;
import de.belbenex.astrolib.Selectors;
import de.belbenex.astrolib.models.Aspect;
import de.belbenex.astrolib.models.Planet;
import de.belbenex.constants.Constants;
import de.belbenex.settings.UserSettings;
import de.belbenex.utils.DataBase;
import de.belbenex.utils.Interpretation;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the texts of one aspectarian cell or aspect row in DialogMultipleTexts: the aspect's
 * technical data (orb, distance, midpoint) and, with withTexts, its interpretations from the
 * table of the chart type (natal radix, transit/solar forecast, synastry).
 */
public class DialogAspect {

    private final Context context;
    private final Aspect aspect;
    private final Charts firstChart, secondChart;

    public DialogAspect(Context context, Aspect aspect, Charts firstChart, Charts secondChart) {
        this.context = context;
        this.aspect = aspect;
        this.firstChart = firstChart;
        this.secondChart = secondChart;
    }

    /**
     * Selects the user's natal interpretation table first, then shows the dialog.
     */
    public void selectAspectDialog(Core.RADIX chartType, boolean withTexts) {
        // The show step runs as a callback once getTableRadix has finished. Calling
        // showAspectDialog directly reads whatever DataBase.tableRadix holds at that moment.
        UserSettings.getInstance().getTableRadix(context, () -> showAspectDialog(chartType, withTexts));
    }

    public void showAspectDialog(Core.RADIX chartType, boolean withTexts) {
        Planet p1 = aspect.getPlanet1(), p2 = aspect.getPlanet2();
        String title = "";
        // Each part is optional; with p1 missing the title starts with a space, e.g. " Square
        // Moon", which the final trim removes.
        if (p1 != null) title = context.getString(p1.getPlanetEnum().getStrResId());
        if (aspect.getAspectEnum() != null) title += " " + context.getString(aspect.getAspectEnum().getStrResId());
        if (p2 != null) title += " " + context.getString(p2.getPlanetEnum().getStrResId());

        String data = "";
        if (aspect.getAspectEnum() != null)
            data = context.getString(R.string.aspect_orb, CalcHelper.getArcDegree(aspect.getAspectOrbDec()),
                    context.getString(aspect.isAppl() ? R.string.aspect_applying : R.string.aspect_separating)) + "\n";
        // Distance and midpoint need both planets; the midpoint is shown as arc degrees plus the
        // sign it falls in.
        if (p1 != null && p2 != null)
            data += context.getString(R.string.aspect_distance, CalcHelper.getDegreeStr(aspect.getDistance())) + "\n"
                    + context.getString(R.string.aspect_midpoint, CalcHelper.getArcDegree(aspect.getMidsum()),
                    context.getString(CalcHelper.getSign(aspect.getMidsum()).getStrResId()));

        ArrayList<Interpretation> list = new ArrayList<>();
        String selector = aspect.getSelector();
        Planet textPlanet = p1 != null ? p1 : p2;
        // Texts need withTexts, a non-empty selector and at least one planet, with p1 checked
        // before p2. The free flavour also requires that planet to be a free planet.
        if (withTexts && selector != null && !selector.isEmpty() && textPlanet != null
                && (Constants.VERSION != Constants.TYPE.FREE || SelectorBuilder.isPlanetFreePlanet(textPlanet.getPlanetEnum()))) {
            // Synastry texts come from both charts through Selectors; chart types not matched
            // below keep the empty list.
            if (chartType == Core.RADIX.Synastry) {
                list = new Selectors(firstChart, secondChart).getInterpretations(context, new ArrayList<>(List.of(selector)));
            } else if (chartType == Core.RADIX.Natal) {
                list = query(DataBase.tableRadix, selector);
            } else if (chartType == Core.RADIX.Transit || chartType == Core.RADIX.Solar) {
                list = query("app_Cortesi_Interpretations_Forecast", selector);
            }
        }
        // Without texts, the technical data becomes the only entry; otherwise it is attached to
        // the first interpretation.
        if (list.isEmpty()) {
            list.add(new Interpretation(data.trim()));
        } else {
            list.get(0).setAdditional(data.trim());
        }
        new DialogMultipleTexts(context, Core.DIALOG_THEME, title.trim(), list, chartType).show();
    }

    private ArrayList<Interpretation> query(String table, String selector) {
        ArrayList<Interpretation> list = new ArrayList<>();
        // Rows match on the selector and on the settings language upper-cased to fit the language
        // column.
        Cursor c = DataBase.getInstance(context, DataBase.DB_NAME_DATA).getReadableDatabase().rawQuery(
                "SELECT * FROM " + table + " WHERE selector = ? AND language = ?",
                new String[]{selector, UserSettings.getInstance().getSettings().getLanguage().toUpperCase()});
        while (c.moveToNext()) {
            // Each row becomes one Interpretation, with the male and female extended texts chosen
            // by the first chart's gender.
            list.add(new Interpretation(c.getString(c.getColumnIndexOrThrow("subtitle")), c.getString(c.getColumnIndexOrThrow("title")),
                    c.getString(c.getColumnIndexOrThrow("description")), c.getString(c.getColumnIndexOrThrow("ext_desc_male")),
                    c.getString(c.getColumnIndexOrThrow("ext_desc_female")), firstChart.getChartData().getChartGender()));
        }
        c.close();
        return list;
    }
}
