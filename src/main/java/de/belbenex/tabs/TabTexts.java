/*
 * Shows the interpretation texts for one chart or for a pair of charts as a list that can be
 * switched between a categorized form and a continuous form. A caller passes in charts and a chart
 * kind through setChart or setCharts. The view then fetches user settings, builds a Texts object
 * and, in setContent, either fills two adapters or clears everything and shows a notice. The
 * static FragChartCommon.VIEWMODE decides whether the single-chart field or the two double-chart
 * fields are read, and FragChartCommon.TEXTS remembers the chosen list form across instances. In
 * portrait, two buttons swap the adapter on the main list. In landscape, the categorized adapter
 * fills a separate headline list, and tapping a headline scrolls the main list to that item.
 */
package de.belbenex.tabs;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.Core;
import de.belbenex.adapter.AdapterCategorizedInterpretations;
import de.belbenex.adapter.AdapterInterpretations;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.Charts;
import de.belbenex.constants.Constants;
import de.belbenex.dialogs.DialogMultipleTexts;
import de.belbenex.fragments.FragChartCommon;
import de.belbenex.settings.UserSettings;
import de.belbenex.utils.CallbackTexts;
import de.belbenex.utils.DataBase;
import de.belbenex.utils.Enums;
import de.belbenex.utils.Functions;
import de.belbenex.utils.Interpretation;

import java.util.ArrayList;

public class TabTexts extends LinearLayout implements View.OnClickListener {

    /**
     * Read only once, in createView. It is compared with Configuration.ORIENTATION_PORTRAIT, and
     * also with 2, which is Configuration.ORIENTATION_LANDSCAPE.
     */
    private int orientationValue;

    private RecyclerView listHeadlines;
    private RecyclerView listInterpretations;
    /**
     * These values are stored in the shared FragChartCommon.TEXTS, so portrait mode reopens in
     * whichever list form was last chosen.
     */
    public final static int CATEGORIZED = 0;
    public final static int CONTINUOUS = 1;
    private TextView btnCategorizedTexts;
    private TextView btnContinuousTexts;
    /**
     * The button group passed to Functions.setSortingTextViewButtonsBackgrounds together with the
     * button that should look selected.
     */
    private TextView[] allButtons;
    /**
     * Read only when VIEWMODE is not DoubleChart. baseChart and synChart are read only when it is
     * DoubleChart, whichever setter stored them.
     */
    private Charts chart;
    private Charts baseChart;
    private Charts synChart;
    private Core.RADIX chartType;
    /**
     * Replaced on every getTexts call. removeTexts clears both of its lists in place.
     */
    private Texts texts;
    private TextView noMoreInterpretations;

    /**
     * Both adapters are created in fillAdapters and set to null in removeTexts.
     */
    private AdapterInterpretations continuousInterpretationsAdapter;
    private AdapterCategorizedInterpretations categorizedInterpretationsAdapter;

    public TabTexts(Context context) {
        super(context);
        createView();
    }

    public TabTexts(Context context, AttributeSet attrs) {
        super(context, attrs);
        createView();
    }

    public TabTexts(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createView();
    }

    private void createView() {
        orientationValue = getResources().getConfiguration().orientation;

        // The layout is attached to this view, so the findViewById calls below resolve its
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.tab_interpretations, this, true);

        listHeadlines = (RecyclerView) findViewById(R.id.recyclerViewHeadlines);
        listInterpretations = (RecyclerView) findViewById(R.id.recyclerViewInterpretations);
        btnCategorizedTexts = (TextView) findViewById(R.id.btn_categorized_texts);
        btnContinuousTexts = (TextView) findViewById(R.id.btn_continuous_text);

