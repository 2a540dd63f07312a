/*
 * An AsyncTask that calls prepare before it starts, export on the worker thread after a one-second
 * pause, and done afterwards on the UI thread.
 */
package de.belbenex.utils;

import android.os.AsyncTask;

public class TaskExportImport extends AsyncTask<Void, Void, Void> {

    private final Callback callback;

    public TaskExportImport(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        callback.prepare();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            // An interrupt during the pause is only printed, and export still runs.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        callback.export();

        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        callback.done();
    }

    public interface Callback {
        void prepare();
        void export();
        void done();
    }

}
