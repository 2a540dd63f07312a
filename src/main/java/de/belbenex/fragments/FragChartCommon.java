/*
 * Shows one or two astrological charts, plus an optional mixed chart, in a tabbed screen with a
 * collapsible quick-info header, hint banners and pickers for house system, aspects and planets.
 * onCreate takes the base and synastry charts from the hosting Core activity and loads the user
 * settings; onViewCreated then runs setContent, which checks the chart data, calls the subclass
 * hook setCharts, wires the header and pickers for the current view mode and renders the active
 * tab. Every picker callback changes the chart data, recalculates where needed, pushes charts back
 * into Core and re-runs setContent, so setContent is the single refresh path. The view mode, sort
 * and grid flags are static, so all instances share them. Missing chart data sends the user to the
 * Start activity.
 */
package de.belbenex.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import de.belbenex.activities.Core;
import de.belbenex.activities.Start;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.ChartNatal;
import de.belbenex.astrolib.Charts;
import de.belbenex.astrolib.models.ChartData;
import de.belbenex.constants.Constants;
import de.belbenex.dialogs.DialogAddEditChart;
import de.belbenex.dialogs.DialogChartlist;
import de.belbenex.drawing.ImageRadix;
import de.belbenex.exportimport.ExportChartDialog;
import de.belbenex.picker.PickerAspects;
import de.belbenex.picker.PickerDate;
import de.belbenex.picker.PickerHousesystem;
import de.belbenex.picker.PickerPlanets;
import de.belbenex.picker.PickerPlanetsDouble;
import de.belbenex.settings.SettingsModelBase;
import de.belbenex.settings.UserSettings;
import de.belbenex.tabs.TabAspects;
import de.belbenex.tabs.TabEmphasis;
import de.belbenex.tabs.TabPositions;
import de.belbenex.tabs.TabTexts;
import de.belbenex.utils.Functions;
import de.belbenex.utils.ItemContextMenu;
import de.belbenex.utils.ResizeAnimation;

import java.util.Objects;

/**
 * Subclasses must supply setCharts and setPickerOptions and may override the display*Picker hooks.
 * The class is its own click listener for the tab buttons and the chart notice, and onClick routes
 * every click to setDisplayedTab.
 */
public abstract class FragChartCommon extends Fragment implements View.OnClickListener {
	private final static String TAG = "FragChartCommon";

    /**
     * Values for ASPECT_SORT; the static field starts at SORT_BY_PLANET.
     */
    public static final int SORT_BY_ASPECT = 0;
    public static final int SORT_BY_PLANET = 1;
    public static final int SORT_BY_ORB_DISTANCE = 2;

    /**
     * Values for GRID_TYPE; the static field starts at GRID_TYPE_ASPECTS.
     */
    public static final int GRID_TYPE_ASPECTS = 0;
    public static final int GRID_TYPE_DISTANCE = 1;
    public static final int GRID_TYPE_MIDSUMS = 2;

    /**
     * These static fields are shared by every instance, so a value set by one chart screen is
     * still in place when another is created in the same process.
     */
    public static int ASPECT_SORT = SORT_BY_PLANET;
    public static int GRID_TYPE = GRID_TYPE_ASPECTS;

    public static int TEXTS = 0;
    public static int EMPHASIS = 0;
    public static int POSITIONS = 0;

    /**
     * Values for ADAPTER_TYPE, which starts at GRID.
     */
    public static final int GRID = 0;
    public static final int LIST = 1;

    public static int ADAPTER_TYPE = GRID;
    /**
     * Controls which of firstChart, secondChart and mixedChart every method below reads. It is
     * static, so the mode the user last picked carries over to the next chart screen.
     */
    public static AW.ViewMode VIEWMODE = AW.ViewMode.DoubleChart;

    /**
     * Menu item whose icon and title setActionbarItem updates; while it is null, that update is
     * skipped.
     */
    protected MenuItem switchItem;

    protected View view;
    protected ViewSwitcher infoSwitcher;
    protected RelativeLayout tabHolder;

    /**
     * firstChart and secondChart come from Core in onCreate. mixedChart is never assigned in this
     * class, so the modes that need it rely on what subclass code stores there; setDisplayedTab
     * and setContent check for null before using it.
     */
    protected Charts firstChart, secondChart, mixedChart;

    /**
     * Decides which hint banners, chart-list actions, house pickers and interpretation texts are
     * offered; it defaults to Natal.
     */
    protected Core.RADIX chartType = Core.RADIX.Natal;
    /**
     * init is cleared after the first setContent in onViewCreated. isClosed tells whether the
     * quick-info panel is collapsed; it starts false, is loaded from isShowQuickInfo and is
     * flipped and saved by the slider button.
     */
    protected boolean init = true, initSettingsfetch = true, isClosed = false;
    /**
     * activeView holds one of the TAB_* indices and is re-rendered after every refresh. size is
     * the side length handed to the radix and aspect views.
     */
    protected int activeView = 0, size = 0;
    /**
     * Used until onCreate's settings callback replaces it with the user's symbol font asset.
     */
    protected Typeface typeface = Typeface.create("Roboto", Typeface.NORMAL);

    protected PickerDate pickerDate;

    protected TabTexts tabTexts;
    protected TabPositions tabPositions;
    protected TabAspects tabAspects;
    protected ImageRadix tabRadix;
    protected TabEmphasis tabEmphasis;

    /**
     * These indices double as child positions inside tabHolder, because setDisplayedTab shows
     * child i only when i equals the tab index. The order of children in the chart layout must
     * match them.
     */
    private static final int TAB_RADIX = 0;
    private static final int TAB_ASPECTS = 1;
    private static final int TAB_POSITIONS = 2;
    private static final int TAB_EMPHASIS = 3;
    private static final int TAB_TEXTS = 4;

    /**
     * Pixel size given to the drawing tabs; setDisplayedTab refreshes it from tabHolder, or from
     * the screen while tabHolder is not yet laid out.
     */
    private int imgWidth, imgHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Until the callback runs, typeface stays Roboto and isClosed stays false. requireNonNull
        // throws if the fragment has no context by the time the callback fires.
        UserSettings.getInstance().fetchSettings(() -> {
            typeface = Typeface.createFromAsset(Objects.requireNonNull(getContext()).getAssets(), AW.getFontByStringValue(UserSettings.getInstance().getSettings().getSymbolFont()).getFilename());
            isClosed = UserSettings.getInstance().getSettings().isShowQuickInfo();
        });

