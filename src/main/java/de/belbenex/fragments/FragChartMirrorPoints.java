/*
 * Shows a natal chart next to its mirror points around a selectable axis, as a double chart.
 * onCreate takes the chart from Core, reads the stored axis index from the user settings and
 * computes the mirror chart through setCharts. The calculatedMirrorPointsAvailable flag records
 * that success, and setContent restarts the app without it. Choosing an axis in the picker stores
 * it and calls setContent again. The detail fields show the mirror chart's names, and its date and
 * time fields are blanked.
 */
package de.belbenex.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.TextView;

import de.belbenex.activities.Core;
import de.belbenex.activities.Start;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.ChartNatal;
import de.belbenex.astrolib.Charts;
import de.belbenex.constants.Constants;
import de.belbenex.dialogs.DialogMirrorAxePicker;
import de.belbenex.settings.UserSettings;

/**
 * This is the DoubleChart of ChartRadix & ChartMirrorPoints
 *
 */
public class FragChartMirrorPoints extends FragChartCommon {

    /**
     * Set only in onCreate after the first calculation succeeds. While false, setContent calls
     * restartApp instead of drawing.
     */
    private boolean calculatedMirrorPointsAvailable = false;
    /**
     * Default axis, used until onCreate reads the user settings.
     */
    private AW.MirrorAxe mirrorAxe = AW.MirrorAxe.AR_LI_0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // fetch the settings with the next chart calculation
        initSettingsfetch = true;

        if (getActivity() != null) {
            getActivity().setTitle(R.string.title_mirror_points);

            // The stored setting is used as an index into AW.MirrorAxe.values(), so a value
            // outside that array's range throws.
            mirrorAxe = AW.MirrorAxe.values()[(int) UserSettings.getInstance().getSettings().getMirrorpoints().getOptionsInt().get(Constants.KEYS.MirrorAxe.getKey())];

            VIEWMODE = AW.ViewMode.DoubleChart;

            // Without a Core instance, firstChart keeps its earlier value, and
            // allDataForSingleChartAvailable decides whether to continue.
            if (Core.getInstance() != null)
                firstChart = Core.getInstance().getChart();

            if (allDataForSingleChartAvailable(firstChart)) {
                // create First chart (already available)
                firstChart.setChartType(Core.RADIX.Natal);

                // set secondchart fetchtype to mirrorpoints
                chartType = Core.RADIX.MirrorPoints;
                // setCharts also assigns chartType, so both assignments give MirrorPoints.
                setCharts();

                calculatedMirrorPointsAvailable = true;
            }
        }
    }

    /**
     * Set all other stuff
     */
    protected void setContent() {
        // Every later redraw, such as one after an axis change, passes through this check.
        if (calculatedMirrorPointsAvailable) {
            super.setContent();
        } else
            restartApp();
    }

    /**
     * Set MirrorPoints view details
     *
     * @param baseChart   is base chart
     * @param currentView is the mirror points chart
     */
    protected void setChartInformations(Charts baseChart, Charts currentView) {
        // Double mode fills the shared layout and then overwrites the "now" fields with the mirror
        // chart's forename and name, blanking date and time. Second mode reads secondChart rather
        // than the passed chart. Other modes use the superclass layout.
        if (VIEWMODE == AW.ViewMode.DoubleChart) {
            super.setChartInformationsDouble(baseChart, currentView);
            ((TextView) view.findViewById(R.id.nowName)).setText(currentView.getChartData().getForename());
            ((TextView) view.findViewById(R.id.resLocation)).setText(currentView.getChartData().getName());
            ((TextView) view.findViewById(R.id.nowDate)).setText("");
            ((TextView) view.findViewById(R.id.nowTime)).setText("");
        } else if (VIEWMODE == AW.ViewMode.SecondChart) {
            ((TextView) view.findViewById(R.id.single_name)).setText(secondChart.getChartData().getForename());
            ((TextView) view.findViewById(R.id.single_birthLocation)).setText(secondChart.getChartData().getName());
            ((TextView) view.findViewById(R.id.single_birthDateTime)).setText("");
            ((TextView) view.findViewById(R.id.single_lat)).setText("");
            ((TextView) view.findViewById(R.id.single_lng)).setText("");
            ((TextView) view.findViewById(R.id.offset)).setText("");
        } else
            super.setChartInformations(baseChart, currentView);
    }

    /**
     * Set charts
     */
    protected void setCharts() {
        if (allDataForSingleChartAvailable(firstChart)) {
            ((ChartNatal) firstChart).setChartMirrorPoints(mirrorAxe, initSettingsfetch, secondChart);
            secondChart = firstChart.getChartMirrorPoints();
            // set fetchtype
            chartType = Core.RADIX.MirrorPoints;
            initSettingsfetch = false;
        } else {
            // Without usable chart data, Start is launched and the hosting activity finished.
            startActivity(new Intent(getActivity(), Start.class));
            if (getActivity() != null)
                getActivity().finish();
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

        // The switch item is kept in the inherited field so setActionbarItem can update it.
        this.switchItem = menu.findItem(R.id.menu_switch_single_double);
        setActionbarItem();
    }

    /**
     * Set Picker specific options
     */
    protected void setPickerOptions() {
    }

    /**
     * Display Mirrorpoints axe picker dialog
     */
    protected void displayAxePicker() {
        final int theme = Core.DIALOG_THEME;
        // The picker opens with the current axis preselected. Any dismissal stores the picker's
        // selection and calls setContent.
        final DialogMirrorAxePicker axepicker = new DialogMirrorAxePicker(requireContext(), theme, mirrorAxe, typeface);
        axepicker.setOnDismissListener(dialogInterface -> {
            mirrorAxe = axepicker.getSelected();
            setContent();
        });
        axepicker.show();
    }
}
