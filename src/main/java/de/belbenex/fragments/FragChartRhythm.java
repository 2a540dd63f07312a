/*
 * Computes a rhythmic resolution of the natal chart held in Core, using one of the
 * Enums.RhythmMode methods, and shows only the first-chart view. onCreate takes the mode from the
 * setting's default value and calls setCharts. setCharts makes sure a complete natal chart is
 * present and switches it to Koch houses for the Huber method. It then has ChartNatal compute the
 * rhythm chart for dateTime, keeps the result as secondChart and passes firstChart to
 * setCoreChart. The rhythm picker dialog changes the mode and calls setContent when it closes.
 */
package de.belbenex.fragments;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.ChartNatal;
import de.belbenex.constants.Constants;
import de.belbenex.dialogs.DialogRhythmPicker;
import de.belbenex.utils.Enums;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Rhythmic dissolution of a birth.
 */
public class FragChartRhythm extends FragChartCommon {

    private DateTime dateTime = new DateTime(DateTimeZone.UTC);

    private final DateTimeZone zone = DateTimeZone.getDefault();

    /**
     * Overwritten in onCreate from the setting's default, so this initial value only holds until
     * then.
     */
    private Enums.RhythmMode rhythmMode = Enums.RhythmMode.Huber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            getActivity().setTitle(R.string.title_rhyhtm_resolution);
            VIEWMODE = AW.ViewMode.FirstChart;
		    // The default value is used as an index into RhythmMode.values(), so it must match the
		    // declaration order of the constants: 0 picks the first constant, and a value outside
		    // the range throws ArrayIndexOutOfBoundsException.
		    rhythmMode = Enums.RhythmMode.values()[(int) Constants.KEYS.RhythmicResolutionMethod.getDefaultValue()];
            setCharts();
        } else
            restartApp();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void setCharts() {
        if (Core.getInstance() != null) {
            // A complete firstChart is reused. Otherwise it is reloaded from Core and marked
            // natal; if Core holds no complete chart either, the app is restarted.
            if (!allDataForSingleChartAvailable(firstChart)) {
                firstChart = Core.getInstance().getChart();
                if (!allDataForSingleChartAvailable(firstChart)) {
                    restartApp();
                    return;
                }
                firstChart.setChartType(Core.RADIX.Natal);
            }

            // Huber resolution requires the Koch house system
            if (rhythmMode == Enums.RhythmMode.Huber && firstChart.getChartData().getHouseSystem() != AW.HOUSES.Koch) {
                // The house system is changed on the chart's own data, and the chart is
                // recalculated so its house positions match. The birth-time-unknown flag is passed
                // along to that calculation.
                firstChart.getChartData().setHouseSystem(AW.HOUSES.Koch.getHouseID());
                firstChart.calculateChart(firstChart.getChartData().isBirthTimeUnknown());
            }

            ((ChartNatal) firstChart).setChartRhythm(dateTime, rhythmMode);
            // The rhythm chart computed just above becomes the second chart.
            secondChart = firstChart.getChartRhythm();
            chartType = Core.RADIX.ChartRhythm;
            String forename = "";
            if (firstChart.getChartData().getForename().length() > 0) {
                forename = firstChart.getChartData().getForename();
            } else {
                forename = firstChart.getChartData().getLastname();
            }

            setCoreChart(firstChart);
        } else {
            restartApp();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_charts, menu);
	    // The single/double toggle is hidden because this screen has no double view.
	    menu.findItem(R.id.menu_switch_single_double).setVisible(false);
    }

    /**
     * This chart has no date picker, so nothing is set up.
     */
    @Override
    protected void setPickerOptions() {}

    @Override
    protected void displayRhythmPicker() {
        // The dialog opens with the current mode preselected.
        DialogRhythmPicker rp = new DialogRhythmPicker(requireContext(), Core.DIALOG_THEME,rhythmMode,typeface);
        rp.setOnDismissListener(dialog -> {
            // The listener runs on every kind of dismissal, so the dialog's selection is read back
            // and the content redrawn even if the user just closes it.
            rhythmMode = rp.getSelected();
            setContent();
        });
        rp.show();
    }
}
