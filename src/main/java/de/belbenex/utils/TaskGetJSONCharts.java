/*
 * Loads one chart from a JSON file on a worker thread, hands it to the callback as a list item
 * (turned into a transit item unless the native chart is shown), and then signals completion on
 * the UI thread.
 */
package de.belbenex.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.belbenex.activities.Core;
import de.belbenex.astrolib.models.ChartData;
import de.belbenex.exportimport.json.JSONValidator;

import java.io.File;

public class TaskGetJSONCharts extends AsyncTask<Void, Void, Void> {

    private final Context context;
    private final File file;
    private final boolean showNative;
    private final Callback callback;

    public TaskGetJSONCharts(Context context, File file, SwipeRefreshLayout refreshLayout, boolean showNative, Callback callback) {
        this.file = file;
        this.context = context;
        this.showNative = showNative;
        this.callback = callback;

        Core.TRANSITS_CALCULATED = false;
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
    }


    @Override
    protected Void doInBackground(Void... voids) {
        ChartData cd = null;
        try {
            // Only the file name is passed, so JSONValidator decides where to read it. Any
            // exception is logged and treated as no chart.
            cd = JSONValidator.getChartDataFromFile(context, file.getName());
        } catch (Exception e) {
            Log.d("TaskGetJSONCharts", String.valueOf(e.getMessage()));
        }

        if (cd != null) {
            ItemDefaultChartList chart = new ItemDefaultChartList(cd, context);
            if (!showNative) {
                Core.TRANSITS_CALCULATED = true;
                chart.castToTransitItem();
            }
            callback.addItemToList(chart);
        } else {
            // A failed load calls reduceChartsNumber instead of adding an item, so the callback
            // hears about every file exactly once.
            callback.reduceChartsNumber();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);
        callback.checkIfCompleted();
    }


    public interface Callback {

        void addItemToList(ItemDefaultChartList chart);

        void reduceChartsNumber();

        void checkIfCompleted();
    }

}