        // The cast requires the host activity to be Core, otherwise a ClassCastException ends
        // creation. Both fields may still be null, which later checks handle.
        firstChart = ((Core) requireActivity()).getBaseChart();
        secondChart = ((Core) requireActivity()).getSynChart();
    }

    /**
     * Fallback sizing from the whole display, used before tabHolder has a width. In portrait, size
     * is the screen width, so 1080x1920 gives 1080; in landscape, 1920x1080 gives (int)(1080 *
     * 0.65) = 702, which leaves room for the side content.
     */
    private void setDimensions() {
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        imgWidth = metrics.widthPixels;
        imgHeight = metrics.heightPixels;
        size = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? metrics.widthPixels : (int) (metrics.heightPixels * 0.65F);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the fixed marker "FNAMETAG" = "FragChartCommon" in the saved state before the
        // base class saves its own.
        outState.putString("FNAMETAG", "FragChartCommon");
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to
        // container itself.
        view = inflater.inflate(R.layout.chart, container, false);

        infoSwitcher = view.findViewById(R.id.infoSwitcher);
        tabHolder = view.findViewById(R.id.tabHolder);
        tabRadix = view.findViewById(R.id.tabRadix);

        tabAspects = view.findViewById(R.id.tabAspects);
        tabPositions = view.findViewById(R.id.tabPositions);
        tabEmphasis = view.findViewById(R.id.tabEmphasis);
        tabTexts = view.findViewById(R.id.tabTexts);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setContent runs first so the header texts and pickers are filled before
        // setInformationSlider measures the header columns; the switcher and hint banners are set
        // up after that.
        setContent();
        init = false;
        setInformationSlider();
        setChartInfoSwitcher();

        setNewsViews();
    }

    /**
     * Shows "what's new" hint banners for features tied to the current chart type. A preference
     * value of true means the user already dismissed that hint; a missing key counts as not seen.
     * For example, a Transit chart with no stored keys shows the chart-switcher and time-unit
     * hints, but in the FREE version the chart-switcher hint is turned off.
     */
    protected void setNewsViews() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        boolean listenChartSwitcher = false;
        boolean listenTimeUnitPicker = false;
        boolean listenHoroscope = false;
        boolean listenSaveAstroTimer = false;
        boolean listenMirrorAxes = false;

        switch (chartType) {
            case Natal:
                listenHoroscope = !prefs.getBoolean("news_horoscope_types_and_actions", false);
                break;
            case Transit:
            case Progression:
            case DegreeDirection:
            case PlanetArcDirection:
                listenChartSwitcher = !prefs.getBoolean("news_chart_switcher", false);
                listenTimeUnitPicker = !prefs.getBoolean("news_time_unit_picker", false);
                if (Constants.VERSION == Constants.TYPE.FREE) {
                    listenChartSwitcher = false;
                    listenHoroscope = false;
                }
                break;
            case Solar:
                listenChartSwitcher = !prefs.getBoolean("news_chart_switcher", false);
                break;
            case Synastry:
            case Composit:
                listenChartSwitcher = !prefs.getBoolean("news_chart_switcher", false);
                break;
            case AstroTime:
                listenSaveAstroTimer = !prefs.getBoolean("news_save_astrotimer_or_combine", false);
                listenTimeUnitPicker = !prefs.getBoolean("news_time_unit_picker", false);
                break;
            case Combine:
                listenChartSwitcher = !prefs.getBoolean("news_chart_switcher", false);
                listenSaveAstroTimer = !prefs.getBoolean("news_save_astrotimer_or_combine", false);
                break;
            case MirrorPoints:
                listenMirrorAxes = !prefs.getBoolean("news_mirror_axes", false);
                break;
        }

        // In the GALIASTRO version the chart-switcher hint is suppressed for every chart type,
        // after the per-type choices above.
        if (Constants.VERSION == Constants.TYPE.GALIASTRO) {
            listenChartSwitcher = false;
        }

        // The banner container is shown when at least one hint applies; the non-short-circuit | on
        // booleans gives the same result as ||.
        view.findViewById(R.id.new_user_navigation).setVisibility(listenChartSwitcher | listenTimeUnitPicker | listenMirrorAxes
                | listenHoroscope | listenSaveAstroTimer ? View.VISIBLE : View.GONE);

        view.findViewById(R.id.news_chart_switcher).setVisibility(listenChartSwitcher ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.news_time_unit_picker).setVisibility(listenTimeUnitPicker ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.news_horoscope_types_and_actions).setVisibility(listenHoroscope ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.news_save_astrotimer_or_combine).setVisibility(listenSaveAstroTimer ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.news_mirror_axes).setVisibility(listenMirrorAxes ? View.VISIBLE : View.GONE);

        // The flags are copied into finals because the lambda below may only capture effectively
        // final locals, and the listen* variables are reassigned above.
        final boolean clickChartSwitcher = listenChartSwitcher;
        final boolean clickDateUnitPicker = listenTimeUnitPicker;
        final boolean clickHoroscope = listenHoroscope;
        final boolean clickSaveAstroTimer = listenSaveAstroTimer;
        final boolean clickMirrorAxes = listenMirrorAxes;
        // Closing marks as seen only the hints that were visible, so hints belonging to other
        // chart types still appear when those charts are opened.
        view.findViewById(R.id.btn_close_news).setOnClickListener(v -> {
            if (clickChartSwitcher) {
                prefs.edit().putBoolean("news_chart_switcher", true).apply();
            }

            if (clickDateUnitPicker) {
                prefs.edit().putBoolean("news_time_unit_picker", true).apply();
            }

            if (clickHoroscope) {
                prefs.edit().putBoolean("news_horoscope_types_and_actions", true).apply();
            }

            if (clickSaveAstroTimer) {
                prefs.edit().putBoolean("news_save_astrotimer_or_combine", true).apply();
            }

            if (clickMirrorAxes) {
                prefs.edit().putBoolean("news_mirror_axes", true).apply();
            }

            view.findViewById(R.id.new_user_navigation).setVisibility(View.GONE);
        });
    }

    /**
     * Child 1 of the switcher holds the two-chart header and child 0 the single-chart header;
     * every mode other than DoubleChart uses child 0.
     */
    protected void setChartInfoSwitcher() {
        infoSwitcher.setDisplayedChild(VIEWMODE == AW.ViewMode.DoubleChart ? 1 : 0);
    }

    /**
     * Must run after setChartInformations, because hasTexts reads the charts' data. In the FREE
     * version the emphasis button is hidden and gets no listener.
     */
    protected void setTabButtons() {
        view.findViewById(R.id.button_radix).setOnClickListener(this);
        view.findViewById(R.id.button_aspects).setOnClickListener(this);
        view.findViewById(R.id.button_positions).setOnClickListener(this);
        view.findViewById(R.id.button_interpretations).setOnClickListener(this);
        view.findViewById(R.id.button_interpretations).setVisibility(hasTexts() ? View.VISIBLE : View.GONE);
        if (Constants.VERSION == Constants.TYPE.FREE) {
            view.findViewById(R.id.button_emphases).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.button_emphases).setOnClickListener(this);
        }

    }

    /**
     * Interpretation texts need a female or male gender on the first chart. Transit and Solar also
     * need a view other than the second chart alone, and Synastry needs a female or male gender on
     * both charts. Every other chart type returns false, so the texts button is hidden.
     */
    private boolean hasTexts() {
        boolean hasGender = firstChart.getChartData().getChartGender() == AW.CHARTTYPE.genderFemale ||
                firstChart.getChartData().getChartGender() == AW.CHARTTYPE.genderMale;
        switch (chartType) {
            case Natal:
                return hasGender;
            case Transit:
            case Solar:
                return VIEWMODE != AW.ViewMode.SecondChart && hasGender;
            case Synastry:
                return hasGender && (secondChart.getChartData().getChartGender() == AW.CHARTTYPE.genderFemale ||
                        secondChart.getChartData().getChartGender() == AW.CHARTTYPE.genderMale);
        }

        return false;
    }

    /**
     * Shows only the tab at index item and hands it the charts for the current VIEWMODE. If the
     * user settings are not loaded yet, it loads them and calls itself again from the callback, so
     * nothing is drawn in this call.
     */
    protected void setDisplayedTab(final int item) {

        if (UserSettings.getInstance().getSettings() == null) {
            UserSettings.getInstance().setAllPreferences(getContext(), () -> setDisplayedTab(item));
            return;
        }

        for (int i = 0; i < tabHolder.getChildCount(); i++) {
            tabHolder.getChildAt(i).setVisibility(i == item ? View.VISIBLE : View.GONE);
        }

        // Once tabHolder is laid out, its own size wins and size is the shorter side: 1080x1400
        // gives 1080. A zero width means layout has not happened yet, so screen metrics are used
        // instead.
        if (tabHolder.getWidth() == 0) {
            setDimensions();
        } else {
            imgWidth = tabHolder.getWidth();
            imgHeight = tabHolder.getHeight();
            size = Math.min(imgWidth, imgHeight);
        }

        // Each mode first checks that the charts it needs exist and have data; if not, it starts
        // the Start activity and renders nothing.
        if (VIEWMODE == AW.ViewMode.FirstChart) {
            if (firstChart == null || firstChart.getChartData() == null) {
                restartApp();
                return;
            }

            switch (item) {
                case TAB_RADIX:
                    tabRadix.setChart(firstChart, VIEWMODE, imgWidth, imgHeight, size, chartType);
                    break;
                case TAB_ASPECTS:
                    tabAspects.setChart(firstChart, VIEWMODE, imgWidth, imgHeight, size, chartType, typeface);
                    break;
                case TAB_POSITIONS:
                    tabPositions.setCharts(firstChart, null, VIEWMODE, chartType, typeface);
                    break;
                case TAB_EMPHASIS:
                    tabEmphasis.setChart(firstChart, typeface);
                    break;
                case TAB_TEXTS:
                    tabTexts.setChart(firstChart, firstChart.getChartType());
                    break;

            }
        } else if (VIEWMODE == AW.ViewMode.SecondChart) {
            if (secondChart == null || secondChart.getChartData() == null) {
                restartApp();
                return;
            }

            switch (item) {
                case TAB_RADIX:
                    tabRadix.setChart(secondChart, VIEWMODE, imgWidth, imgHeight, size, chartType);
                    break;
                case TAB_ASPECTS:
                    tabAspects.setChart(secondChart, VIEWMODE, imgWidth, imgHeight, size, chartType, typeface);
                    break;
                case TAB_POSITIONS:
                    tabPositions.setCharts(secondChart, null, VIEWMODE, chartType, typeface);
                    break;
                case TAB_EMPHASIS:
                    tabEmphasis.setChart(secondChart, typeface);
                    break;
                case TAB_TEXTS:
                    tabTexts.setChart(secondChart, secondChart.getChartType());
                    break;
            }
        } else if (VIEWMODE == AW.ViewMode.MixedChart) {
            if (mixedChart == null || mixedChart.getChartData() == null) {
                restartApp();
                return;
            }

            switch (item) {
                case TAB_RADIX:
                    tabRadix.setChart(mixedChart, VIEWMODE, imgWidth, imgHeight, size, chartType);
                    break;
                case TAB_ASPECTS:
                    tabAspects.setChart(mixedChart, VIEWMODE, imgWidth, imgHeight, size, chartType, typeface);
                    break;
                case TAB_POSITIONS:
                    tabPositions.setCharts(mixedChart, null, VIEWMODE, chartType, typeface);
                    break;
                case TAB_EMPHASIS:
                    tabEmphasis.setChart(mixedChart, typeface);
                    break;
                case TAB_TEXTS:
                    tabTexts.removeTexts();
                    break;
            }
        } else if (VIEWMODE == AW.ViewMode.MixedChartWithFirst) {
            if (firstChart == null || mixedChart == null || firstChart.getChartData() == null || mixedChart.getChartData() == null) {
                restartApp();
                return;
            }

            switch (item) {
                case TAB_RADIX:
                    tabRadix.setCharts(firstChart, mixedChart, VIEWMODE, imgWidth, imgHeight, size, chartType);
                    break;
                case TAB_ASPECTS:
                    tabAspects.setCharts(firstChart, mixedChart, VIEWMODE, imgWidth, imgHeight, size, chartType, typeface);
                    break;
                case TAB_POSITIONS:
                    tabPositions.setCharts(firstChart, mixedChart, VIEWMODE, chartType, typeface);
                    break;
                case TAB_EMPHASIS:
                    tabEmphasis.setCharts(firstChart, mixedChart, typeface);
                    break;
                case TAB_TEXTS:
                    tabTexts.removeTexts();
                    break;
            }
        } else if (VIEWMODE == AW.ViewMode.MixedChartWithSecond) {
            if (secondChart == null || mixedChart == null || secondChart.getChartData() == null || mixedChart.getChartData() == null) {
                restartApp();
                return;
            }

            switch (item) {
                case TAB_RADIX:
                    tabRadix.setCharts(secondChart, mixedChart, VIEWMODE, imgWidth, imgHeight, size, chartType);
                    break;
                case TAB_ASPECTS:
                    tabAspects.setCharts(secondChart, mixedChart, VIEWMODE, imgWidth, imgHeight, size, chartType, typeface);
                    break;
                case TAB_POSITIONS:
                    tabPositions.setCharts(secondChart, mixedChart, VIEWMODE, chartType, typeface);
                    break;
                case TAB_EMPHASIS:
                    tabEmphasis.setCharts(secondChart, mixedChart, typeface);
                    break;
                case TAB_TEXTS:
                    tabTexts.removeTexts();
                    break;
            }
        } else {
            if (firstChart == null || secondChart == null || firstChart.getChartData() == null || secondChart.getChartData() == null) {
                restartApp();
                return;
            }

            switch (item) {
                case TAB_RADIX:
                    tabRadix.setCharts(firstChart, secondChart, VIEWMODE, imgWidth, imgHeight, size, chartType);
                    break;
                case TAB_ASPECTS:
                    tabAspects.setCharts(firstChart, secondChart, VIEWMODE, imgWidth, imgHeight, size, chartType, typeface);
                    break;
                case TAB_POSITIONS:
                    tabPositions.setCharts(firstChart, secondChart, VIEWMODE, chartType, typeface);
                    break;
                case TAB_EMPHASIS:
                    tabEmphasis.setCharts(firstChart, secondChart, typeface);
                    break;
                case TAB_TEXTS:
                    tabTexts.setCharts(firstChart, secondChart, chartType);
                    break;
            }
        }
    }

    /**
     * The switch action cycles DoubleChart to FirstChart to SecondChart and back; in a mixed mode
     * VIEWMODE stays as it is. After the change, the action bar, header switcher, chart wiring,
     * slider and active tab are all refreshed in that order.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_switch_single_double:

                switch (VIEWMODE) {
                case DoubleChart:
                    VIEWMODE = AW.ViewMode.FirstChart;
                    break;
                case FirstChart:
                    VIEWMODE = AW.ViewMode.SecondChart;
                    break;
                case SecondChart:
                    VIEWMODE = AW.ViewMode.DoubleChart;
                    break;
                }

                setActionbarItem();
                setChartInfoSwitcher();

                // In a mixed mode none of these branches applies, so only the slider and the
                // active tab are refreshed.
                if (VIEWMODE == AW.ViewMode.DoubleChart) {
                    setChartViewDouble();
                } else if (VIEWMODE == AW.ViewMode.FirstChart) {
                    setChartViewSingle(firstChart);
                } else if (VIEWMODE == AW.ViewMode.SecondChart) {
                    setChartViewSingle(secondChart);
                }
                setInformationSlider();
                setDisplayedTab(activeView);
                return true;

            // Builds the chart-list dialog with every action hidden, then shows only the actions
            // that fit the chart type. For example, Combine gets New and Save, Natal gets Edit and
            // Delete, and MirrorPoints gets Edit and Options.
            case R.id.menu_chartoptions: {
                final DialogChartlist dialog = new DialogChartlist(getActivity(), Core.DIALOG_THEME);
                dialog.setMenuActionsVisibility(View.VISIBLE);
                dialog.setActionNewVisibility(View.GONE);
                dialog.setActionOptionsVisibility(View.GONE);
                dialog.setActionSaveVisibility(View.GONE);
                dialog.setActionEditVisibility(View.GONE);
                dialog.setActionDeleteVisibility(View.GONE);

                switch (this.chartType) {
                    case Natal:
                    case Transit:
                        dialog.setActionEditVisibility(View.VISIBLE);
                        dialog.setActionDeleteVisibility(View.VISIBLE);
                        break;

                    case DegreeDirection:
                    case PlanetArcDirection:
                    case MirrorPoints:
                    case ChartRhythm:
                        dialog.setActionEditVisibility(View.VISIBLE);
                        dialog.setActionOptionsVisibility(View.VISIBLE);
                        break;
                    case Synastry:
                    case Composit:
                    case Combine:
                        dialog.setActionNewVisibility(View.VISIBLE);
                        if (this.chartType == Core.RADIX.Combine) {
                            dialog.setActionSaveVisibility(View.VISIBLE);
                        }
                        break;

                }

                dialog.setCallback(new DialogChartlist.Callback() {
                    @Override
                    public void onChartItemMenuClicked(ItemContextMenu item) {
                        if (Core.getInstance() != null) {
                            Core.getInstance().handleSelectedAction(item.getChartType(), firstChart);
                        } else {
                            restartApp();
                        }
                    }

                    @Override
                    public void onMenuActionClicked(int action) {
                        switch (action) {
                            // Save opens the add/edit dialog in create mode while leaving the list
                            // dialog open; Edit closes the list before opening it in edit mode.
                            case R.id.menu_save:
                                createDialogAddEditChart(false);
                                break;
                            case R.id.menu_edit:
                                dialog.dismiss();
                                createDialogAddEditChart(true);
                                break;
                            case R.id.menu_delete:
                                // Requests deletion of the first chart by its ID, then moves Core
                                // back to the list view and closes the dialog.
                                Functions.deleteChartWithConfirmation(FragChartCommon.this.getActivity(), firstChart.getChartData().getChartID());
                                switchToList();
                                dialog.dismiss();
                                break;
                            case R.id.menu_export:
                                dialog.dismiss();
                                new ExportChartDialog(FragChartCommon.this.getActivity(), getContext(), Core.DIALOG_THEME, chartType, firstChart, secondChart, mixedChart, VIEWMODE).show();
                                break;
                            // Options are routed by chart type to the overridable display*Picker
                            // hooks; for other chart types only the dialog closes.
                            case R.id.menu_options:
                                switch (chartType) {
                                    case DegreeDirection:
                                        displayDegreePicker();
                                        break;
                                    case PlanetArcDirection:
                                        displayPlanetPicker();
                                        break;
                                    case MirrorPoints:
                                        displayAxePicker();
                                        break;
                                    case ChartRhythm:
                                        displayRhythmPicker();
                                        break;
                                }
                                dialog.dismiss();
                                break;
                            case R.id.menu_new:
                                displayChartChooser();
                                dialog.dismiss();
                                break;
                        }
                    }
                });
                dialog.show();
                return true;
            }

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Opens the add/edit dialog on the mixed chart's data for Combine and on the first chart's
     * data otherwise; isEdit selects edit or create mode. When the dialog returns a model, a new
     * natal chart built from it is shown in Core. If Core has no instance, Core is started with
     * the extras "display" = 2 and "filename" set to the model's id.
     */
    private void createDialogAddEditChart(boolean isEdit) {
        DialogAddEditChart dialog = new DialogAddEditChart(Objects.requireNonNull(getContext()), Core.DIALOG_THEME);
        dialog.setOwnerActivity(Objects.requireNonNull(getActivity()));
        dialog.setCallback(chartModel -> {
            Log.e(TAG, "callback called for chartID: " + chartModel.id);
            if (Core.getInstance() != null) {
                Log.e(TAG, "open Core Activity");
                Core.getInstance().handleSelectedAction(Core.RADIX.Natal, new ChartNatal(getContext(), new ChartData(getContext(), chartModel)));
            } else {
                Log.e(TAG, "instance was null, recreate Core Activity");
                Intent intent = new Intent(getContext(), Core.class);
                intent.putExtra("display", 2);
                intent.putExtra("filename", chartModel.id);
                startActivity(intent);
            }
            dialog.dismiss();
        });

        if (chartType == Core.RADIX.Combine) {
            dialog.setChartData(mixedChart.getChartData(), isEdit);
        } else {
            Log.e(TAG, "open dialog with chartID: " + firstChart.getChartData().getChartID());
            dialog.setChartData(firstChart.getChartData(), isEdit);
        }
        dialog.show();
    }

    /**
     * The icon and title name the mode the next tap switches to, following the same cycle as
     * onOptionsItemSelected. In DoubleChart the title offers the natal chart, and in FirstChart it
     * offers the chart type's own name. Mixed modes leave the item unchanged.
     */
    protected void setActionbarItem() {
        if (switchItem != null) {
            switch (VIEWMODE) {
                case DoubleChart:
                    switchItem.setIcon(R.drawable.ic_actionbar_first);
                    switchItem.setTitle(String.format("%s %s", getString(R.string.switchTo), getString(R.string.natal)));
                    break;
                case FirstChart:
                    switchItem.setIcon(R.drawable.ic_actionbar_second);
                    switchItem.setTitle(String.format("%s %s", getString(R.string.switchTo), getString(chartType.getStrResID())));
                    break;
                case SecondChart:
                    switchItem.setIcon(R.drawable.ic_actionbar_double);
                    switchItem.setTitle(String.format("%s %s", getString(R.string.switchTo), getString(R.string.compare)));
                    break;
            }
        }
    }

    /**
     * Tab buttons set activeView. A click on the chart notice shows the comment stored in its tag
     * and leaves activeView as it was, so the call below only redraws the current tab.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_radix:
                activeView = TAB_RADIX;
                break;
            case R.id.button_aspects:
                activeView = TAB_ASPECTS;
                break;
            case R.id.button_positions:
                activeView = TAB_POSITIONS;
                break;
            case R.id.button_interpretations:
                activeView = TAB_TEXTS;
                break;
            case R.id.button_emphases:
                activeView = TAB_EMPHASIS;
                break;
            case R.id.chartNotice:
                showChartComment((String) v.getTag());
                break;
        }

        setDisplayedTab(activeView);
    }

    /**
     * Displays the chart comment in a plain dialog built from the dialog_notice layout.
     */
    protected void showChartComment(String comment) {
        Dialog dialog = new Dialog(requireContext(), Core.DIALOG_THEME_MATERIAL);
        dialog.setContentView(R.layout.dialog_notice);

        TextView name = dialog.findViewById(R.id.description);
        name.setText(comment);

        dialog.show();
    }

    /**
     * Subclass hook that setContent calls once firstChart has data and before any view wiring; it
     * runs again on every refresh.
     */
    protected abstract void setCharts();

    /**
     * Subclass hook run from both setChartView methods after the house, aspect and planet pickers
     * are wired and before the tab buttons.
     */
    protected abstract void setPickerOptions();

    /**
     * Default no-op hooks reached from the chart-list dialog: MirrorPoints opens this one,
     * PlanetArcDirection the planet picker, ChartRhythm the rhythm picker, DegreeDirection the
     * degree picker, and the New action the chart chooser.
     */
    protected void displayAxePicker() {
        // do nothing, method is called if menu item for this action is called
    }

    protected void displayPlanetPicker() {
        // do nothing, method is called if menu item for this action is called
    }

    protected void displayRhythmPicker() {
        // do nothing, method is called if menu item for this action is called
    }

    protected void displayDegreePicker() {
        // do nothing, method is called if menu item for this action is called
    }

    protected void displayChartChooser() {
        // do nothing, method is called if menu item for this action is called
    }

    /**
     * Full refresh, run on creation and after every picker change. Without a usable first chart it
     * goes straight to the Start activity. Otherwise setCharts runs, the header and pickers are
     * wired for VIEWMODE, and the active tab and action bar are redrawn. A Composit mixed chart
     * uses the two-chart wiring so both house pickers appear. The MixedChartWithFirst and
     * MixedChartWithSecond modes skip wiring and only redraw the tab.
     */
    protected void setContent() {
        boolean startMain = false;

        if (!allDataForSingleChartAvailable(firstChart)) {
            startMain = true;
        } else {
            setCharts();

            final boolean isDoubleViewMode = VIEWMODE == AW.ViewMode.DoubleChart;
            final boolean isFirstViewMode = VIEWMODE == AW.ViewMode.FirstChart;
            final boolean isSecondViewMode = VIEWMODE == AW.ViewMode.SecondChart;
            final boolean isMixedViewMode = VIEWMODE == AW.ViewMode.MixedChart;

            if (isDoubleViewMode) {
                if (!allDataForDoubleChartAvailable(firstChart, secondChart)) {
                    startMain = true;
                } else {
                    setChartViewDouble();

                }
            } else if (isFirstViewMode) {
                setChartViewSingle(firstChart);
            } else if (isSecondViewMode) {
                setChartViewSingle(secondChart);
            } else if (isMixedViewMode) {
                if (!allDataForDoubleChartAvailable(firstChart, secondChart) || mixedChart == null) {
                    startMain = true;
                } else {
                    if (chartType == Core.RADIX.Composit) {
                        setChartViewDouble();
                    } else {
                        setChartViewSingle(mixedChart);
                    }
                }
            }

            // The tab is redrawn after wiring so it uses the charts as just recalculated;
            // setDisplayedTab performs its own null checks.
            setDisplayedTab(activeView);
            setActionbarItem();
        }

        // Finishing the host activity after starting Start takes the chart screen off the back
        // stack, so Back does not return to a screen without data.
        if (startMain) {
            startActivity(new Intent(getActivity(), Start.class));
            if (getActivity() != null) {
				getActivity().finish();
			}
        }
    }

    /**
     * The header texts come first because setTabButtons reads chart data for hasTexts. The options
     * menu is enabled before the action bar item is refreshed.
     */
    protected void setChartViewDouble() {

        setChartInformations(firstChart, secondChart);
        setHouseListener();
        setAspectsListener();
        setPlanetsListener();
        setPickerOptions();
        setTabButtons();
        setHasOptionsMenu(true);
        setActionbarItem();

    }

    /**
     * Same sequence as setChartViewDouble but with one chart; chart is what the header shows,
     * while the pickers still read the fields chosen by VIEWMODE.
     */
    protected void setChartViewSingle(Charts chart) {
        setChartInformations(chart, null);
        setHouseListener();
        setAspectsListener();
        setPlanetsListener();
        setPickerOptions();
        setTabButtons();

        setHasOptionsMenu(true);

        setActionbarItem();

    }

    /**
     * DoubleChart uses the two-picker layout; other modes use the single picker. A Composit mixed
     * chart also uses the pair. An unknown birth time on the first chart hides the first picker,
     * since houses depend on the birth time.
     */
    protected void setHouseListener() {
        PickerHousesystem ph1 = null, ph2 = null;
        if (VIEWMODE == AW.ViewMode.DoubleChart) {
            ph1 = view.findViewById(R.id.pickerFirstHousesystem);
        } else {
            ph1 = view.findViewById(R.id.pickerHouseSystem);
        }

        if (VIEWMODE == AW.ViewMode.DoubleChart) {
            ph2 = view.findViewById(R.id.pickerSecondHousesystem);
        }

        if (VIEWMODE == AW.ViewMode.MixedChart && chartType == Core.RADIX.Composit) {
            ph1 = view.findViewById(R.id.pickerFirstHousesystem);
            ph2 = view.findViewById(R.id.pickerSecondHousesystem);
        }

        if (firstChart.getChartData().isBirthTimeUnknown()) {
            ph1.setVisibility(View.GONE);
        } else {
            ph1.setVisibility(View.VISIBLE);
            ph1.setPicked(firstChart.getChartData().getHouseSystem());

            // Final copies for the lambda. A change on the first picker is mirrored onto the
            // second picker, recalculates the first chart and refreshes everything.
            final PickerHousesystem firstPicker = ph1, secondPicker = ph2;
            ph1.setCallback(houses -> {
                // changeHouseSystem receives the chart type, while the second picker below uses
                // setHouseSystem without one.
                firstChart.getChartData().changeHouseSystem(houses.getHouseID(), chartType);
                firstChart.calculateChart(firstChart.getChartData().isBirthTimeUnknown());

                firstPicker.setPicked(houses);
                if (secondPicker != null) {
                    secondPicker.setPicked(houses);
                }

                setContent();
            });
        }

        // The second picker appears only for Synastry with a known second birth time, and it
        // changes only the second chart.
        if (ph2 != null) {
            if (secondChart.getChartData().isBirthTimeUnknown() || chartType != Core.RADIX.Synastry) {
                ph2.setVisibility(View.GONE);
            } else {
                ph2.setVisibility(View.VISIBLE);
                ph2.setPicked(secondChart.getChartData().getHouseSystem());

                final PickerHousesystem secondPicker = ph2;
                ph2.setCallback(houses -> {
                    secondChart.getChartData().setHouseSystem(houses.getHouseID());
                    secondChart.calculateChart(secondChart.getChartData().isBirthTimeUnknown());

                    secondPicker.setPicked(houses);

                    setContent();
                });
            }
        }
    }

    /**
     * Picks the aspect picker by mode. In FirstChart and SecondChart a change updates that chart,
     * recalculates it and stores it back in Core: setChart and setBaseChart for the first chart,
     * setSynChart for the second. If Core has no instance, it restarts instead and skips
     * setContent.
     */
    protected void setAspectsListener() {
        final PickerAspects pa;
        if (VIEWMODE == AW.ViewMode.DoubleChart) {
            pa = view.findViewById(R.id.pickerAspectsDouble);
        } else {
            pa = view.findViewById(R.id.pickerAspectsSingle);
        }

        pa.setTypeface(typeface);

        if (VIEWMODE == AW.ViewMode.FirstChart) {
            pa.setPicked(firstChart.getChartData().getShowAspectsRadix(), firstChart.getChartData().getShowAspectsAspectarian());
            pa.setCallback((radix, aspectarian) -> {
                pa.setPicked(radix, aspectarian);
                firstChart.getChartData().setShowAspects(radix, aspectarian, chartType);
                firstChart.calculateChart(firstChart.getChartData().isBirthTimeUnknown());
                if (Core.getInstance() != null) {
                    Core.getInstance().setChart(firstChart);
                    Core.getInstance().setBaseChart(firstChart);
                } else {
                    restartApp();
                    return;
                }

                setContent();
            });
        } else if (VIEWMODE == AW.ViewMode.SecondChart) {
            pa.setPicked(secondChart.getChartData().getShowAspectsRadix(), secondChart.getChartData().getShowAspectsAspectarian());
            pa.setCallback((radix, aspectarian) -> {
                pa.setPicked(radix, aspectarian);
                secondChart.getChartData().setShowAspects(radix, aspectarian, chartType);
                secondChart.calculateChart(secondChart.getChartData().isBirthTimeUnknown());
                if (Core.getInstance() != null) {
                    Core.getInstance().setSynChart(secondChart);
                } else {
                    restartApp();
                    return;
                }

                setContent();
            });
        } else if (VIEWMODE == AW.ViewMode.MixedChart) {

            pa.setPicked(mixedChart.getChartData().getShowAspectsRadix(), mixedChart.getChartData().getShowAspectsAspectarian());
            pa.setCallback((radix, aspectarian) -> {
                pa.setPicked(radix, aspectarian);

                firstChart.getChartData().setShowAspects(radix, aspectarian, chartType);
                secondChart.getChartData().setShowAspects(radix, aspectarian, chartType);

                setContent();
            });
        } else {

            switch (chartType) {
            case Transit:
            case Progression:
            case DegreeDirection:
            case PlanetArcDirection:
            case Solar:
            case MirrorPoints:
                pa.setPicked(secondChart.getChartData().getShowAspectsRadix(), secondChart.getChartData().getShowAspectsAspectarian());
                break;
            default:
                pa.setPicked(firstChart.getChartData().getShowAspectsRadix(), firstChart.getChartData().getShowAspectsAspectarian());
            }

            pa.setCallback((radix, aspectarian) -> {
                pa.setPicked(radix, aspectarian);

                firstChart.getChartData().setShowAspects(radix, aspectarian, chartType);

                if (allDataForSingleChartAvailable(secondChart)) {
                    secondChart.getChartData().setShowAspects(radix, aspectarian, chartType);
                }

                setContent();
            });
        }

        // In the FREE version the picker is hidden, though its callback is already in place.
        if (Constants.VERSION == Constants.TYPE.FREE) {
            pa.setVisibility(View.GONE);
        }
    }

    /**
     * Same pattern for planet selection. The two-chart picker carries four selections, radix and
     * aspectarian for each chart. Each chart is updated and recalculated only when it has data.
     * The single picker follows VIEWMODE like the aspect picker. In the FREE version the picker is
     * hidden and no callback is set.
     */
    protected void setPlanetsListener() {
        if (VIEWMODE == AW.ViewMode.DoubleChart) {
            final PickerPlanetsDouble ppd = view.findViewById(R.id.pickerPlanetsDouble);
            ppd.setTypeface(typeface);

            if (Constants.VERSION == Constants.TYPE.FREE) {
                ppd.setVisibility(View.GONE);
            } else {
                ppd.setPicked(firstChart.getChartData().getShowPlanetsRadix(), firstChart.getChartData().getShowPlanetsAspectarian(), secondChart.getChartData().getShowPlanetsRadix(), secondChart.getChartData().getShowPlanetsAspectarian());
                // Tells the picker which charts have no birth time, for both charts.
                ppd.setBirthtimeUnkown(firstChart.getChartData().isBirthTimeUnknown(), secondChart.getChartData().isBirthTimeUnknown());
                ppd.setCallback((firstRadix, firstAspectarian, secondRadix, secondAspectarian) -> {
                    ppd.setPicked(firstRadix, firstAspectarian, secondRadix, secondAspectarian);
                    // check if first chart has chartData set up
                    if (allDataForSingleChartAvailable(firstChart)) {
                        firstChart.getChartData().setShowPlanets(firstRadix, firstAspectarian, chartType);
                        firstChart.calculateChart(firstChart.getChartData().isBirthTimeUnknown());
                        if (Core.getInstance() != null) {
                            Core.getInstance().setChart(firstChart);
                            Core.getInstance().setBaseChart(firstChart);
                        } else {
                            restartApp();
                            return;
                        }
                    }

                    if (allDataForSingleChartAvailable(secondChart)) {
                        secondChart.getChartData().setShowPlanets(secondRadix, secondAspectarian, chartType);
                        secondChart.calculateChart(secondChart.getChartData().isBirthTimeUnknown());
                        if (Core.getInstance() != null) {
                            Core.getInstance().setSynChart(secondChart);
                        } else {
                            restartApp();
                            return;
                        }
                    }

                    setContent();
                });
            }

        } else {
            final PickerPlanets pp = view.findViewById(R.id.pickerPlanetsSingle);
            pp.setTypeface(typeface);

            if (Constants.VERSION == Constants.TYPE.FREE) {
                pp.setVisibility(View.GONE);
            } else {
                if (VIEWMODE == AW.ViewMode.FirstChart) {
                    pp.setPicked(firstChart.getChartData().getShowPlanetsRadix(), firstChart.getChartData().getShowPlanetsAspectarian());
                    pp.setBirthtimeUnkown(firstChart.getChartData().isBirthTimeUnknown());
                    pp.setCallback((radix, aspectarian) -> {
                        pp.setPicked(radix, aspectarian);
                        firstChart.getChartData().setShowPlanets(radix, aspectarian, chartType);
                        firstChart.calculateChart(firstChart.getChartData().isBirthTimeUnknown());
                        if (Core.getInstance() != null) {
                            Core.getInstance().setChart(firstChart);
                            Core.getInstance().setBaseChart(firstChart);
                        } else {
                            restartApp();
                            return;
                        }

                        setContent();
                    });
                } else if (VIEWMODE == AW.ViewMode.SecondChart) {
                    pp.setPicked(secondChart.getChartData().getShowPlanetsRadix(), secondChart.getChartData().getShowPlanetsAspectarian());
                    pp.setBirthtimeUnkown(secondChart.getChartData().isBirthTimeUnknown());
                    pp.setCallback((radix, aspectarian) -> {
                        pp.setPicked(radix, aspectarian);
                        secondChart.getChartData().setShowPlanets(radix, aspectarian, chartType);
                        secondChart.calculateChart(secondChart.getChartData().isBirthTimeUnknown());
                        if (Core.getInstance() != null) {
                            Core.getInstance().setSynChart(secondChart);
                        } else {
                            restartApp();
                            return;
                        }

                        setContent();
                    });
                } else if (VIEWMODE == AW.ViewMode.MixedChart) {
                    pp.setPicked(mixedChart.getChartData().getShowPlanetsRadix(), mixedChart.getChartData().getShowPlanetsAspectarian());
                    pp.setBirthtimeUnkown(mixedChart.getChartData().isBirthTimeUnknown());
                    pp.setCallback((radix, aspectarian) -> {
                        pp.setPicked(radix, aspectarian);
                        firstChart.getChartData().setShowPlanets(radix, aspectarian, chartType);
                        secondChart.getChartData().setShowPlanets(radix, aspectarian, chartType);
                        setContent();
                    });
                }
            }
        }
    }

    /**
     * Starts the Start activity without finishing the current one.
     */
    protected void restartApp() {
        startActivity(new Intent(getContext(), Start.class));
    }

    /**
     * Picks the slider button, panel, button row and header columns for the current mode, then
     * computes the two panel heights. measure(0, 0) passes an UNSPECIFIED spec, so each column
     * reports its natural height. Collapsed height is icon plus padding: an icon of 48 and padding
     * of 8 give 56. Expanded height is the taller column plus twice the padding: columns of 200
     * and 240 give 256.
     */
    protected void setInformationSlider() {
        final ImageView ib;
        if (VIEWMODE == AW.ViewMode.DoubleChart) {
            ib = view.findViewById(R.id.infoBarSliderDouble);
        } else {
            ib = view.findViewById(R.id.info_bar_slider);
        }

        final RelativeLayout qis;

        if (VIEWMODE == AW.ViewMode.DoubleChart) {
            qis = view.findViewById(R.id.synastryInformations);
        } else {
            qis = view.findViewById(R.id.slide_up);
        }

        final View vb;
        if (VIEWMODE == AW.ViewMode.DoubleChart) {
            vb = view.findViewById(R.id.chartButtonsDouble);
        } else {
            vb = view.findViewById(R.id.chartButtons);
        }

        final LinearLayout left, right;

        if (VIEWMODE == AW.ViewMode.DoubleChart) {
            left = qis.findViewById(R.id.leftColumnDouble);
            right = qis.findViewById(R.id.rightColumnDouble);
        } else {
            left = qis.findViewById(R.id.leftColumn);
            right = qis.findViewById(R.id.rightColumn);
        }

        left.measure(0, 0);
        right.measure(0, 0);

        final int height1 = (int) getResources().getDimension(R.dimen.icon_size_default) + (int) getResources().getDimension(R.dimen.small_padding);
        final int height2 = Math.max(left.getMeasuredHeight(), right.getMeasuredHeight()) + (int) getResources().getDimension(R.dimen.small_padding) * 2;

        // Applies the stored state without animation, so the panel opens at the right height on
        // first display.
        setQuickInfoVisibility(isClosed, ib, vb, infoSwitcher, height1, height2, false);

        ib.setOnClickListener(v -> {
            isClosed = !isClosed;

            setQuickInfoVisibility(isClosed, ib, vb, infoSwitcher, height1, height2, true);

            // Saving the toggled flag means the next onCreate restores it through isShowQuickInfo.
            final SettingsModelBase prefs = UserSettings.getInstance().getSettings();
            prefs.setShowQuickInfo(isClosed);
            UserSettings.getInstance().updateSettings(prefs);
        });
    }

    /**
     * The isClosed parameter shadows the field. Closing hides the button row and shrinks the
     * switcher to height1; opening grows it to height2 and then shows the row. With animate false
     * the height is written straight into the layout params instead of running a 100 ms
     * ResizeAnimation.
     */
    protected void setQuickInfoVisibility(boolean isClosed, ImageView ib, View vb, ViewSwitcher qis, int height1, int height2, boolean animate) {

        ResizeAnimation resizeAnimation = new ResizeAnimation(qis, height1, height2);
        resizeAnimation.setDuration(100);

        ResizeAnimation resizeAnimationi = new ResizeAnimation(qis, height2, height1);
        resizeAnimationi.setDuration(100);

        if (isClosed) {
            vb.setVisibility(View.GONE);
            if (animate) {
                qis.startAnimation(resizeAnimation);
            } else {
                ViewGroup.LayoutParams params = qis.getLayoutParams();
                params.height = height1;
            }

            ib.setImageResource(R.drawable.ic_arrow_down);
            ib.setContentDescription(String.format("%s %s", getString(R.string.hide), getString(R.string.title_quickinfo)));
        } else {
            if (animate) {
                qis.startAnimation(resizeAnimationi);
            } else {
                ViewGroup.LayoutParams params = qis.getLayoutParams();
                params.height = height2;
            }
            vb.setVisibility(View.VISIBLE);
            ib.setImageResource(R.drawable.ic_arrow_up);
            ib.setContentDescription(String.format("%s %s", getString(R.string.show), getString(R.string.title_quickinfo)));
        }
    }

    /**
     * First, Second and MixedChart fall to the default single header; the two mixed-with modes get
     * their own layout.
     */
    protected void setChartInformations(Charts firstChart, Charts secondChart) {
        switch (VIEWMODE) {
        default:
            setChartInformationsSingle(firstChart);
            break;
        case DoubleChart:
            setChartInformationsDouble(firstChart, secondChart);
            break;
        case MixedChartWithFirst:
        case MixedChartWithSecond:
            setChartInformationsMixed(firstChart, secondChart);
            break;
        }
    }

    /**
     * The base name and birth place come from first; the second line shows the chart type's name
     * and second's coordinates as latitude and longitude. Times are followed by their offset and
     * left blank when the birth time is unknown.
     */
    protected void setChartInformationsMixed(Charts first, Charts second) {

        TextView tv = view.findViewById(R.id.baseName);
        tv.setText(first.getChartData().getName());

        tv = view.findViewById(R.id.nowName);
        tv.setText(chartType.getStrResID());

        tv = view.findViewById(R.id.birthLocation);
        tv.setText(String.format("%s, %s", first.getChartData().getBirthLocation().getIso(), first.getChartData().getBirthLocation().getCity()));

        tv = view.findViewById(R.id.resLocation);
        tv.setText(String.format("%s, %s", second.getChartData().getBirthLocation().getStrLatitude(getContext()), second.getChartData().getBirthLocation().getStrLongitude(getContext())));

        tv = view.findViewById(R.id.baseChartDate);
        tv.setText(first.getChartData().getBirthDate());

        tv = view.findViewById(R.id.nowDate);
        tv.setText(second.getChartData().getBirthDate());

        tv = view.findViewById(R.id.nowTime);
        tv.setText(second.getChartData().isBirthTimeUnknown() ? "" : (second.getChartData().getBirthTime() + " " + second.getChartData().getOffsetString()));

        tv = view.findViewById(R.id.birthTime);
        tv.setText(!first.getChartData().isBirthTimeUnknown() ? (first.getChartData().getBirthTime() + " " + first.getChartData().getOffsetString()) : "");
    }

    /**
     * birthTime is either empty or ", " followed by the time, so a time of 14:30 is appended to
     * the date as ", 14:30". When the panel is collapsed, a time-based chart viewed alone as the
     * second chart, or any AstroTime chart, shows its date and time in place of a name.
     */
    protected void setChartInformationsSingle(Charts chartModel) {

        TextView name = view.findViewById(R.id.single_name);

        String birthTime = chartModel.getChartData().isBirthTimeUnknown() ? "" : ", " + chartModel.getChartData().getBirthTime();

        if (isClosed && VIEWMODE == AW.ViewMode.SecondChart) {
            switch (chartType) {
                case Transit:
                case Progression:
                case DegreeDirection:
                case PlanetArcDirection:
                case Solar:
                    name.setText(String.format("%s%s", chartModel.getChartData().getBirthDate(), birthTime));
                    break;
                default:
                    name.setText(chartModel.getChartData().getName());
                    break;
            }
        } else if (isClosed && chartType == Core.RADIX.AstroTime) {
            name.setText(String.format("%s%s", chartModel.getChartData().getBirthDate(), birthTime));
        } else {
            name.setText(chartModel.getChartData().getName());
        }
        TextView birthLocation = view.findViewById(R.id.single_birthLocation);
        birthLocation.setText(chartModel.getChartData().getBirthLocation().getIsoAndCity());

        TextView birthDateTime = view.findViewById(R.id.single_birthDateTime);
        birthDateTime.setText(String.format("%s%s", chartModel.getChartData().getBirthDate(), birthTime));

        TextView lat = view.findViewById(R.id.single_lat);
        lat.setText(chartModel.getChartData().getBirthLocation().getStrLatitude(getContext()));

        TextView lng = view.findViewById(R.id.single_lng);
        lng.setText(chartModel.getChartData().getBirthLocation().getStrLongitude(getContext()));

        TextView offset = view.findViewById(R.id.offset);
        offset.setText(chartModel.getChartData().getOffsetString());

        // The notice appears only for a non-empty comment. The comment is kept in the view's tag,
        // and onClick reads it from there.
        TextView textView = view.findViewById(R.id.chartNotice);
        if (chartModel.getChartData().getComment() != null && chartModel.getChartData().getComment().length() > 0) {
            textView.setVisibility(View.VISIBLE);
            textView.setTag(chartModel.getChartData().getComment());
            textView.setOnClickListener(this);
        } else {
            textView.setVisibility(View.GONE);
            textView.setOnClickListener(null);
        }
    }

    /**
     * The second time normally includes the offset. When the panel is collapsed, Transit and Solar
     * show the second chart's date and time as its name, and timeSecond is reassigned to the bare
     * time, so the time line below also loses the offset.
     */
    protected void setChartInformationsDouble(Charts baseChartModel, Charts comparableChartModel) {
        boolean timeUnknownSecond = comparableChartModel.getChartData().isBirthTimeUnknown();
        String timeSecond = timeUnknownSecond ? "" : comparableChartModel.getChartData().getBirthTime() + " " + comparableChartModel.getChartData().getOffsetString();
        String time = "";

        TextView tv = view.findViewById(R.id.baseName);
        tv.setText(baseChartModel.getChartData().getName());

        tv = view.findViewById(R.id.nowName);

        if (isClosed) {
            switch (chartType) {
            case Transit:
            case Solar:
                timeSecond = comparableChartModel.getChartData().isBirthTimeUnknown() ? "" : comparableChartModel.getChartData().getBirthTime();
                tv.setText(String.format("%s %s", comparableChartModel.getChartData().getBirthDate(), timeSecond));
                break;
            default:
                tv.setText(comparableChartModel.getChartData().getName());
                break;
            }
        } else {
            tv.setText(comparableChartModel.getChartData().getName());
        }

        tv = view.findViewById(R.id.birthLocation);
        tv.setText(String.format("%s, %s", baseChartModel.getChartData().getBirthLocation().getIso(), baseChartModel.getChartData().getBirthLocation().getCity()));

        tv = view.findViewById(R.id.resLocation);
        tv.setText(String.format("%s, %s", comparableChartModel.getChartData().getBirthLocation().getIso(), comparableChartModel.getChartData().getBirthLocation().getCity()));

        tv = view.findViewById(R.id.baseChartDate);
        tv.setText(baseChartModel.getChartData().getBirthDate());

        tv = view.findViewById(R.id.nowDate);
        tv.setText(comparableChartModel.getChartData().getBirthDate());

        tv = view.findViewById(R.id.nowTime);
        tv.setText(timeSecond);

        // time stays empty when the base birth time is unknown.
        time = !baseChartModel.getChartData().isBirthTimeUnknown() ? (baseChartModel.getChartData().getBirthTime() + " " + baseChartModel.getChartData().getOffsetString()) : time;
        tv = view.findViewById(R.id.birthTime);
        tv.setText(time);
    }

    /**
     * A chart counts as usable when it and its chart data are non-null; both helpers are public
     * static so other classes can use the same check.
     */
    public static boolean allDataForSingleChartAvailable(Charts chart) {
        return chart != null && chart.getChartData() != null;
    }

    public static boolean allDataForDoubleChartAvailable(Charts a, Charts b) {
        return a != null && a.getChartData() != null && b != null && b.getChartData() != null;
    }

    /**
     * A chart without data sends Core back to the list. Otherwise it becomes both Core's current
     * chart and its base chart, or the app restarts when Core has no instance.
     */
    protected void setCoreChart(Charts chartModel) {
        if (!allDataForSingleChartAvailable(chartModel)) {
            switchToList();
            return;
        }

        if (Core.getInstance() != null) {
            Core.getInstance().setChart(chartModel);
            Core.getInstance().setBaseChart(chartModel);
        } else {
            restartApp();
        }
    }

    /**
     * Asks Core to show the chart list, passing RADIX.None and no chart.
     */
    private void switchToList() {
        if (Core.getInstance() != null) {
            Core.getInstance().handleSelectedAction(Core.RADIX.None, null);
        } else {
            restartApp();
        }
    }
}
