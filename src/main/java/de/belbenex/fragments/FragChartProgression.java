/*
 * Shows a natal chart from Core beside its progression for a chosen moment, starting in the
 * double-chart view. onCreate loads the chart, marks it natal and calls setCharts, which has
 * ChartNatal compute the progression for dateTime and stores the result as secondChart.
 * calculatedProgressionAvailable records whether that succeeded. setContent draws only when it
 * did, and restarts the app otherwise. The date picker callback replaces dateTime in the default
 * zone and calls setContent again, and setChartInformations fills the header fields according to
 * VIEWMODE.
 */
package de.belbenex.fragments;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.TextView;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.ChartNatal;
import de.belbenex.astrolib.Charts;
import de.belbenex.picker.PickerDate;
import de.belbenex.utils.Functions;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Display radix progression chart.
 */
public class FragChartProgression extends FragChartCommon {

    /**
     * Starts as the current instant in UTC. setContent converts it to the local zone before
     * anything is drawn.
     */
    private DateTime dateTime = new DateTime(DateTimeZone.UTC);

    /**
     * The device's default zone, read once when the fragment is constructed, so later changes to
     * the default are not picked up.
     */
    private final DateTimeZone zone = DateTimeZone.getDefault();
    /**
     * Becomes true only when onCreate finds a complete chart. setContent relies on it to decide
     * between drawing and restarting.
     */
    private boolean calculatedProgressionAvailable = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already true while the base class initialises.
        // setCharts passes it to the first progression calculation and then clears it.
        initSettingsfetch = true;
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            getActivity().setTitle(R.string.title_progression);
            VIEWMODE = AW.ViewMode.DoubleChart;

            if (Core.getInstance() != null) {
                firstChart = Core.getInstance().getChart();
            }
            // With an incomplete chart nothing is calculated and the flag stays false, so the
            // later setContent call restarts the app.
            if (allDataForSingleChartAvailable(firstChart)) {
                firstChart.setChartType(Core.RADIX.Natal);
                chartType = Core.RADIX.Progression;
                setCharts();
                calculatedProgressionAvailable = true;
            }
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
    protected void setContent() {
        if (calculatedProgressionAvailable) {
            // toDateTime keeps the same instant and only changes the zone, e.g. 22:30 UTC becomes
            // 23:30 in a UTC+1 zone, so the labels show local time.
            dateTime = dateTime.toDateTime(zone);
            super.setContent();
        } else {
            restartApp();
        }
    }

    @Override
    protected void setChartInformations(Charts baseChart, Charts dispChart) {
        // DoubleChart fills the comparison header, SecondChart reuses the single-chart fields for
        // progression values, and any other mode falls back to the base class's single-chart info.
        if (VIEWMODE == AW.ViewMode.DoubleChart) {
            super.setChartInformationsDouble(baseChart, dispChart);
            TextView tv = ((TextView) view.findViewById(R.id.nowName));
            // When isClosed is true, the name field shows the target date and time instead of the
            // person's forename.
            if (isClosed) {
                tv.setText(String.format("%s %s", dispChart.getProgressionDate(dateTime),
                        dispChart.getProgressionTime(dateTime)));
            } else {
                tv.setText(dispChart.getChartData().getForename());
            }
            tv = (TextView) view.findViewById(R.id.resLocation);
            // The field with the resLocation id is reused to show the progressed date and time.
            tv.setText(dispChart.getProgressionDateTime(dispChart.getProgDateTime()));
            tv = (TextView) view.findViewById(R.id.nowDate);
            tv.setText(dispChart.getProgressionDate(dateTime));
            tv = (TextView) view.findViewById(R.id.nowTime);
            tv.setText(String.format("%s %s", dispChart.getProgressionTime(dateTime), Functions.getOffsetString(dateTime)));
            // A chart with an unknown birth time shows just "*" instead of a time and UTC offset.
            String birth = baseChart.getChartData().isBirthTimeUnknown() ? "*" :
                    baseChart.getChartData().getBirthTime() + " " + baseChart.getChartData().getOffsetString();
            tv = (TextView) view.findViewById(R.id.birthTime);
            tv.setText(birth);
        }
        else if (VIEWMODE == AW.ViewMode.SecondChart) {
            ((TextView) view.findViewById(R.id.single_name)).setText(baseChart.getProgressionAge(baseChart.getTheAge()));
            ((TextView) view.findViewById(R.id.single_birthLocation)).setText(baseChart.getProgressionDate(baseChart.getProgDateTime()));
            ((TextView) view.findViewById(R.id.single_birthDateTime)).setText(baseChart.getProgressionTime(baseChart.getProgDateTime()));
            ((TextView) view.findViewById(R.id.single_lat)).setText(baseChart.getProgressionDate(dateTime));
            ((TextView) view.findViewById(R.id.single_lng)).setText(baseChart.getProgressionTime(dateTime));
            ((TextView) view.findViewById(R.id.offset)).setText(Functions.getOffsetString(dateTime));

        } else {
            super.setChartInformationsSingle(baseChart);
        }
    }

    @Override
    protected void setCharts() {
        if (allDataForSingleChartAvailable(firstChart)) {
            ((ChartNatal) firstChart).setChartProgression(dateTime, initSettingsfetch, secondChart);
            // The progression computed by the call above is read back and replaces secondChart.
            // The old secondChart was handed to that calculation first.
            secondChart = firstChart.getChartProgression();
            chartType = Core.RADIX.Progression;
            // Cleared so every later recalculation, e.g. after a new date is picked, is passed
            // false.
            initSettingsfetch = false;
        } else {
            restartApp();
        }
    }

    /**
     * Stores the value without converting its zone; setContent does the conversion.
     */
    public void setDateTime(DateTime _dateTime) {
        dateTime = _dateTime;
    }

    @Override
    protected void setPickerOptions() {
        // The picked time is moved into the default zone before it is stored, then the view is
        // redrawn through setContent.
        PickerDate.Callback callback = (time) -> {
            setDateTime(time.toDateTime(zone));
            setContent();
        };

        pickerDate = (PickerDate) view.findViewById(R.id.pickerOptions);
        // The picker starts at the current dateTime and reports every new choice through the
        // callback.
        pickerDate.init(dateTime, callback);
        setDateTime(dateTime);
        pickerDate.showDatePicker();
    }
}
