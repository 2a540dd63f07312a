/*
 * Shows a natal chart next to a degree-direction chart computed from it, for a chosen date and
 * degree arc. onCreate takes Core's current chart, marks it natal and computes the direction at
 * the current time with an arc of 1. The degree dialog changes the arc and the date picker changes
 * the date; both callbacks redraw through setContent. setCharts passes the previous direction
 * chart into setChartDegreeDirection and then reads the new one back into secondChart.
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
import de.belbenex.astrolib.CalcHelper;
import de.belbenex.astrolib.ChartNatal;
import de.belbenex.astrolib.Charts;
import de.belbenex.dialogs.DialogDegreePicker;
import de.belbenex.picker.PickerDate;
import de.belbenex.utils.Functions;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class FragChartDegreeDirection extends FragChartCommon {

    /**
     * Starts as the current instant in UTC. setContent and setCharts convert it to the device's
     * default zone.
     */
    private DateTime dateTime = new DateTime(DateTimeZone.UTC);
    private final DateTimeZone zone = DateTimeZone.getDefault();

    private boolean calculatedDirectionAvailable = false;

    /**
     * Degree arc passed to setChartDegreeDirection. It starts at 1 and is replaced when the degree
     * dialog closes.
     */
    private double delta = 1;

    public void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // The first setCharts passes true here, and setCharts then resets the flag to false.
        initSettingsfetch = true;

        if(getActivity() != null) {
            getActivity().setTitle(R.string.title_degreedirection);
            VIEWMODE = AW.ViewMode.DoubleChart;

            if(Core.getInstance() != null){
                firstChart = Core.getInstance().getChart();
            }

            // With incomplete data calculatedDirectionAvailable stays false, so setContent calls
            // restartApp instead of drawing.
            if (allDataForSingleChartAvailable(firstChart)) {
                firstChart.setChartType(Core.RADIX.Natal);
                chartType = Core.RADIX.DegreeDirection;
                setCharts();
                calculatedDirectionAvailable = true;
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_charts, menu);
        switchItem = menu.findItem(R.id.menu_switch_single_double);

        setActionbarItem();
    }

    @Override
    protected void displayDegreePicker() {
        final DialogDegreePicker degreePicker = new DialogDegreePicker(getContext(), Core.DIALOG_THEME);
        // This local delta shadows the field. The dialog shows the absolute value of the direction
        // chart's delta, so a negative arc appears as positive.
        final double delta = Math.abs(secondChart.getDelta());

        degreePicker.setValue(delta, true);
        degreePicker.setPlusMinusValue(8);
        degreePicker.setOnDismissListener(dialog -> {
            // On dismiss the chosen value replaces the field, and setContent redraws.
            this.delta = degreePicker.getValueDouble();
            setContent();
            degreePicker.dismiss();
        });
        degreePicker.show();
    }

    @Override
    protected void setContent(){
        if (calculatedDirectionAvailable)
        {
            dateTime = dateTime.toDateTime(zone);
            super.setContent();
        } else
            restartApp();
    }

    @Override
    protected void setChartInformations(Charts base, Charts now)
    {
        if (VIEWMODE == AW.ViewMode.DoubleChart) {
            super.setChartInformationsDouble(base, now);

            /* Name */
            ((TextView) view.findViewById(R.id.baseName)).setText(base.getChartData().getName());
            final TextView nowName = (TextView) view.findViewById(R.id.nowName);
            // When the quick info is closed, the name line shows the progressed date and time.
            // When it is open, it shows the arc as a degree string.
            if (isClosed)
                nowName.setText(String.format("%s %s", now.getProgressionDate(dateTime), now.getProgressionTime(dateTime)));
            else
                nowName.setText(CalcHelper.getDegreeStr(now.getDelta()));

            /* Location */
            ((TextView) view.findViewById(R.id.birthLocation)).setText(base.getChartData().getBirthLocation().getCity());
            ((TextView) view.findViewById(R.id.resLocation)).setText(now.getProgressionDateTime(now.getProgDateTime()));

            /* Date */
            ((TextView) view.findViewById(R.id.baseChartDate)).setText(base.getChartData().getBirthDate());
            ((TextView) view.findViewById(R.id.nowDate)).setText(now.getProgressionDate(dateTime));

            /* Time */
            String nowTime = now.getProgressionTime(dateTime) + " " + Functions.getOffsetString(dateTime);
            ((TextView) view.findViewById(R.id.nowTime)).setText(nowTime);

            // An unknown birth time is shown as "*" instead of being left blank.
            String baseTime = (base.getChartData().isBirthTimeUnknown()) ? "*" : base.getChartData().getBirthTime() + " " + base.getChartData().getOffsetString();
            ((TextView) view.findViewById(R.id.birthTime)).setText(baseTime);

        } else if (VIEWMODE == AW.ViewMode.SecondChart) {

            ((TextView) view.findViewById(R.id.single_name)).setText(CalcHelper.getDegreeStr(base.getDelta()));
            ((TextView) view.findViewById(R.id.single_birthLocation)).setText(base.getProgressionDate(base.getProgDateTime()));
            ((TextView) view.findViewById(R.id.single_birthDateTime)).setText(base.getProgressionTime(base.getProgDateTime()));

            ((TextView) view.findViewById(R.id.single_lat)).setText(base.getProgressionDate(dateTime));
            ((TextView) view.findViewById(R.id.single_lng)).setText(base.getProgressionTime(dateTime));
            ((TextView) view.findViewById(R.id.offset)).setText(Functions.getOffsetString(dateTime));

        } else {
            super.setChartInformationsSingle(base);
        }
    }

    @Override
    protected void setCharts()
    {
        if(allDataForSingleChartAvailable(firstChart))
        {
            ((ChartNatal)firstChart).setChartDegreeDirection(dateTime, delta, initSettingsfetch, secondChart);
            secondChart = firstChart.getChartDegreeDirection();
            chartType = Core.RADIX.DegreeDirection;
            dateTime = dateTime.toDateTime(zone);
            initSettingsfetch = false;
        } else {
            // With incomplete data the app goes back to the Start activity and this activity
            // finishes.
            startActivity(new Intent(getActivity(), Start.class));
            if(getActivity() != null){
                getActivity().finish();
            }
        }
    }

    /**
     * No zone conversion is done here; the date picker callback converts before calling.
     */
    public void setDateTime(DateTime dateTime) {
        this.dateTime = dateTime;
    }

    @Override
    protected void setPickerOptions(){
        // The picked time is converted to the default zone and the content redrawn, then the
        // picker is invalidated so it draws again.
        final PickerDate.Callback pickerCallback = time -> {
            setDateTime(time.toDateTime(zone));
            setContent();
            pickerDate.invalidate();
        };

        pickerDate = view.findViewById(R.id.pickerOptions);
        pickerDate.init(dateTime, pickerCallback);
        setDateTime(dateTime);
        pickerDate.showDatePicker();
    }
}
