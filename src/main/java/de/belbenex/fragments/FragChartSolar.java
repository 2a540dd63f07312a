/*
 * Shows a natal chart from Core together with its solar return chart, starting in the double-chart
 * view. onCreate loads and checks the chart, then calls setCharts. setCharts picks the return year
 * from dateTime and the current date and has ChartNatal compute the solar chart, stored as
 * secondChart. The action bar toggle shows the view the user would switch to and hides the year
 * picker in the natal-only view. The export menu item opens ExportChartDialog. The year picker
 * callback stores the chosen date and redraws if both charts are complete, and otherwise goes back
 * to the Start activity.
 */
package de.belbenex.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import de.belbenex.activities.Core;
import de.belbenex.activities.Start;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.ChartNatal;
import de.belbenex.exportimport.ExportChartDialog;
import de.belbenex.picker.PickerDate;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Displays a solar chart.
 */
public class FragChartSolar extends FragChartCommon {

    private DateTime dateTime = new DateTime(DateTimeZone.UTC);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be true before setCharts runs so the first solar calculation receives it; setCharts
        // clears it afterwards.
        initSettingsfetch = true;
        if (getActivity() != null) {
            VIEWMODE = AW.ViewMode.DoubleChart;
            getActivity().setTitle(R.string.title_solar);

            if (Core.getInstance() != null) firstChart = Core.getInstance().getChart();
            if (allDataForSingleChartAvailable(firstChart)) {
                firstChart.setChartType(Core.RADIX.Natal);
                chartType = Core.RADIX.Solar;
                setCharts();
            } else restartApp();
        } else restartApp();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_charts, menu);
        switchItem = menu.findItem(R.id.menu_switch_single_double);
        setActionbarItem();
    }

    @Override
    protected void setActionbarItem() {
        // switchItem stays null until onCreateOptionsMenu has run.
        if (switchItem != null) {
            // Each case labels the item with the mode that comes next: in double view it offers
            // the natal chart, in first view the solar chart, in second view the comparison.
            // pickerDate must already be assigned by setPickerOptions when a case runs.
            switch (VIEWMODE) {
                case DoubleChart:
                    switchItem.setIcon(R.drawable.ic_actionbar_first);
                    switchItem.setTitle(String.format("%s %s", getString(R.string.switchTo), getString(R.string.natal)));
                    pickerDate.setVisibility(View.VISIBLE);
                    break;
                case FirstChart:
                    switchItem.setIcon(R.drawable.ic_actionbar_second);
                    switchItem.setTitle(String.format("%s %s", getString(R.string.switchTo), getString(chartType.getStrResID())));
                    pickerDate.setVisibility(View.GONE);
                    break;
                case SecondChart:
                    switchItem.setIcon(R.drawable.ic_actionbar_double);
                    switchItem.setTitle(String.format("%s %s", getString(R.string.switchTo), getString(R.string.compare)));
                    pickerDate.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_export) {
            // Export needs a complete first chart. Otherwise the Start activity is opened. Either
            // way the item counts as handled.
            if (allDataForSingleChartAvailable(firstChart)) {
                ExportChartDialog exp = new ExportChartDialog(getActivity(), getContext(),
                        Core.DIALOG_THEME, chartType, firstChart, secondChart, mixedChart, VIEWMODE);
                exp.show();
            } else startActivity(new Intent(getActivity(), Start.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void setCharts() {
        // Seconds and milliseconds are zeroed, so only the date and minute of the picked value
        // remain.
        dateTime = dateTime.withSecondOfMinute(0);
        dateTime = dateTime.withMillisOfSecond(0);

        DateTime BirthDate = firstChart.getChartData().getChartDateUTC();
        int year;
        // The birth moment is moved into the selected year. The check below compares it with the
        // current time, not with dateTime. Example: with a birthday on 10 October, dateTime in
        // 2024 and today in March 2024, the moved date lies in the future, so when init is set
        // year becomes 2023.
        BirthDate = BirthDate.withYear(dateTime.getYear());
        year = dateTime.getYear();
        // birthday not reached yet this year: use the previous solar return
        if (BirthDate.isAfterNow() && init) {
            year--;
        }
        // A chart with no planets is not calculated, and secondChart keeps its previous value.
        if (firstChart.getPlanets().length > 0) {
            ((ChartNatal) firstChart).setChartSolar(year, initSettingsfetch, secondChart);
            // The solar chart computed above replaces secondChart, and the flag is cleared for
            // later calculations.
            secondChart = firstChart.getChartSolar();
            initSettingsfetch = false;
        }
    }

    public void setDateTime(DateTime _dateTime) {
        dateTime = _dateTime;
    }

    @Override
    protected void setPickerOptions() {
        // After a year is picked, the view is redrawn only while both charts are complete.
        // Otherwise the app returns to Start and this activity finishes.
        PickerDate.Callback callback = (time) -> {
            setDateTime(time);
            if (allDataForDoubleChartAvailable(firstChart, secondChart)) {
                setContent();
            } else {
                startActivity(new Intent(getActivity(), Start.class));
                if (getActivity() != null) getActivity().finish();
            }};

        pickerDate = view.findViewById(R.id.pickerOptions);
        // The picker and dateTime start from the solar chart's own date, so secondChart must
        // already be calculated here.
        pickerDate.init(secondChart.getChartData().getChartDate(), callback);

        setDateTime(secondChart.getChartData().getChartDate());
        // Only the year is offered, since a solar return is chosen by year.
        pickerDate.showYearPicker();
    }

}
