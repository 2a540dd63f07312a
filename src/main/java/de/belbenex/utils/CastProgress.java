/*
 * Runs a chart conversion through BackgroundTask. doInBackground first calls callback.prepare.
 * Unless native view is requested or Core.TRANSITS_CALCULATED is already true, it then converts
 * every type-1 chart into a transit item in place. onPostExecute passes the same list, now
 * modified, to callback.done.
 */
package de.belbenex.utils;

import android.app.Activity;

import de.belbenex.activities.Core;

import java.util.ArrayList;

public class CastProgress extends BackgroundTask {
    private final boolean showNative;
    private final ArrayList<ItemChartList> charts;
    private final Callback callback;

    public CastProgress(Activity activity, boolean showNative, ArrayList<ItemChartList> charts,
                        Callback callback) {
        super(activity);
        this.showNative = showNative;
        this.charts = charts;
        this.callback = callback;
    }

    @Override
    public void doInBackground() {
        this.callback.prepare();
        // The flag is only read here and never set, so repeated runs keep converting until other
        // code marks transits as calculated.
        if (!this.showNative && !Core.TRANSITS_CALCULATED) {
            // - get transit position
            for (int a = 0; a < this.charts.size(); a++) {
                if (this.charts.get(a).getType() == 1) {
                    this.charts.get(a).castToTransitItem();
                }
            }
        }
    }

    @Override
    public void onPostExecute() {
        this.callback.done(this.charts);
    }

    public interface Callback {
        void prepare();
        void done(ArrayList<ItemChartList> result);
    }
}
