/*
 * Shows a natal chart next to its planet arc direction for a chosen planet and date, as a double
 * chart. onCreate takes Core's chart and calls setCharts. setCharts looks up the chosen planet's
 * getDecDegree value and asks ChartNatal to compute the directed chart for dateTime. Success sets
 * calculatedDirectionAvailable, and without it setContent restarts the app. The planet dialog and
 * the date picker both update their field and then call setContent. dateTime starts as the current
 * instant in UTC and is moved to the device's default zone.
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
import de.belbenex.astrolib.models.Planet;
import de.belbenex.dialogs.DialogPlanetPickerSimple;
import de.belbenex.picker.PickerDate;
import de.belbenex.utils.Functions;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * This is the Planet arc direction chart
 *
 */
public class FragChartPlanetArcDirection extends FragChartCommon {
    /**
     * Planet used until one is picked in the planet dialog.
     */
    private AW.PLANETS planet = AW.PLANETS.Sun;
    /**
     * The default zone is read once, when the fragment is created.
     */
    private final DateTimeZone zone = DateTimeZone.getDefault();

    /**
     * toDateTime(zone) keeps the instant and changes only the zone: 12:00 UTC becomes 14:00 in a
     * UTC+2 default zone.
     */
    private DateTime dateTime = new DateTime(DateTimeZone.UTC);
    /**
     * Set only in onCreate after the first calculation. While false, setContent calls restartApp.
     */
    private boolean calculatedDirectionAvailable = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // fetch the settings with the next chart calculation
        initSettingsfetch = true;

        if (getActivity() != null) {
            getActivity().setTitle(R.string.title_planetarcdirection);

            VIEWMODE = AW.ViewMode.DoubleChart;

            if (Core.getInstance() != null)
                firstChart = Core.getInstance().getChart();

            if (allDataForSingleChartAvailable(firstChart)) {
                // create First chart (already available)
                firstChart.setChartType(Core.RADIX.Natal);

                // set secondchart fetchtype to planet arc direction
                chartType = Core.RADIX.PlanetArcDirection;
                // Computes secondChart here, which displayPlanetPicker later needs for its planet
                // lists.
                setCharts();

                calculatedDirectionAvailable = true;
            }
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

        this.switchItem = menu.findItem(R.id.menu_switch_single_double);
        setActionbarItem();
    }

    /**
     * Display Planet selection dialog
     */
    protected void displayPlanetPicker() {
        final int theme = Core.DIALOG_THEME;
        // secondChart must already exist, because its radix and aspectarian planet lists feed the
        // dialog.
        final DialogPlanetPickerSimple planetpicker = new DialogPlanetPickerSimple(requireContext(), theme,
                planet,
                secondChart.getChartData().getShowPlanetsRadix(),
                secondChart.getChartData().getShowPlanetsAspectarian(),
                typeface);

        planetpicker.setOnDismissListener(dialogInterface -> {
            // Any dismissal stores the dialog's selection and redraws through setContent.
            planet = planetpicker.getSelected();
            setContent();
        });

        planetpicker.show();
    }

    /**
     * Set all other stuff
     */
    protected void setContent() {
        if (calculatedDirectionAvailable) {
            // Keeps dateTime in the device zone before each redraw.
            dateTime = dateTime.toDateTime(zone);
            super.setContent();
        } else
            restartApp();
    }

    /**
     * Set charts
     */
    protected void setCharts() {
        if (allDataForSingleChartAvailable(firstChart)) {
            // The loop keeps the last matching planet's getDecDegree value. If the chosen planet
            // is not in the array, 0.0 is passed on as ra.
            Planet[] planets = firstChart.getPlanets();

            // get birth position of the planet
            double ra = 0.0d;
            for (Planet p : planets) {
                if (p.getPlanetEnum() == planet)
                    ra = p.getDecDegree();
            }

            ((ChartNatal) firstChart).setChartPlanetArcDirection(dateTime, planet, ra, initSettingsfetch, secondChart);
            secondChart = firstChart.getChartPlanetArcDirection();

            // set fetchtype
            chartType = Core.RADIX.PlanetArcDirection;
            dateTime = dateTime.toDateTime(zone);
            // Only the first calculation after onCreate requests the settings.
            initSettingsfetch = false;
        } else {
            // Without usable chart data, Start is launched and the hosting activity finished.
            startActivity(new Intent(getActivity(), Start.class));
            if (getActivity() != null)
                getActivity().finish();
        }
    }

    /**
     * Display and set results of current chart
     *
     * @param baseChart  is base chart
     * @param workedChart is active View
     */
    protected void setChartInformations(Charts baseChart, Charts workedChart) {
        if (VIEWMODE == AW.ViewMode.DoubleChart) {
            super.setChartInformationsDouble(baseChart, workedChart);

            TextView txName = view.findViewById(R.id.nowName);
            // When isClosed is true, the name field shows the progression date and time at
            // dateTime instead of the directed chart's forename.
            if (isClosed)
                txName.setText(String.format("%s %s", workedChart.getProgressionDate(dateTime), workedChart.getProgressionTime(dateTime)));
            else
                txName.setText(workedChart.getChartData().getForename());
            ((TextView) view.findViewById(R.id.resLocation)).setText(workedChart.getProgressionDateTime(workedChart.getProgDateTime()));
            ((TextView) view.findViewById(R.id.nowDate)).setText(workedChart.getProgressionDate(dateTime));
            ((TextView) view.findViewById(R.id.nowTime)).setText(String.format("%s %s", workedChart.getProgressionTime(dateTime), Functions.getOffsetString(dateTime)));
            // An unknown birth time shows "*". Otherwise the time is followed by its offset.
            String birthTime = baseChart.getChartData().isBirthTimeUnknown() ? "*" : baseChart.getChartData().getBirthTime() + " " + baseChart.getChartData().getOffsetString();
            ((TextView) view.findViewById(R.id.birthTime)).setText(birthTime);
        } else if (VIEWMODE == AW.ViewMode.SecondChart) {
            ((TextView) view.findViewById(R.id.single_name)).setText(baseChart.getChartData().getForename());
            ((TextView) view.findViewById(R.id.single_birthLocation)).setText(baseChart.getProgressionDate(baseChart.getProgDateTime()));
            ((TextView) view.findViewById(R.id.single_birthDateTime)).setText(baseChart.getProgressionTime(baseChart.getProgDateTime()));
            ((TextView) view.findViewById(R.id.single_lat)).setText(baseChart.getProgressionDate(dateTime));
            ((TextView) view.findViewById(R.id.single_lng)).setText(baseChart.getProgressionTime(dateTime));
            ((TextView) view.findViewById(R.id.offset)).setText(Functions.getOffsetString(dateTime));
        } else
            super.setChartInformationsSingle(baseChart);
    }

    /**
     * Set date and time
     *
     * @param dateTime the datetime
     */
    public void setDateTime(DateTime dateTime) {
        // Only stores the value. Callers call setContent themselves to redraw.
        this.dateTime = dateTime;
    }

    /**
     * Set Picker specific options
     */
    protected void setPickerOptions() {
        // A picked time is moved to the device zone, stored, and then triggers a redraw.
        PickerDate.Callback callback = time -> {
            setDateTime(time.toDateTime(zone));
            setContent();
        };

        pickerDate = view.findViewById(R.id.pickerOptions);
        // The picker starts at the current dateTime, and the date dialog opens right away.
        pickerDate.init(dateTime, callback);
        setDateTime(dateTime);

        pickerDate.showDatePicker();
    }
}
