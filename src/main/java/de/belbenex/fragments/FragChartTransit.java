/*
 * Shows a natal chart from Core beside a forecast chart for a chosen date, starting in the
 * double-chart view. onCreate loads the chart and waits for UserSettings.fetchSettings to call
 * back before marking it natal and calling setCharts. setCharts has ChartNatal compute the
 * forecast for dateTime, keeps it as secondChart and stores firstChart back into Core. The date
 * picker callback stores the picked date and redraws while both charts are complete. The export
 * menu item and the interpretations button are added on top of the base class's behaviour.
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
import de.belbenex.settings.UserSettings;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class FragChartTransit extends FragChartCommon {

    private DateTime dateTime = new DateTime(DateTimeZone.UTC);
    private final boolean calculatedTransitAvailable = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSettingsfetch = true;
        if (Core.getInstance() != null) {
            VIEWMODE = AW.ViewMode.DoubleChart;
            // requireActivity throws if the fragment is not attached.
            requireActivity().setTitle(R.string.title_transit);

            if (Core.getInstance() != null) {
                firstChart = Core.getInstance().getChart();
            }

            // The calculation waits for the callback given to fetchSettings, so chartType and
            // secondChart are only set once it has run.
            UserSettings.getInstance().fetchSettings(() -> {
                if (allDataForSingleChartAvailable(firstChart)) {
                    firstChart.setChartType(Core.RADIX.Natal);
                    chartType = Core.RADIX.Transit;
                    setCharts();
                } else {
                    restartApp();
                }
            });
        } else {
            restartApp();
        }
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
        // switchItem is null until the menu is created. Each case names the mode the user would
        // switch to, and pickerDate must already be assigned by setPickerOptions.
        if (switchItem != null) {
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
            // Export needs a complete first chart, otherwise Start is opened; the item counts as
            // handled either way.
            if (allDataForSingleChartAvailable(firstChart)) {
                ExportChartDialog exp = new ExportChartDialog(getActivity(), getContext(), Core.DIALOG_THEME,
                        chartType, firstChart, secondChart, mixedChart, VIEWMODE);
                exp.show();
            } else {
                startActivity(new Intent(getActivity(), Start.class));
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * No completeness check comes before the cast, so firstChart must be a complete ChartNatal;
     * onCreate checks that before calling. The forecast computed for dateTime replaces
     * secondChart.
     */
    @Override
    protected void setCharts() {
        ((ChartNatal) firstChart).setChartForecast(dateTime, initSettingsfetch, secondChart);
        secondChart = firstChart.getChartForecast();
        if (Core.getInstance() != null) {
            // The natal chart is written back to Core. The flag is cleared only when Core exists;
            // without Core the app restarts.
            Core.getInstance().setChart(firstChart);
            initSettingsfetch = false;
        } else {
            restartApp();
        }
    }

    public void setDateTime(DateTime _dateTime) {
        dateTime = _dateTime;
    }

    @Override
    protected void setPickerOptions() {
        // After a date is picked, the view is redrawn only while both charts are complete.
        // Otherwise the app goes to Start and this activity finishes.
        PickerDate.Callback callback = (time) -> {
            setDateTime(time);
            if (allDataForDoubleChartAvailable(firstChart, secondChart)) {
                setContent();
            } else {
                startActivity(new Intent(getActivity(), Start.class));
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        };

        pickerDate = view.findViewById(R.id.pickerOptions);
        // The picker and dateTime start from the forecast chart's date, so secondChart must
        // already be calculated here.
        pickerDate.init(secondChart.getChartData().getChartDate(), callback);

        setDateTime(secondChart.getChartData().getChartDate());
        pickerDate.showDatePicker();
    }

    @Override
    protected void setTabButtons() {
        super.setTabButtons();

        // Runs after the base class has set the tab buttons, so the interpretations button ends up
        // visible whatever the base set.
        view.findViewById(R.id.button_interpretations).setVisibility(View.VISIBLE);
    }
}
