/*
 * Shows a combined chart built from two natal charts, with a chooser screen and a chart screen
 * held in one ViewSwitcher. onCreate takes both charts from Core and, if both are natal with full
 * data, calculates the combine at once, so setContent opens on the chart rather than the chooser.
 * Otherwise the two pickers set up in onCreateView store their charts in the fragment and in Core,
 * checkCharts recalculates, and the calc button switches to the chart screen. The action bar
 * switch item cycles VIEWMODE through three modes (combine alone, with natal 1, with natal 2), and
 * the overridden listener and info methods hide or fill views for the active mode.
 */
package de.belbenex.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import de.belbenex.activities.Core;
import de.belbenex.activities.Start;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.ChartNatal;
import de.belbenex.astrolib.Charts;
import de.belbenex.constants.Constants;
import de.belbenex.exportimport.ExportChartDialog;
import de.belbenex.picker.PickerChart;
import de.belbenex.picker.PickerPlanets;
import de.belbenex.settings.SettingsModelBase;
import de.belbenex.settings.UserSettings;

import java.util.Objects;

public class FragChartCombine extends FragChartCommon {

    private static final String TAG = FragChartCombine.class.getSimpleName();
    /**
     * Child 0 is the chart chooser and child 1 is the chart display, as selected by setContent and
     * displayChartChooser.
     */
    private ViewSwitcher viewSwitcher;
    private PickerChart pickerFirstChart;
    private PickerChart pickerSecondChart;
    private TextView calcButton;
    /**
     * Set once setCharts has produced mixedChart; setContent reads it to decide between chooser
     * and chart.
     */
    private boolean calculatedCombineAvailable = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            getActivity().setTitle(R.string.title_combin);
            // The fragment always starts on the combined chart alone; the menu switch changes this
            // later.
            VIEWMODE = AW.ViewMode.MixedChart;

