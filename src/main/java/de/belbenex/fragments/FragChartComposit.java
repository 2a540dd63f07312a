/*
 * Shows a composite chart built from two natal charts, either on its own or paired with one of the
 * two natal charts. onCreate takes the base and synastry charts from the Core singleton and
 * computes the composite right away when both are natal and no composite is held yet. When nothing
 * is computed, onCreateView's two chart pickers feed checkCharts, which recomputes on each pick
 * and reveals the calculate button. Pressing that button calls setContent, which swaps the chooser
 * (child 0 of viewSwitcher) for the chart view (child 1). The picker callbacks write settings into
 * both natal charts and then redraw through setContent.
 */
package de.belbenex.fragments;

import android.content.Intent;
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
import de.belbenex.picker.PickerAspects;
import de.belbenex.picker.PickerChart;
import de.belbenex.picker.PickerHousesystem;
import de.belbenex.picker.PickerPlanets;
import de.belbenex.settings.SettingsModelBase;
import de.belbenex.settings.UserSettings;

public class FragChartComposit extends FragChartCommon {

    private static final String TAG = "FragChartComposit";
    private TextView calcButton;
    private ViewSwitcher viewSwitcher;
    /**
     * The first picker is set to chart slot 1 and the second to slot 2 in onCreateView; each
     * callback replaces the matching chart field.
     */
    private PickerChart pickerFirstChart, pickerSecondChart;
    /**
     * Decides which child of viewSwitcher setContent shows. It becomes true in setCharts, or in
     * onCreate when mixedChart already holds a composite.
     */
    private boolean calculatedCompositAvailable = false;