        allButtons = new TextView[]{btnContinuousTexts, btnCategorizedTexts};
        noMoreInterpretations = (TextView) findViewById(R.id.more_interpretations);
    }

    /**
     * Only registered in portrait, by fillAdapters, so both adapters exist by the time a tap
     * arrives.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_categorized_texts) {
            FragChartCommon.TEXTS = CATEGORIZED;
            listInterpretations.setAdapter(categorizedInterpretationsAdapter);
            Functions.setSortingTextViewButtonsBackgrounds(getContext(), allButtons, btnCategorizedTexts);
        } else if (v.getId() == R.id.btn_continuous_text) {
            FragChartCommon.TEXTS = CONTINUOUS;
            listInterpretations.setAdapter(continuousInterpretationsAdapter);
            Functions.setSortingTextViewButtonsBackgrounds(getContext(), allButtons, btnContinuousTexts);
        }
    }

    public void removeTexts() {
        // On a first call texts or the adapters can still be null. The catch then skips the rest
        // of the clearing, but the notice below is still shown.
        try {
            texts.getContinuousInterpretations().clear();
            texts.getCategorizedInterpretations().clear();
            categorizedInterpretationsAdapter.notifyDataSetChanged();
            continuousInterpretationsAdapter.notifyDataSetChanged();
            categorizedInterpretationsAdapter = null;
            continuousInterpretationsAdapter = null;
            listInterpretations.setAdapter(null);
            listInterpretations.invalidate();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        noMoreInterpretations.setText(R.string.no_interpretations_for_chart);
        noMoreInterpretations.setVisibility(VISIBLE);
        // In landscape, hides the interpretations container. fillAdapters makes it visible again.
        if (orientationValue == 2) findViewById(R.id.interpretations).setVisibility(GONE);
    }

    public void setChart(Charts chart, Core.RADIX chartType) {
        this.chartType = chartType;
        this.chart = chart;
        // setContent runs only after the asynchronous loading in getTexts finishes.
        getTexts(this::setContent);
    }

    public void setCharts(Charts baseChart, Charts endChart, Core.RADIX chartType) {
        this.chartType = chartType;
        this.baseChart = baseChart;
        // The end chart is stored as synChart for every double-chart kind, not only for synastry.
        this.synChart = endChart;
        getTexts(this::setContent);
    }

    private void getTexts(CallbackTexts callbackTexts) {
        // All work waits until the settings are fetched, because later steps read the table choice
        // and the options from them.
        UserSettings.getInstance().fetchSettings(() -> {
            if (FragChartCommon.VIEWMODE == AW.ViewMode.DoubleChart) {
                texts = new Texts(getContext(), baseChart, synChart);
                // Chart kinds other than Synastry, Transit and Solar still reach the callback,
                // with a Texts object that has no interpretations set.
                switch (chartType) {
                    case Synastry:
                        texts.setInterpretationsForSynastry();
                        break;
                    case Transit:
                    case Solar:
                        texts.setInterpretationsForForecast();
                        break;
                }
                callbackTexts.getTexts(texts);
            } else { // Horoscope
                texts = new Texts(getContext(), chart);
                if (chartType == Core.RADIX.Natal) {
                    // GALIASTRO always uses the fixed natal table. Other versions first load
                    // DataBase.tableRadix from the settings, and pass true as the first argument
                    // unless the version is FREE.
                    if (Constants.VERSION == Constants.TYPE.GALIASTRO) {
                        texts.setInterpretationsSingle(true,
                                Enums.Interpretation.CortesiNatal.getTableName(), false);
                        callbackTexts.getTexts(texts);
                    } else {
                        UserSettings.getInstance().getTableRadix(getContext(), () -> {
                            texts.setInterpretationsSingle(Constants.VERSION != Constants.TYPE.FREE,
                                    DataBase.tableRadix, false);
                            callbackTexts.getTexts(texts);
                        });
                    }
                } else {
                    // Non-natal single charts get an unpopulated Texts. hasTexts returns false for
                    // them, so removeTexts runs.
                    callbackTexts.getTexts(texts);
                }
            }
        });
    }

    private void setContent(Texts array) {
        // hasTexts is checked only after the Texts object was built, so loading happens even when
        // the result gets discarded.
        if (hasTexts()) {
            if (array == null) { // no texts passed => load them first
                getTexts(this::fillAdapters);
            } else {
                fillAdapters(array);
            }
        } else {
            removeTexts();
        }
    }

    private void fillAdapters(Texts array) {
        // Defaults to CortesiNatal. A stored natal option is an ordinal into
        // Enums.Interpretation.values(), so a stored 1 selects values()[1].
        Enums.Interpretation interpretation = Enums.Interpretation.CortesiNatal;
        if (UserSettings.getInstance().getSettings().getRadix().getOptionsInt().containsKey(Constants.KEYS.InterpretationsNatal.getKey()))
            interpretation = Enums.Interpretation.values()[UserSettings.getInstance().getSettings().getRadix().getOptionsInt().get(Constants.KEYS.InterpretationsNatal.getKey())];
        // For natal charts in any language other than German, the stored choice is overridden back
        // to CortesiNatal.
        if (!UserSettings.getInstance().getSettings().getLanguage().equalsIgnoreCase(Enums.Language.DE.getAbbrev()) && chartType == Core.RADIX.Natal) {
            interpretation = Enums.Interpretation.CortesiNatal;
        }
        categorizedInterpretationsAdapter = new AdapterCategorizedInterpretations(array.getCategorizedInterpretations(), onItem -> {
            // In portrait, a tapped headline opens a dialog holding only that one interpretation.
            if (orientationValue == Configuration.ORIENTATION_PORTRAIT) {
                ArrayList<Interpretation> currentInterpretation = new ArrayList<>();
                currentInterpretation.add(onItem);
                DialogMultipleTexts mMultipleTexts =
                        new DialogMultipleTexts(getContext(), Core.DIALOG_THEME,
                                onItem.getSubtitle(), currentInterpretation, chartType);
                mMultipleTexts.show();
            } else {
                // SNAP_TO_START puts the target item at the top of the list instead of scrolling
                // just far enough to make it visible.
                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(this.getContext()) {
                    protected int getVerticalSnapPreference() {
                        return LinearSmoothScroller.SNAP_TO_START;
                    }
                };
                // The item's index is used as its adapter position in the continuous list, which
                // is the list shown on the main view in landscape.
                smoothScroller.setTargetPosition(onItem.getIndex());
                RecyclerView.LayoutManager manager = listInterpretations.getLayoutManager();
                if (manager != null)
                    manager.startSmoothScroll(smoothScroller);
            }
        });

        continuousInterpretationsAdapter = new AdapterInterpretations(
                array.getContinuousInterpretations(), interpretation, chartType);
        // The continuous list is the default. Portrait may swap it below according to
        // FragChartCommon.TEXTS.
        listInterpretations.setAdapter(continuousInterpretationsAdapter);
        listInterpretations.setLayoutManager(new LinearLayoutManager(getContext()));
        listInterpretations.invalidate();

        if (orientationValue == Configuration.ORIENTATION_PORTRAIT) { // portrait
            btnCategorizedTexts.setOnClickListener(this);
            btnContinuousTexts.setOnClickListener(this);
            // The continuous button is highlighted first, then re-highlighted as categorized if
            // that was the stored choice.
            Functions.setSortingTextViewButtonsBackgrounds(getContext(), allButtons, btnContinuousTexts);
            if (FragChartCommon.TEXTS == CATEGORIZED) {
                listInterpretations.setAdapter(categorizedInterpretationsAdapter);
                listInterpretations.invalidate();
                Functions.setSortingTextViewButtonsBackgrounds(getContext(), allButtons, btnCategorizedTexts);
            }
        } else {
            findViewById(R.id.interpretations).setVisibility(VISIBLE);
            // In landscape the main list keeps the continuous adapter, and the categorized adapter
            // drives the headline list beside it.
            listHeadlines.setAdapter(categorizedInterpretationsAdapter);
            listHeadlines.setLayoutManager(new LinearLayoutManager(getContext()));
            listHeadlines.invalidate();
        }

        // The FREE version reuses the notice view for an upgrade hint. Other versions hide it.
        if (Constants.VERSION == Constants.TYPE.FREE) {
            noMoreInterpretations.setText(R.string.buyProForMoreInterpretations);
            noMoreInterpretations.setVisibility(VISIBLE);
        } else {
            noMoreInterpretations.setVisibility(GONE);
        }
    }

    /**
     * A chart qualifies for texts only when its gender is female or male. Solar and Transit need
     * only the base chart, while Synastry needs both. For example, a female base chart with a
     * synastry partner of any other gender gives false. Any other double-chart kind, and any
     * single chart that is not Natal, falls through to false.
     */
    private boolean hasTexts() {
        if (FragChartCommon.VIEWMODE == AW.ViewMode.DoubleChart) {
            boolean hasOne = false, hasTwo = false;
            if (baseChart.getChartData().getChartGender() == AW.CHARTTYPE.genderFemale ||
                    baseChart.getChartData().getChartGender() == AW.CHARTTYPE.genderMale)
                hasOne = true;
            if (synChart.getChartData().getChartGender() == AW.CHARTTYPE.genderFemale ||
                    synChart.getChartData().getChartGender() == AW.CHARTTYPE.genderMale)
                hasTwo = true;

            switch (chartType) {
                case Solar:
                case Transit:
                    return hasOne;
                case Synastry:
                    return hasOne && hasTwo;
            }
        } else { // Horoscope
            if (chartType == Core.RADIX.Natal) {
                return chart.getChartData().getChartGender() == AW.CHARTTYPE.genderFemale ||
                        chart.getChartData().getChartGender() == AW.CHARTTYPE.genderMale;
            }
        }
        return false;
    }
}
