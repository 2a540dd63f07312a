/*
 * Debug click handler that clears parts of the Core singleton's state or the user settings,
 * choosing the action by the clicked view's id.
 */
package de.belbenex.utils;

import android.util.Log;
import android.view.View;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.settings.UserSettings;

public class DebugClickListener implements View.OnClickListener {

    private final static String TAG = "DebugClickListener";

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_clear_context) {
            // Clears the static Core.instance field directly instead of using a reset method.
            Core.instance = null;
            Log.d(TAG, "context set to null");
        }
        else if(v.getId() == R.id.btn_clear_list) {
            UserSettings.getInstance().resetSettings();
            Core.getInstance().resetChartListItems();
            Log.d(TAG, "chart items set to null");
        }
        else if(v.getId() == R.id.btn_clear_chart1) {
            Core.getInstance().setChart(null);
            Core.getInstance().setBaseChart(null);
            Log.d(TAG, "chart and basechart set to null");
        }
        else if(v.getId() == R.id.btn_clear_chart2) {
            Core.getInstance().setSynChart(null);
            Log.d(TAG, "synchart set to null");
        }
        else if(v.getId() == R.id.btn_clear_chartdata) {
            // Clears the three charts in order. A null chart throws at that point and the
            // exception is swallowed, so charts already cleared stay cleared and no log line is
            // written.
            try {
                Core.getInstance().getChart().setChartData(null);
                Core.getInstance().getBaseChart().setChartData(null);
                Core.getInstance().getSynChart().setChartData(null);

                Log.d(TAG, "chartdata of chart, basechart and synchart set to null");
            }
            catch (NullPointerException ex) {

            }

        }
    }
}