    public void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Without an attached activity the whole setup is skipped, so VIEWMODE and both charts
        // keep their inherited values.
        if(getActivity() != null) {
            getActivity().setTitle(R.string.title_composit);
            VIEWMODE = AW.ViewMode.MixedChart;

            if(Core.getInstance() != null){
                firstChart = Core.getInstance().getBaseChart();
                secondChart = Core.getInstance().getSynChart();
            }
            if (allDataForDoubleChartAvailable(firstChart,secondChart))
            {
                // The first chart is forced to Natal here, so the Natal test a few lines below in
                // effect only checks the second chart.
                firstChart.setChartType(Core.RADIX.Natal);
                // A composite already held in mixedChart is reused instead of being recomputed.
                if(mixedChart != null)
                    calculatedCompositAvailable = mixedChart.getChartType() == Core.RADIX.Composit;

                if (!calculatedCompositAvailable && firstChart.getChartType() == Core.RADIX.Natal && secondChart.getChartType() == Core.RADIX.Natal)
                {
                    setCharts();
                    calculatedCompositAvailable = true;
                }
            }
        }
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState)
    {
        super.onViewCreated(v, savedInstanceState);
        // Screen width in pixels, stored before setContent draws the chart.
        size = getResources().getDisplayMetrics().widthPixels;
        setContent();
        init = false;
    }

    public boolean onOptionsItemSelected (MenuItem item){
        // Each tap cycles MixedChart → MixedChartWithFirst → MixedChartWithSecond → MixedChart.
        // Any other mode is left unchanged, and the view is then rebuilt for whatever mode is
        // current.
        if (item.getItemId() == R.id.menu_switch_single_double)
        {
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
            setActionbarItem();
            setChartInfoSwitcher();

            // In the two paired modes, the chosen natal chart is drawn as the base with the
            // composite as the second ring. The plain composite uses the superclass double view.
            if (VIEWMODE == AW.ViewMode.MixedChartWithFirst)
                setChartViewDouble(firstChart, mixedChart);
            else if (VIEWMODE == AW.ViewMode.MixedChartWithSecond)
                setChartViewDouble(secondChart, mixedChart);
            else if (VIEWMODE == AW.ViewMode.MixedChart)
                super.setChartViewDouble();

            setInformationSlider();
            setDisplayedTab(activeView);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void displayChartChooser()
    {
        // Setting this flag makes the next setCharts pass true to setChartComposit. Child 0 of the
        // switcher is the chooser.
        initSettingsfetch = true;
        viewSwitcher.setDisplayedChild(0);
    }

    /**
     * Fills the info panel first and then rebuilds the pickers. Each picker hides itself unless
     * VIEWMODE is MixedChart, so this order lets the picker state follow the mode set just before.
     */
    private void setChartViewDouble(Charts charts, Charts otherCharts){
        setChartInformations(charts, otherCharts);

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
        // switchItem is null until the menu is inflated, so onCreateOptionsMenu calls this again
        // once it exists.
        if (switchItem != null){
            switch (VIEWMODE){
                // The title names the mode the next tap switches to. In MixedChart, for example,
                // it offers natal chart 1 together with the composite.
                case MixedChart:
                    switchItem.setIcon(R.drawable.ic_actionbar_first);
                    switchItem.setTitle(String.format("%s %s 1 %s %s",
                            getString(R.string.switchTo),
                            getString(R.string.natal),
                            getString(R.string.with),
                            getString(R.string.title_composit)));
                    break;

                case MixedChartWithFirst:
                    switchItem.setIcon(R.drawable.ic_actionbar_second);
                    switchItem.setTitle(String.format("%s %s 2 %s %s",
                            getString(R.string.switchTo),
                            getString(R.string.natal),
                            getString(R.string.with),
                            getString(R.string.title_composit)));
                    break;
                case MixedChartWithSecond:
                    switchItem.setIcon(R.drawable.ic_sidebar_composite);
                    switchItem.setTitle(String.format("%s %s",
                            getString(R.string.switchTo),
                            getString(R.string.title_composit)));
                    break;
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
    protected void setCharts() {

        // With incomplete data the app goes back to the Start activity and this activity finishes.
        // The return keeps the casts below from running.
        if (!allDataForDoubleChartAvailable(firstChart, secondChart))
        {
            startActivity(new Intent(getActivity(), Start.class));
            if(getActivity() != null){
                getActivity().finish();
            }
            return;
        }
        // These casts rely on both charts being natal, which onCreate and checkCharts test before
        // calling.
        ChartNatal chart1 = (ChartNatal) firstChart;
        ChartNatal chart2 = (ChartNatal) secondChart;

        // The composite is computed on chart1 and then read back with getChartComposit.
        chart1.setChartComposit(chart2, initSettingsfetch);
        mixedChart = firstChart.getChartComposit();
        chartType = Core.RADIX.Composit;
        // Interaspects are computed between each natal chart and the composite planets. Each call
        // uses that natal chart's own unknown-birth-time flag but the composite's aspect
        // visibility settings.
        chart1.calculateInteraspects(mixedChart.getPlanets(), firstChart.getChartData().isBirthTimeUnknown(), mixedChart.getChartData().getShowAspectsRadix(), mixedChart.getChartData().getShowAspectsAspectarian());
        chart2.calculateInteraspects(mixedChart.getPlanets(), secondChart.getChartData().isBirthTimeUnknown(), mixedChart.getChartData().getShowAspectsRadix(), mixedChart.getChartData().getShowAspectsAspectarian());
        calculatedCompositAvailable = true;
        // Reset, so later recalculations from the pickers pass false.
        initSettingsfetch = false;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.chart_with_chooser, container, false);

        /* Infos */
        infoSwitcher = view.findViewById(R.id.infoSwitcher);

        /* Tab holder */
        tabHolder = view.findViewById(R.id.tabHolder);
        tabRadix = view.findViewById(R.id.tabRadix);
        tabAspects = view.findViewById(R.id.tabAspects);
        tabPositions = view.findViewById(R.id.tabPositions);
        tabEmphasis = view.findViewById(R.id.tabEmphasis);
        tabTexts = view.findViewById(R.id.tabTexts);

        /* set ChartChooser */
        viewSwitcher = view.findViewById(R.id.chartChooserSwitcher);
        pickerFirstChart = view.findViewById(R.id.firstChartChooser);
        pickerFirstChart.setChartToPick(1);
        // Picking the first chart also makes it Core's current and base chart. Picking the second
        // updates Core's synastry chart.
        pickerFirstChart.setCallback(
                chart -> {
                    firstChart = chart;
                    ((Core)requireActivity()).setChart(chart);
                    ((Core)requireActivity()).setBaseChart(chart);
                    checkCharts();
                });
        pickerSecondChart = view.findViewById(R.id.secondChartChooser);
        pickerSecondChart.setChartToPick(2);
        pickerSecondChart.setCallback(
                chart -> {
                    secondChart = chart;
                    ((Core)requireActivity()).setSynChart(chart);
                    checkCharts();
                });

        calcButton = view.findViewById(R.id.calcButton);
        calcButton.setOnClickListener(this);
        return view;
    }

    /**
     * Recomputes the composite as soon as both charts are natal. The calculate button only becomes
     * visible then, and pressing it reaches setContent with calculatedCompositAvailable already
     * true.
     */
    private void checkCharts() {
        if (allDataForDoubleChartAvailable(firstChart,secondChart) &&
                firstChart.getChartType() == Core.RADIX.Natal &&
                secondChart.getChartType() == Core.RADIX.Natal) {
            setCharts();
            calcButton.setVisibility(View.VISIBLE);
        } else
            calcButton.setVisibility(View.GONE);
    }

    @Override
    protected void setContent()
    {
        // Otherwise the chooser stays visible, with each picker preloaded with any natal chart
        // that already has complete data.
        if (calculatedCompositAvailable)
        {
            super.setContent();
            viewSwitcher.setDisplayedChild(1);
        } else {
            viewSwitcher.setDisplayedChild(0);
            if (allDataForSingleChartAvailable(firstChart) &&
                    firstChart.getChartType() == Core.RADIX.Natal)
                pickerFirstChart.setChart((ChartNatal) firstChart);
            if (allDataForSingleChartAvailable(secondChart) &&
                    secondChart.getChartType() == Core.RADIX.Natal)
                pickerSecondChart.setChart((ChartNatal) secondChart);
        }
    }

    @Override
    public void onClick(View v) {

        // The calculate button switches to the chart view. super.onClick still runs for every
        // view, this button included.
        if (v.getId() == R.id.calcButton)
            setContent();

        super.onClick(v);
    }

    @Override
    protected void setChartInformations(Charts base, Charts now){
        // In MixedChart both columns are filled directly. Locations are written as "ISO, city",
        // and a time is left blank when its chart's birth time is unknown.
        if (VIEWMODE == AW.ViewMode.MixedChart) {
            /* Name */
            ((TextView) view.findViewById(R.id.baseName)).setText(base.getChartData().getName());
            ((TextView) view.findViewById(R.id.nowName)).setText(now.getChartData().getName());

            /* Location */
            ((TextView) view.findViewById(R.id.birthLocation)).setText(String.format("%s, %s", base.getChartData().getBirthLocation().getIso(), base.getChartData().getBirthLocation().getCity()));
            ((TextView) view.findViewById(R.id.resLocation)).setText(String.format("%s, %s", now.getChartData().getBirthLocation().getIso(), now.getChartData().getBirthLocation().getCity()));

            /* Date */
            ((TextView) view.findViewById(R.id.baseChartDate)).setText(base.getChartData().getBirthDate());
            ((TextView) view.findViewById(R.id.nowDate)).setText(now.getChartData().getBirthDate());

            /* Time */
            String nowTime = (now.getChartData().isBirthTimeUnknown()) ? "": now.getChartData().getBirthTime() + " " + now.getChartData().getOffsetString();
            ((TextView) view.findViewById(R.id.nowTime)).setText(nowTime);

            // Same rule as nowTime with the test inverted; both give an empty string for an
            // unknown birth time.
            String baseTime = (!base.getChartData().isBirthTimeUnknown()) ? base.getChartData().getBirthTime() + " " + base.getChartData().getOffsetString() : "";
            ((TextView) view.findViewById(R.id.birthTime)).setText(baseTime);

        } else if (VIEWMODE == AW.ViewMode.MixedChartWithFirst) {
            // The paired modes delegate to the superclass with the chosen natal chart as base and
            // the composite as the second chart.
            super.setChartInformations(firstChart, mixedChart);

        } else if (VIEWMODE == AW.ViewMode.MixedChartWithSecond) {
            super.setChartInformations(secondChart, mixedChart);
        }
    }

    @Override
    protected void setChartInformationsMixed(Charts base, Charts now)
    {
        // After the superclass fills the fields, three of them are overwritten: resLocation gets
        // the latitude, nowDate the longitude, and nowTime is cleared.
        super.setChartInformationsMixed(base, now);

        /* Location */
        ((TextView) view.findViewById(R.id.resLocation)).setText(now.getChartData().getBirthLocation().getStrLatitude(getContext()));
        ((TextView) view.findViewById(R.id.nowDate)).setText(now.getChartData().getBirthLocation().getStrLongitude(getContext()));

        /* Time */
        ((TextView) view.findViewById(R.id.nowTime)).setText("");
    }

    /**
     * Both planet pickers are hidden first. Only the mixed one is shown again, and only in
     * MixedChart outside the FREE version.
     */
    protected void setPlanetsListener(){
        PickerPlanets pickerPlanets = view.findViewById(R.id.pickerPlanetsMixed);
        view.findViewById(R.id.pickerPlanetsDouble).setVisibility(View.GONE);
        pickerPlanets.setVisibility(View.GONE);

        /* Planet picker for the composite chart, not in the FREE version */
        if (VIEWMODE == AW.ViewMode.MixedChart && Constants.VERSION != Constants.TYPE.FREE)
        {
            pickerPlanets.setVisibility(View.VISIBLE);
            pickerPlanets.setTypeface(typeface);
            pickerPlanets.setPicked(mixedChart.getChartData().getShowPlanetsRadix(), mixedChart.getChartData().getShowPlanetsAspectarian());
            pickerPlanets.setBirthtimeUnkown(mixedChart.getChartData().isBirthTimeUnknown());
            pickerPlanets.setCallback(
                    (radix, aspectarian) -> {
                        pickerPlanets.setPicked(radix, aspectarian);
                        // The selection is stored in both natal charts under chartType, Composit
                        // after setCharts, and setContent then redraws.
                        firstChart.getChartData().setShowPlanets(radix, aspectarian, chartType);
                        secondChart.getChartData().setShowPlanets(radix, aspectarian, chartType);
                        setContent();
                    }
            );
        }
    }

    protected void setAspectsListener(){
        PickerAspects pickerAspects = view.findViewById(R.id.pickerAspectsDouble);
        pickerAspects.setTypeface(typeface);
        pickerAspects.setVisibility(View.GONE);
        /* Aspects picker for the composite chart, not in the FREE version */
        if (VIEWMODE == AW.ViewMode.MixedChart && Constants.VERSION != Constants.TYPE.FREE && !mixedChart.getChartData().isBirthTimeUnknown())
        {
            pickerAspects.setVisibility(View.VISIBLE);
            pickerAspects.setPicked(mixedChart.getChartData().getShowAspectsRadix(), mixedChart.getChartData().getShowAspectsAspectarian());
            pickerAspects.setCallback(
                    (radix, aspectarian) -> {
                        pickerAspects.setPicked(radix, aspectarian);
                        firstChart.getChartData().setShowAspects(radix, aspectarian, chartType);
                        secondChart.getChartData().setShowAspects(radix, aspectarian, chartType);
                        setContent();
                    }
            );
        }
        // The final visibility of pickerAspectsDouble is set here: visible after the superclass
        // setup in MixedChart, hidden in the other modes.
        if (VIEWMODE == AW.ViewMode.MixedChart) {
            super.setAspectsListener();
            view.findViewById(R.id.pickerAspectsDouble).setVisibility(View.VISIBLE);

        } else {
            view.findViewById(R.id.pickerAspectsDouble).setVisibility(View.GONE);
        }
    }

    /**
     * Only the first house system picker is used, and the second stays hidden. A chosen system is
     * applied to both charts, each chart is recalculated with its own unknown-birth-time flag, and
     * then the view is redrawn.
     */
    protected void setHouseListener(){
        PickerHousesystem pickerFirstHousesystem = view.findViewById(R.id.pickerFirstHousesystem);
        view.findViewById(R.id.pickerSecondHousesystem).setVisibility(View.GONE);
        pickerFirstHousesystem.setVisibility(View.GONE);

        /* House system picker for both charts, not in the FREE version */
        if (VIEWMODE == AW.ViewMode.MixedChart && Constants.VERSION != Constants.TYPE.FREE  && !firstChart.getChartData().isBirthTimeUnknown())
        {
            pickerFirstHousesystem.setVisibility(View.VISIBLE);
            pickerFirstHousesystem.setPicked(firstChart.getChartData().getHouseSystem());
            pickerFirstHousesystem.setCallback(
                    (housesystem) -> {
                        firstChart.getChartData().changeHouseSystem(housesystem.getHouseID(), chartType);
                        firstChart.calculateChart(firstChart.getChartData().isBirthTimeUnknown());
                        secondChart.getChartData().changeHouseSystem(housesystem.getHouseID(), chartType);
                        secondChart.calculateChart(secondChart.getChartData().isBirthTimeUnknown());
                        pickerFirstHousesystem.setPicked(housesystem);
                        setContent();
                    }
            );
        }
    }

    protected void setPickerOptions(){
        // unused in this subclass
    }

    @Override
    protected void setChartInfoSwitcher(){
        // Child 1 of the info switcher is shown in every mode of this fragment.
        infoSwitcher.setDisplayedChild(1);
    }

    @Override
    protected void setInformationSlider()
    {
        // The condition covers all three modes this fragment switches between.
        if (VIEWMODE == AW.ViewMode.MixedChart || VIEWMODE == AW.ViewMode.MixedChartWithFirst || VIEWMODE == AW.ViewMode.MixedChartWithSecond)
        {
            final ImageView slider = (ImageView) view.findViewById(R.id.infoBarSliderDouble);
            final RelativeLayout synastryInfo = (RelativeLayout) view.findViewById(R.id.synastryInformations);
            final View buttons = view.findViewById(R.id.chartButtonsDouble);
            final LinearLayout c1 = (LinearLayout) synastryInfo.findViewById(R.id.leftColumnDouble);
            final LinearLayout c2 = (LinearLayout) synastryInfo.findViewById(R.id.rightColumnDouble);

            // Measuring with 0,0 (unspecified) gives each column its natural height before layout
            // has run.
            c1.measure(0,0);
            c2.measure(0,0);

            // low is the collapsed height and height the expanded one. For example, icon 48 and
            // padding 8 give low 56; columns of 120 and 150 give height 150 + 16 = 166.
            final int low = (int)getResources().getDimension(R.dimen.icon_size_default) + (int)getResources().getDimension(R.dimen.small_padding);
            final int height = Math.max(c1.getMeasuredHeight(),c2.getMeasuredHeight()) + (int)getResources().getDimension(R.dimen.small_padding)*2 ;// height of the taller of the two columns plus padding

            // The stored state is applied once without animation (false); clicks toggle it with
            // animation (true).
            setQuickInfoVisibility(isClosed, slider, buttons, infoSwitcher, low, height, false);
            slider.setOnClickListener(v -> {
                isClosed = !isClosed;
                setQuickInfoVisibility(isClosed, slider, buttons, infoSwitcher, low, height, true);

                // The new state is saved as the showQuickInfo user setting, so it survives later
                // screens.
                final SettingsModelBase model = UserSettings.getInstance().getSettings();
                model.setShowQuickInfo(isClosed);
                UserSettings.getInstance().updateSettings(model);
            });
        }
    }
}
