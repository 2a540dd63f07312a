package de.belbenex.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import de.belbenex.astrolib.models.ChartData;
import de.belbenex.astrolib.models.ChartModel;
import de.belbenex.settings.UserSettings;
import de.belbenex.synchronize.ChartHandler;

import java.util.ArrayList;

public class LastUsedCharts {

    private static final String TAG = "LastUsedCharts";
    private static final String LAST_USED_CHARTS = "lastUsedCharts";
    private static final String KEY = "last_used_charts";
    private int maxCharts;
    private final Context context;
    private ArrayList<ItemChartList> lastUsedCharts;

    /**
     * This constructor leaves lastUsedCharts null and maxCharts 0, so only addLastUsedChart is
     * usable.
     */
    public LastUsedCharts(Context context) {
        this.context = context;
    }

    public LastUsedCharts(Context context, ArrayList<ChartData> allCharts) {
        this.context = context;
        // The stored limit equals the user setting; see the loop for the resulting
        // count.
        maxCharts = UserSettings.getInstance().getSettings().getShowLastUsedCount();
        setLastUsedCharts(allCharts);
    }

    /**
     * Builds the list of the most recently opened charts.
     *
     * @param allCharts - list of all charts, sorted in place by last opened time.
     */
    private void setLastUsedCharts(@NonNull ArrayList<ChartData> allCharts) {
        lastUsedCharts = new ArrayList<>();
        if (allCharts.size() > 0) {
            // sort by lastOpened timestamp
            allCharts.sort((chart1, chart2) -> chart2.getLastOpened().compareTo(chart1.getLastOpened()));

            for (int index = 0, size = allCharts.size(); index < size; index++) {
                ChartData chart = allCharts.get(index);
                ItemChartLastUsed fav = new ItemChartLastUsed(chart);
                lastUsedCharts.add(fav);
                // The check runs after add, so at least one item is always kept. A setting of 5
                // gives maxCharts 5 and 5 items; a setting of 1 gives 1 item.
                if (index + 1 >= maxCharts) break;
            }
        }
    }

    public ArrayList<ItemChartList> getLastUsedCharts() {
        return lastUsedCharts;
    }

    /**
     * Saves the given chart.
     *
     * @param chart - The Chart Object
     */
    public void addLastUsedChart(ChartModel chart) {
        // This only saves the chart; the in-memory lastUsedCharts list is not updated.
        new ChartHandler().saveChart(context, true, chart, null);
    }
}