            if (Core.getInstance() != null) {
                firstChart = Core.getInstance().getBaseChart();
                secondChart = Core.getInstance().getSynChart();
            }
            // The first chart is marked as natal before the combine, because setCharts casts both
            // charts to ChartNatal.
            if (allDataForDoubleChartAvailable(firstChart, secondChart)) {
                firstChart.setChartType(Core.RADIX.Natal);
                // A mixedChart that is already of type Combine is reused instead of being
                // calculated again.
                if (mixedChart != null) {
                    calculatedCombineAvailable =
                        mixedChart.getChartType() == Core.RADIX.Combine;

                }
                //imediately show radix combined chart
                if (!calculatedCombineAvailable &&
                    firstChart.getChartType() == Core.RADIX.Natal &&
                    secondChart.getChartType() == Core.RADIX.Natal) {
                    // Calculating here lets the first setContent call in onViewCreated show the
                    // chart directly instead of the chooser.
                    setCharts();
                    calculatedCombineAvailable = true;
                }

            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //size of image. no more then screen width and very easy calculation :)
        size = getResources().getDisplayMetrics().widthPixels;

        //create first content
        setContent();
        init = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.menu_export:
                // Export needs only the first chart's data; without it the Start screen opens and
                // false leaves the item unconsumed.
                if (allDataForSingleChartAvailable(firstChart)) {
                    new ExportChartDialog(getActivity(), getContext(), Core.DIALOG_THEME, Core.RADIX.Combine,
                            firstChart, secondChart, mixedChart, VIEWMODE).show();

                } else {
                    Intent intentSetup = new Intent(getActivity(), Start.class);
                    startActivity(intentSetup);
                    return(false);
                }
                break;

            case R.id.menu_switch_single_double:
                // The modes cycle MixedChart to MixedChartWithFirst to MixedChartWithSecond and
                // back, so three taps return to the start.
                switch (VIEWMODE) {
                    case MixedChart:
                        VIEWMODE = AW.ViewMode.MixedChartWithFirst;
                        break;
                    case MixedChartWithFirst:
                        VIEWMODE = AW.ViewMode.MixedChartWithSecond;
                        break;
                    case MixedChartWithSecond:
                        VIEWMODE = AW.ViewMode.MixedChart;
                        break;
                }
                // The icon and title are updated for the new mode first, then the info child is
                // picked, then the chart view is rebuilt, and finally the slider and the
                // previously active tab are restored.
                setActionbarItem();
                setChartInfoSwitcher();
                if (VIEWMODE == AW.ViewMode.MixedChartWithFirst) {
                    setChartViewDouble(firstChart, mixedChart);
                } else if (VIEWMODE == AW.ViewMode.MixedChartWithSecond) {
                    setChartViewDouble(secondChart, mixedChart);
                } else if (VIEWMODE == AW.ViewMode.MixedChart) {
                    setChartViewSingle(mixedChart);
                }
                setInformationSlider();
                setDisplayedTab(activeView);

                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void displayChartChooser() {
        // With this flag set, the next setCharts passes true to setChartCombine, then clears the
        // flag again.
        initSettingsfetch = true;
        viewSwitcher.setDisplayedChild(0);
    }

    private void setChartViewDouble(Charts chart, Charts combine) {
        // Rebuilds the views for a natal chart shown beside the combine; each listener method
        // hides its double pickers because VIEWMODE is not MixedChart here.
        setChartInformations(chart, combine);
        setHouseListener();
        setAspectsListener();
        setPlanetsListener();
        setPickerOptions();
        setTabButtons();
        setHasOptionsMenu(true);
        setActionbarItem();
    }

    @Override
    protected void setActionbarItem(){
        // switchItem stays null until onCreateOptionsMenu runs, so calls made before that change
        // nothing.
        if (switchItem != null){
            switch (VIEWMODE) {
                case MixedChart:
                    // The icon and title announce the mode the next tap leads to: from MixedChart
                    // the tap goes to natal 1 with the combine.
                    switchItem.setIcon(R.drawable.ic_actionbar_first);
                    switchItem.setTitle(String.format("%s %s 1 %s %s",
                            getString(R.string.switchTo),
                            getString(R.string.natal),
                            getString(R.string.with),
                            getString(R.string.title_combin)));
                    break;
                case MixedChartWithFirst:
                    switchItem.setIcon(R.drawable.ic_actionbar_second);
                    switchItem.setTitle(String.format("%s %s 2 %s %s",
                            getString(R.string.switchTo),
                            getString(R.string.natal),
                            getString(R.string.with),
                            getString(R.string.title_combin)));
                    break;
                case MixedChartWithSecond:
                    switchItem.setIcon(R.drawable.ic_sidebar_combine);
                    switchItem.setTitle(
                            String.format(
                                    "%s %s",
                                    getString(R.string.switchTo),
                                    getString(R.string.title_combin)));
                    break;
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Inflate menu to add items to action bar if it is present.
        inflater.inflate(R.menu.menu_charts, menu);

        // Kept so that setActionbarItem can update this item whenever the mode changes.
        switchItem = menu.findItem(R.id.menu_switch_single_double);

        setActionbarItem();
    }

    @Override
    protected void setCharts() {
        // Without full data for both charts the user is sent to Start and the host activity is
        // finished; requireNonNull throws if the fragment is detached.
        if (!allDataForDoubleChartAvailable(firstChart, secondChart)) {
            Intent data = new Intent(getActivity(), Start.class);
            startActivity(data);
            Objects.requireNonNull(getActivity()).finish();
            return;
        }
        ((ChartNatal) firstChart).setChartCombine((ChartNatal) secondChart, initSettingsfetch);
        mixedChart = firstChart.getChartCombine();
        calculatedCombineAvailable = true;
        initSettingsfetch = false;

        // chartType Combine is passed on when the planet picker writes its selection into both
        // natal charts.
        chartType = Core.RADIX.Combine;

        //interAspects
        ((ChartNatal)firstChart).calculateInteraspects(mixedChart.getPlanets(),
            firstChart.getChartData().isBirthTimeUnknown(),
            mixedChart.getChartData().getShowAspectsRadix(),
            mixedChart.getChartData().getShowAspectsAspectarian());

        ((ChartNatal)secondChart).calculateInteraspects(mixedChart.getPlanets(),
            secondChart.getChartData().isBirthTimeUnknown(),
            mixedChart.getChartData().getShowAspectsRadix(),
            mixedChart.getChartData().getShowAspectsAspectarian());
    }

    @Override
    protected void setPlanetsListener() {
        // Only the combined-only mode offers a planet picker; the double modes hide theirs.
        if(VIEWMODE == AW.ViewMode.MixedChart) {

            PickerPlanets pickerPlanets  = view.findViewById(R.id.pickerPlanetsSingle);
            pickerPlanets.setTypeface(typeface);

            // The FREE version hides the picker, so no callback is registered for it.
            if (Constants.VERSION == Constants.TYPE.FREE) {
                pickerPlanets.setVisibility(View.GONE);
            } else {
                // listen planet changes for save and new chart
                pickerPlanets.setPicked(mixedChart.getChartData().getShowPlanetsRadix(),
                        mixedChart.getChartData().getShowPlanetsAspectarian());
                // check birthTime
                pickerPlanets.setBirthtimeUnkown(mixedChart.getChartData().isBirthTimeUnknown());
                // fire new picked entrys to original charts
                pickerPlanets.setCallback((showPlanetsRadix, showPlanetsAspectarian) -> {
                    // The selection goes into both natal charts rather than into mixedChart, and
                    // setContent then redraws, since calculatedCombineAvailable is already true.
                    pickerPlanets.setPicked(showPlanetsRadix, showPlanetsAspectarian);
                    firstChart.getChartData().setShowPlanets(showPlanetsRadix, showPlanetsAspectarian, chartType);
                    secondChart.getChartData().setShowPlanets(showPlanetsRadix, showPlanetsAspectarian, chartType);
                    // fire new image
                    setContent();
                });
            }
        } else {
            view.findViewById(R.id.pickerPlanetsDouble).setVisibility(View.GONE);
        }
    }

    @Override
    protected void setAspectsListener() {
        // The aspect picker works only in combined-only mode; otherwise the double aspect picker
        // is hidden.
        if(VIEWMODE == AW.ViewMode.MixedChart) {
            super.setAspectsListener();
        }else{
            view.findViewById(R.id.pickerAspectsDouble).setVisibility(View.GONE);
        }
    }

    @Override
    protected void setHouseListener() {
        // In the double modes both house system pickers are hidden.
        if(VIEWMODE == AW.ViewMode.MixedChart) {
            super.setHouseListener();
        }else{
            view.findViewById(R.id.pickerFirstHousesystem).setVisibility(View.GONE);
            view.findViewById(R.id.pickerSecondHousesystem).setVisibility(View.GONE);
        }
    }

    @Override
    protected void setPickerOptions() {
        // no picker options in this fragment
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // One layout holds both the chooser and the chart screen; the fields below come from it.
        view = inflater.inflate(R.layout.chart_with_chooser, container, false);

        infoSwitcher = view.findViewById(R.id.infoSwitcher);
        tabHolder    = view.findViewById(R.id.tabHolder);
        tabRadix     = view.findViewById(R.id.tabRadix);
        tabAspects   = view.findViewById(R.id.tabAspects);
        tabPositions = view.findViewById(R.id.tabPositions);
        tabEmphasis  = view.findViewById(R.id.tabEmphasis);
        tabTexts     = view.findViewById(R.id.tabTexts);
        viewSwitcher = view.findViewById(R.id.chartChooserSwitcher);
        // fetch
        pickerFirstChart= view.findViewById(R.id.firstChartChooser);
        // The pickers get slot numbers, 1 here and 2 for the second picker below.
        pickerFirstChart.setChartToPick(1);

        // A chart picked first becomes both the base chart and the current chart in Core, so other
        // screens see it too.
        pickerFirstChart.setCallback(firstChart -> {
            this.firstChart = firstChart;
            ((Core) Objects.requireNonNull(getActivity())).setBaseChart(this.firstChart);
            ((Core) getActivity()).setChart(this.firstChart);
            checkCharts();
        });

        // fetch
        pickerSecondChart = view.findViewById(R.id.secondChartChooser);
        pickerSecondChart.setChartToPick(2);
        pickerSecondChart.setCallback(secondChart -> {
            this.secondChart = secondChart;
            ((Core) Objects.requireNonNull(getActivity())).setSynChart(this.secondChart);
            checkCharts();
        });

        calcButton = view.findViewById(R.id.calcButton);
        // The fragment itself is the click listener, and onClick recognises the button by its id.
        calcButton.setOnClickListener(this);

        return view;

    }

    /**
     * The combine is recalculated as soon as both charts are natal with full data, but the screen
     * stays on the chooser until the now visible calc button is pressed.
     */
    private void checkCharts() {
        if (allDataForDoubleChartAvailable(this.firstChart, this.secondChart) &&
                this.firstChart.getChartType() == Core.RADIX.Natal &&
                this.secondChart.getChartType() == Core.RADIX.Natal) {
            setCharts();
            calcButton.setVisibility(View.VISIBLE);
        } else {
            calcButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setContent() {
        // When no combine exists yet the chooser is shown, prefilled with any natal charts already
        // held, so a returning user sees the previous choice.
        if (calculatedCombineAvailable) {
            super.setContent();
            viewSwitcher.setDisplayedChild(1);
            setNewsViews();
        } else {
            viewSwitcher.setDisplayedChild(0);
            if (allDataForSingleChartAvailable(firstChart) &&
                    firstChart.getChartType() == Core.RADIX.Natal) {
                pickerFirstChart.setChart((ChartNatal) firstChart);
            }
            if (allDataForSingleChartAvailable(secondChart) &&
                    secondChart.getChartType() == Core.RADIX.Natal) {
                pickerSecondChart.setChart((ChartNatal) secondChart);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // This button only changes the screen, since checkCharts has already calculated;
        // super.onClick still runs for every click, including this one.
        if (v.getId() == R.id.calcButton) {
            setContent();
        }
        super.onClick(v);
    }

    @Override
    protected void setChartInformations(Charts chart, Charts combine) {
        if (VIEWMODE == AW.ViewMode.MixedChart) {
            TextView single_name = view.findViewById(R.id.single_name);
            // In combined-only mode the name line shows "A &" and the bold location field shows
            // the second name B, so together they read "A & B"; date, place and offset come from
            // the chart argument.
            single_name.setText(String.format("%s &", firstChart.getChartData().getName()));

            TextView single_birthLocation = view.findViewById(R.id.single_birthLocation);
            single_birthLocation.setTypeface(Typeface.DEFAULT_BOLD);
            single_birthLocation.setText(secondChart.getChartData().getName());

            TextView single_birthDateTime = view.findViewById(R.id.single_birthDateTime);

            String timeString = "";
            // The time is added only when both birth times are known, because the combine depends
            // on both.
            if (!firstChart.getChartData().isBirthTimeUnknown() &&
                    !secondChart.getChartData().isBirthTimeUnknown()) {
                timeString = ", " + chart.getChartData().getBirthTime();
            }

            // With a known time this gives "<date> , <time>"; otherwise the result is "<date> "
            // with a trailing space.
            single_birthDateTime.setText(String.format("%s %s",
                    chart.getChartData().getBirthDate(),
                    timeString));

            TextView single_lat = view.findViewById(R.id.single_lat);
            single_lat.setText(chart.getChartData().getBirthLocation().getStrLatitude(getContext()));

            TextView single_lng = view.findViewById(R.id.single_lng);
            single_lng.setText(chart.getChartData().getBirthLocation().getStrLongitude(getContext()));

            TextView offset = view.findViewById(R.id.offset);
            offset.setText(chart.getChartData().getOffsetString());

        } else if (VIEWMODE == AW.ViewMode.MixedChartWithFirst) {
            // In the double modes the arguments are ignored and the matching natal chart is paired
            // with mixedChart.
            super.setChartInformations(firstChart, mixedChart);
        } else if (VIEWMODE == AW.ViewMode.MixedChartWithSecond) {
            super.setChartInformations(secondChart, mixedChart);
        }
    }

    @Override
    protected void setChartInfoSwitcher() {
        // Child 0 holds the single-chart info, child 1 the double info used by both
        // natal-with-combine modes.
        infoSwitcher.setDisplayedChild(VIEWMODE == AW.ViewMode.MixedChart ? 0 : 1);
    }

    @Override
    protected void setInformationSlider() {
        // Every mode this fragment sets passes this test; the single views are used only for
        // MixedChart.
        if (VIEWMODE == AW.ViewMode.MixedChart || VIEWMODE == AW.ViewMode.MixedChartWithFirst
                || VIEWMODE == AW.ViewMode.MixedChartWithSecond) {
            ImageView slider = view.findViewById(VIEWMODE == AW.ViewMode.MixedChart ? R.id.info_bar_slider : R.id.infoBarSliderDouble);
            RelativeLayout informations = view.findViewById(VIEWMODE == AW.ViewMode.MixedChart ? R.id.slide_up : R.id.synastryInformations);
            View buttons = view.findViewById(VIEWMODE == AW.ViewMode.MixedChart ? R.id.chartButtons : R.id.chartButtonsDouble);
            LinearLayout leftColumn = informations.findViewById(VIEWMODE == AW.ViewMode.MixedChart ? R.id.leftColumn : R.id.leftColumnDouble);
            LinearLayout rightColumn = informations.findViewById(VIEWMODE == AW.ViewMode.MixedChart ? R.id.rightColumn : R.id.rightColumnDouble);

            // measure(0, 0) measures each column without limits, so the measured heights are the
            // heights of their content.
            leftColumn.measure(0, 0);
            rightColumn.measure(0, 0);

            int topMinHeight = (int) getResources().getDimension(R.dimen.icon_size_default) + (int) getResources().getDimension(R.dimen.small_padding);
            // Example: columns of 300 and 240 pixels with a small padding of 8 give a full height
            // of 300 + 16 = 316.
            int fullHeight = Math.max(leftColumn.getMeasuredHeight(), rightColumn.getMeasuredHeight()) + (int) getResources().getDimension(R.dimen.small_padding) * 2;

            // check if closed in settings
            setQuickInfoVisibility(isClosed, slider, buttons, infoSwitcher, topMinHeight, fullHeight, false);

            slider.setOnClickListener(v -> {
                // invert open and closed
                isClosed = !isClosed;
                // set new visibility for quickinfobar
                setQuickInfoVisibility(isClosed, slider, buttons, infoSwitcher, topMinHeight, fullHeight, true);

                // Each tap stores the new isClosed value as the quick-info setting, so the choice
                // is kept in the user settings.
                SettingsModelBase settings = UserSettings.getInstance().getSettings();
                settings.setShowQuickInfo(isClosed);
                UserSettings.getInstance().updateSettings(settings);
            });
        }
    }

}
