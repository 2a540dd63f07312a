/*
 * Runs doInBackground on a shared cached thread pool, then posts onPostExecute to the main looper,
 * so subclasses do blocking work first and touch views afterwards. The activity is only held for
 * subclasses through getActivity.
 */
package de.belbenex.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Replacement for AsyncTask: doInBackground runs on a worker thread, then onPostExecute on the
 * main thread.
 */
public abstract class BackgroundTask {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private final Activity activity;

    public BackgroundTask(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void execute() {
        Handler handler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            doInBackground();
            handler.post(this::onPostExecute);
        });
    }

    public abstract void doInBackground();

    public abstract void onPostExecute();
}
