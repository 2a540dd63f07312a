/*
 * Parses one AAF text stream on a worker thread, passes the resulting chart list item to the
 * callback and then signals completion. The constructor resets Core.TRANSITS_CALCULATED and starts
 * the refresh spinner on the calling thread. The background step sets that shared flag again when
 * the item is shown as a transit.
 */
package de.belbenex.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.belbenex.activities.Core;
import de.belbenex.astrolib.models.ChartData;
import de.belbenex.exportimport.aaf.AAF_Validator;

public class TaskFetchChartsFromFolder extends AsyncTask<Void, Void, Void> {

    private final Context context;

    private final String fileStream;
    private final String filename;
    private final boolean showNative;
    private final Callback callback;

    /**
     * refreshLayout is used only here to start the spinner and is not stored.
     */
    public TaskFetchChartsFromFolder(Context context,
                                     String fileStream,
                                     String filename,
                                     SwipeRefreshLayout refreshLayout,
                                     boolean showNative,
                                     Callback callback) {
        this.fileStream = fileStream;
        this.filename = filename;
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
        AAF_Validator validator = new AAF_Validator(context);
        Log.d("AsyncTask", "parse: " + fileStream);

        ChartData cd = null;

        // The stream needs both the A93 and B93 markers. Each non-empty piece after splitting on
        // A93 is parsed in turn, and cd keeps only the result of the last one, even when that
        // result is null.
        if (fileStream != null && fileStream.contains("#A93:") && fileStream.contains("#B93:")) {
            String[] files = fileStream.split("\\#A93:");
            for (String file : files) {
                if (file.length() > 0) {
                    cd = validator.getChartDataFromAafString(file, filename);
                    if (cd != null) {
                        cd.setFilename(filename);
                    }
                }
            }
        }

        if (cd != null) {
            Log.d("AsyncTask", "create: " + cd);
            ItemDefaultChartList chart = new ItemDefaultChartList(cd, context);
            // When the native chart is not shown, the item is turned into a transit item and the
            // shared flag records that transits were computed.
            if (!showNative) {
                Core.TRANSITS_CALCULATED = true;
                chart.castToTransitItem();
            }
            callback.addItemToList(chart);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);
        // This is called whether or not a chart was added.
        callback.checkIfCompleted();
    }


    public interface Callback {
        void addItemToList(ItemDefaultChartList chart);

        void checkIfCompleted();
    }

}
