/*
 * Compares two natal charts, the base chart and the synastry partner chart from Core, combined by
 * ChartNatal.setChartSynastry into a synastry chart stored as secondChart. The layout has a
 * ViewSwitcher: child 0 holds two chart pickers and a calculate button, and child 1 shows the
 * chart. Picking a chart writes it into Core and recalculates as soon as both picks are complete
 * natal charts. The calculate button then switches to the display. calculatedSynastryAvailable
 * decides which child setContent shows, and displayChartChooser returns to the pickers.
 */
package de.belbenex.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import de.belbenex.activities.Core;
import de.belbenex.activities.Start;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.ChartNatal;
import de.belbenex.picker.PickerChart;

/**
 * Displays a synastry chart between two natal charts.
 */
public class FragChartSynastry extends FragChartCommon {


    private static final String TAG = "FragChartSynastry";

    /**
     * True once a synastry chart has been computed. setContent uses it to choose between the chart
     * view and the chooser.
     */
    private boolean calculatedSynastryAvailable = false;
    private ViewSwitcher viewSwitcher;
    private TextView calcButton;

    private PickerChart pickerFirstChart, pickerSecondChart;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {


            getActivity().setTitle(R.string.title_synastry);
            VIEWMODE = AW.ViewMode.DoubleChart;
            if (Core.getInstance() != null) {
                firstChart = Core.getInstance().getBaseChart();
                // Guarded because Core may hold no base chart yet.
                if(firstChart!=null)firstChart.setChartType(Core.RADIX.Natal);
                secondChart = Core.getInstance().getSynChart();
            } else restartApp();

            // Both charts must be complete and of the natal type before they are combined.
            // Otherwise nothing is calculated and setContent opens the chooser.
            if (allDataForDoubleChartAvailable(firstChart, secondChart)
                    && !calculatedSynastryAvailable && (firstChart.getChartType() == Core.RADIX.Natal
                    && secondChart.getChartType() == Core.RADIX.Natal)) {
                setCharts();
                calculatedSynastryAvailable = true;
            }
        }
    }

    /**
     * Shows the pickers again and sets initSettingsfetch so the next calculation receives true.
     */
    @Override
    protected void displayChartChooser() {
        initSettingsfetch = true;
        viewSwitcher.setDisplayedChild(0);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_charts, menu);
        switchItem = menu.findItem(R.id.menu_switch_single_double);
        setActionbarItem();
    }

    @Override
    protected void setCharts() {
        // Without two complete charts the app returns to Start and this activity finishes.
        if(allDataForDoubleChartAvailable(firstChart, secondChart)) {
            ((ChartNatal) firstChart).setChartSynastry((ChartNatal) secondChart, initSettingsfetch);
            // The synastry result replaces the partner chart in secondChart, while Core still
            // holds the partner chart set by the picker callback.
            secondChart = firstChart.getChartSynastry();
            chartType = Core.RADIX.Synastry;
            calculatedSynastryAvailable = true;
            initSettingsfetch = false;
        } else {
            startActivity(new Intent(getActivity(), Start.class));
            if (getActivity() != null) getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the layout that has the chart chooser; all views used later are looked up here.
        view = inflater.inflate(R.layout.chart_with_chooser, container, false);

        infoSwitcher = view.findViewById(R.id.infoSwitcher);
        tabHolder = view.findViewById(R.id.tabHolder);
        tabRadix = view.findViewById(R.id.tabRadix);
        tabAspects = view.findViewById(R.id.tabAspects);
        tabPositions = view.findViewById(R.id.tabPositions);
        tabEmphasis = view.findViewById(R.id.tabEmphasis);
        tabTexts = view.findViewById(R.id.tabTexts);

        viewSwitcher = view.findViewById(R.id.chartChooserSwitcher);

        pickerFirstChart = view.findViewById(R.id.firstChartChooser);
        pickerFirstChart.setChartToPick(1);
        pickerFirstChart.setCallback(chart -> {
            // The chosen chart becomes both the current and the base chart in Core. The casts
            // require the hosting activity to be Core.
            firstChart = chart;
            ((Core) requireActivity()).setChart(firstChart);
            ((Core) requireActivity()).setBaseChart(firstChart);
            checkCharts();
        });

        pickerSecondChart = view.findViewById(R.id.secondChartChooser);
        pickerSecondChart.setChartToPick(2);
        pickerSecondChart.setCallback(chart -> {
            // Only the partner slot in Core is updated for the second pick.
            secondChart = chart;
            ((Core) requireActivity()).setSynChart(secondChart);
            checkCharts();
        });

        calcButton = view.findViewById(R.id.calcButton);
        // The fragment itself handles the click in onClick.
        calcButton.setOnClickListener(this);


        return view;
    }


    /**
     * The calculation runs on each pick as soon as both charts qualify. The button only reveals an
     * already computed result and is hidden while the pair is incomplete.
     */
    private void checkCharts() {
        if (allDataForDoubleChartAvailable(firstChart,secondChart) && (firstChart.getChartType() == Core.RADIX.Natal
        && secondChart.getChartType() == Core.RADIX.Natal)) {
            setCharts();
            calcButton.setVisibility(View.VISIBLE);
        } else calcButton.setVisibility(View.GONE);
    }

    @Override
    protected void setContent() {
        if (calculatedSynastryAvailable) {
            super.setContent();
            viewSwitcher.setDisplayedChild(1);
        } else {
            // The chooser is shown with any charts already held preselected in their pickers, but
            // only when they are complete natal charts.
            viewSwitcher.setDisplayedChild(0);
            if (allDataForSingleChartAvailable(firstChart) && firstChart.getChartType() == Core.RADIX.Natal)
                pickerFirstChart.setChart((ChartNatal) firstChart);
            if (allDataForSingleChartAvailable(secondChart) && secondChart.getChartType() == Core.RADIX.Natal)
                pickerSecondChart.setChart((ChartNatal) secondChart);
        }
    }

    @Override
    public void onClick(final View v) {
        // The click still goes on to the base class, for this button as well as for all other
        // views.
        if (v.getId() == R.id.calcButton) setContent();

        super.onClick(v);
    }

    @Override
    protected void setPickerOptions() {
    }

}
