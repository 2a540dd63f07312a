/*
 * Saves a list of already parsed charts as a background task and then returns to the start screen.
 * doInBackground converts and stores each chart and refreshes the Core chart list if there is one;
 * onPostExecute notifies the callback and swaps the activity.
 */
package de.belbenex.exportimport.aaf;

import android.app.Activity;
import android.content.Intent;

import de.belbenex.activities.Core;
import de.belbenex.activities.Start;
import de.belbenex.astrolib.models.ChartData;
import de.belbenex.astrolib.models.ChartModel;
import de.belbenex.synchronize.ChartHandler;
import de.belbenex.utils.BackgroundTask;
import de.belbenex.utils.Callback;

import java.util.ArrayList;

public class ProgressImport extends BackgroundTask {

    private final ArrayList<ChartData> contentValues;
    private final Callback callback;

    public ProgressImport(Activity _activity, ArrayList<ChartData> _values, Callback _callback) {
        super(_activity);
        this.contentValues = _values;
        this.callback = _callback;
    }

    @Override
    public void doInBackground() {
        // Each ChartData is wrapped in a new ChartModel and saved through ChartHandler, one chart
        // at a time and in list order.
        for (ChartData item : contentValues) {
            ChartModel newChart = new ChartModel().createFromChartData(false, item, null);
            new ChartHandler().saveChart(getActivity(), false, newChart, null);
        }
        // Core.getInstance() may be null, so the list refresh is skipped in that case.
        if (Core.getInstance() != null) {
            Core.getInstance().resetChartListItems();
        }
    }

    @Override
    public void onPostExecute() {
        // The callback runs before the Start activity is launched and the current activity is
        // finished.
        callback.onUpdated();
        getActivity().startActivity(new Intent(getActivity(), Start.class));
        getActivity().finish();
    }
}
