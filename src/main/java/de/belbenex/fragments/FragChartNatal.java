/*
 * Shows the natal chart on its own. onCreate waits for UserSettings.getTableRadix to call back,
 * and only then sets the title, the single-chart view mode and the charts. setCharts keeps
 * firstChart if it already has data, otherwise takes Core's chart, marks it natal and hands it to
 * setCoreChart. The menu hides the single/double switch.
 */
package de.belbenex.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import de.belbenex.activities.Core;
import de.belbenex.activities.Start;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.settings.UserSettings;

/**
 * This is the Radix or Baserad Chart
 *
 */
public class FragChartNatal extends FragChartCommon {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fetch new Settings
        if (getActivity() != null) {
            // Everything in the callback runs after the radix settings are fetched. getActivity()
            // is not checked again inside it.
            UserSettings.getInstance().getTableRadix(getContext(), () -> {
                getActivity().setTitle(R.string.title_natal);

                VIEWMODE = AW.ViewMode.FirstChart;
                setCharts();
            });
        }
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Set charts
     */
    protected void setCharts() {
        if (Core.getInstance() != null) {
            // An existing chart with data is kept, so a repeat call does not replace it with
            // Core's current chart.
            if (firstChart == null || firstChart.getChartData() == null) {
                firstChart = Core.getInstance().getChart();
            }

            chartType = Core.RADIX.Natal;
            firstChart.setChartType(Core.RADIX.Natal);
            // The chart type is set before setCoreChart receives the chart.
            setCoreChart(firstChart);
        } else {
            // Without a Core instance no chart is set, and Start is launched instead.
            startActivity(new Intent(getContext(), Start.class));
        }
    }

    /**
     * Setup AppBar menu
     *
     * @param menu the menu
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_charts, menu);

        MenuItem switchItem = menu.findItem(R.id.menu_switch_single_double);
        // The single/double switch is hidden, since this screen has one chart only.
        switchItem.setVisible(false);
    }

    /**
     * Set Picker specific options
     */
    protected void setPickerOptions() {
    }
}
