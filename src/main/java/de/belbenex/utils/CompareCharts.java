/*
 * Finds charts in the .aaf files of a Documents folder that are not yet stored in the signed-in
 * user's Firestore chart collection, and lets the user import all of them or a chosen subset. Each
 * resume first loads the user's base settings and orb sets through defaultSettingsLoaded, then
 * starts the Firestore fetch and the folder scan side by side. Each fetch bumps the shared
 * actionCompleted counter and calls checkState, so compareCharts runs only once both have
 * reported. The unmatched charts go into chartsToImport, which buildChartList shows, and onClick
 * hands that list, or its flagged entries, to ProgressImport.
 */
package de.belbenex.utils;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.ArraySet;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;

import de.belbenex.adapter.ChartListImportAdapter;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.models.ChartData;
import de.belbenex.astrolib.models.ChartModel;
import de.belbenex.astrolib.models.OrbSetModel;
import de.belbenex.constants.Constants;
import de.belbenex.exportimport.aaf.ProgressImport;
import de.belbenex.settings.FactorySettingsInit;
import de.belbenex.settings.SettingsModelBase;
import de.belbenex.settings.UserSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CompareCharts extends AppCompatActivity implements View.OnClickListener {

    private final static String TAG = "CompareCharts";

    private ProgressBar progressBar;
    private ViewSwitcher viewSwitcher;
    private RecyclerView chartList;

    /**
     * Charts already stored in the account; compareCharts searches it for each folder chart.
     */
    private final ArraySet<ChartData> firebaseCharts = new ArraySet<>();
    /**
     * Filled one chart at a time by the folder parsing tasks.
     */
    private final ArrayList<ChartData> aafCharts = new ArrayList<>();
    /**
     * Folder charts with no stored match. It backs the adapter, and each entry's doImport flag
     * records whether the user selected it.
     */
    private final ArrayList<ChartData> chartsToImport = new ArrayList<>();

    /**
     * Counts finished fetches for the current round. It is reset to 0 before a round starts, and
     * compareCharts runs when it reaches 2.
     */
    private int actionCompleted = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.aaf_import);

        progressBar = (ProgressBar) findViewById(R.id.import_progress);
        // Stays visible until buildChartList runs or a failure path hides it.
        progressBar.setVisibility(View.VISIBLE);

        viewSwitcher = (ViewSwitcher) findViewById(R.id.view_switcher);

        chartList = findViewById(R.id.aaf_import_list);
        chartList.setLayoutManager(new LinearLayoutManager(getBaseContext()));

        // Hidden until a comparison result exists, so neither the list nor the empty state shows
        // while loading.
        viewSwitcher.setVisibility(View.GONE);

        ((TextView)findViewById(R.id.toolbarTitle)).setText(R.string.aaf_import);

        // The activity handles all three buttons itself; onClick tells them apart by view id.
        findViewById(R.id.button_import_all).setOnClickListener(this);
        findViewById(R.id.button_import_selected).setOnClickListener(this);
        findViewById(R.id.button_open_help).setOnClickListener(this);
    }

    /**
     * Loads the base settings document and applies it to UserSettings and AW, then applies every
     * orb set in usersets to AW before calling back. A missing base document, an empty usersets
     * collection or a failed usersets query creates the factory tables and reruns this method with
     * the same callback. Without a network or a signed-in user it only shows a toast and never
     * calls back.
     */
    private void defaultSettingsLoaded(Callback callback) {
        if (NetworkUtils.isNetworkAvailable(getBaseContext())) {

            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

            if (user != null) {

                FirebaseFirestore db = FirebaseFirestore.getInstance();
                db.collection("users").document(user.getUid()).collection("settings").document("base").get()
                        .addOnSuccessListener(queryDocumentSnapshots -> {

                            if (queryDocumentSnapshots.exists()) {
                                SettingsModelBase settings = queryDocumentSnapshots.toObject(SettingsModelBase.class);
                                UserSettings.setSettings(settings);
                                AW.setUserPreferences(getApplicationContext(), settings);
                                db.collection("users").document(user.getUid()).collection("usersets").get()
                                        .addOnSuccessListener(queryDocumentSnapshots1 -> {

                                            if(!queryDocumentSnapshots1.isEmpty()) {
                                                // The worker thread only posts to the main looper,
                                                // so the orb loop and the callback run on the main
                                                // thread.
                                                ExecutorService executor = Executors.newSingleThreadExecutor();
                                                Handler handler = new Handler(Looper.getMainLooper());

                                                executor.execute(() -> {
                                                    handler.post(() -> {

                                                        for (QueryDocumentSnapshot document : queryDocumentSnapshots1) {
                                                            OrbSetModel orbSet = document.toObject(OrbSetModel.class);
                                                            AW.setAspectOrbs(orbSet);
                                                        }

                                                        callback.onUpdated();

                                                    });
                                                });
                                                // Lets the single thread end once the posted task
                                                // has run; the task is not cancelled.
                                                executor.shutdown();
                                            }
                                            else {
                                                FactorySettingsInit fsInit = new FactorySettingsInit();
                                                fsInit.createUserTables(user, () -> defaultSettingsLoaded(callback), getBaseContext());
                                            }

                                        })
                                        .addOnFailureListener(e -> {
                                            e.printStackTrace();
                                            FactorySettingsInit fsInit = new FactorySettingsInit();
                                            fsInit.createUserTables(user, () -> defaultSettingsLoaded(callback), getBaseContext());
                                        });
                            }
                            else {
                                FactorySettingsInit fsInit = new FactorySettingsInit();
                                fsInit.createUserTables(user, () -> defaultSettingsLoaded(callback), getBaseContext());
                            }

                        })
                        .addOnFailureListener(e -> {
                            // A failed base settings read ends the load here: the callback is not
                            // called.
                            Log.e("Start", "### baseSettings failed: " + e.toString());
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(getBaseContext(), getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                        });
            }
            else {
                Toast.makeText(getBaseContext(), getString(R.string.user_account_needed), Toast.LENGTH_SHORT).show();
            }
        }
        else {
            Toast.makeText(getBaseContext(), getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume; a list already shown is kept. If the settings are still null after
        // loading, they are fetched and onResume is called again.
        defaultSettingsLoaded(() -> {
            // If settings are still null after loading, they are fetched and the whole resume path
            // runs again.
            if (UserSettings.getInstance().getSettings() == null) {

                UserSettings.getInstance().fetchSettings(() -> {
                    Log.d("AAF_Import", "retry");
                    onResume();
                });

            } else if (chartList.getAdapter() == null) {

                // Runs only while no adapter is set. Clearing the lists keeps a repeated round
                // from adding charts twice.
                actionCompleted = 0;
                firebaseCharts.clear();
                aafCharts.clear();
                chartsToImport.clear();
                progressBar.setVisibility(View.VISIBLE);
                viewSwitcher.setVisibility(View.GONE);

                // Both fetches start at once. The counter makes their order of completion
                // irrelevant.
                fetchChartsFromFirebase(() -> {
                    actionCompleted++;
                    checkState();
                });

                fetchChartsFromFolder(() -> {
                    actionCompleted++;
                    checkState();
                });
            }
        });
    }

    /**
     * Compares only when exactly two completions have been counted. If the Firestore fetch fails,
     * the count stays below 2 and no list is built.
     */
    private void checkState() {
        if(actionCompleted == 2) {
            compareCharts();
        }
    }

    /**
     * A folder chart counts as present when some stored chart has the same UTC calendar date and
     * the same trimmed forename, last name and birth city. The comparison is case-sensitive and
     * ignores the time of day. Example: folder "Anna " in "Berlin" on a date matches stored
     * "Anna"/"Berlin" on that date, but a stored "anna" does not, so the chart is listed.
     */
    private void compareCharts() {

        for(ChartData chart : aafCharts) {
            // With no stored charts, every folder chart is offered for import.
            if(firebaseCharts.size() == 0) {
                chartsToImport.add(chart);
            }
            else {
                boolean missing = true;
                for (ChartData fbChart : firebaseCharts) {
                    if (chart.getChartDateUTC().toLocalDate().isEqual(fbChart.getChartDateUTC().toLocalDate())) {
                        String chartFN = chart.getForename().trim();
                        String fbFN = fbChart.getForename().trim();

                        String chartLN = chart.getLastname().trim();
                        String fbLN = fbChart.getLastname().trim();

                        String chartCity = chart.getBirthLocation().getCity().trim();
                        String fbCity = fbChart.getBirthLocation().getCity().trim();

                        // A match only clears the flag; the scan goes on over the remaining stored
                        // charts with the same result.
                        if (chartFN.equals(fbFN) && chartLN.equals(fbLN) && chartCity.equals(fbCity)) {
                            missing = false;
                        }
                    }
                }
                if (missing) {
                    chartsToImport.add(chart);
                }
            }

        }

        // Builds the list once per comparison round.
        buildChartList();
    }

    private void buildChartList() {

        progressBar.setVisibility(View.GONE);
        viewSwitcher.setVisibility(View.VISIBLE);

        if(chartsToImport.size() > 0) {
            // Child 0 holds the list and child 1 the empty state.
            viewSwitcher.setDisplayedChild(0);
            // The adapter reports toggles by position, and the flag is stored on the ChartData
            // itself, so onClick can read the selection from chartsToImport.
            ChartListImportAdapter adapter = new ChartListImportAdapter(chartsToImport, (position, doImport) -> chartsToImport.get(position).setDoImport(doImport));
            chartList.setAdapter(adapter);
        }
        else {
            viewSwitcher.setDisplayedChild(1);
        }
    }

    /**
     * Scans Documents/<DIR_NAME> for files ending in .aaf in any letter case. Each file is parsed
     * in its own async task, which adds its charts to aafCharts. If the folder is missing, this
     * logs and calls back with no charts.
     */
    private void fetchChartsFromFolder(Callback callback) {

        // The public Documents directory joined with the app's folder name.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), Constants.DIR_NAME);

        if(folder.exists()) {
            File[] aafs = folder.listFiles();
            // listFiles returns null when the directory cannot be listed; this is treated as an
            // empty folder.
            if (aafs == null) aafs = new File[0];
            // Reports only after every file's task has posted its chart.
            int[] pending = {1};
            // pending starts at 1 so that a task finishing during the loop cannot reach 0 early;
            // the call after the loop removes that extra count. Example: two matching files raise
            // it to 3, both tasks bring it to 1, and the final call brings it to 0 and reports.
            // With no matching files, the final call reports at once.
            Callback done = () -> {
                if (--pending[0] == 0) callback.onUpdated();
            };

            for(File aaf : aafs) {
                // The extension check is case-insensitive, so ".AAF" is accepted; directories are
                // skipped.
                if(aaf.isFile() && aaf.getName().toLowerCase().endsWith(".aaf")) {
                    pending[0]++;
                    (new FetchChartsFromFolderAsync(this, aaf, (aafCharts::add)) {
                        @Override
                        public void onPostExecute() {
                            super.onPostExecute();
                            done.onUpdated();
                        }
                    }).execute();
                }

            }
            done.onUpdated();
        }
        else {
            Log.i(TAG, "folder doesn't exist: " + folder.getAbsolutePath());
            callback.onUpdated();
        }
    }

    private void fetchChartsFromFirebase(Callback callback) {

        FirebaseFirestore db = FirebaseFirestore.getInstance();

        if(NetworkUtils.isNetworkAvailable(this)) {
            // With no network, Firestore is switched offline and the read is served from its local
            // cache.
            db.enableNetwork();
        }
        else {
            db.disableNetwork();
        }

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        // Reads every document in the user's charts subcollection.
        db.collection("users").document(user.getUid()).collection("charts").get()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        ExecutorService executor = Executors.newSingleThreadExecutor();
                        Handler handler = new Handler(Looper.getMainLooper());

                        executor.execute(() -> {
                            handler.post(() -> {

                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    try {
                                        ChartModel cm = document.toObject(ChartModel.class);
                                        // toObject does not fill in the document id, so it is
                                        // copied into the model by hand.
                                        cm.id = document.getId();

                                        ChartData cd = new ChartData(getBaseContext(), cm);
                                        firebaseCharts.add(cd);
                                    } catch (Exception e) {
                                        Log.e(TAG, "### ERROR: " + e.toString());
                                        e.printStackTrace();
                                    }
                                }

                                // Reports once, after every document has been tried.
                                callback.onUpdated();
                            });
                        });
                        executor.shutdown();

                    } else {
                        // On failure this logs, hides the progress bar and shows a message; callback is not called.
                        Log.d(TAG, "Error getting documents: ", task.getException());
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getBaseContext(), getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        if(v.getId() == R.id.button_import_selected) {
            // Only charts whose doImport flag was set by the adapter are imported.
            ArrayList<ChartData> buffer = new ArrayList<>();

            for(ChartData data : chartsToImport) {
                if(data.doImport()) {
                    buffer.add(data);
                }
            }

            progressBar.setVisibility(View.VISIBLE);
            viewSwitcher.setVisibility(View.GONE);

            (new ProgressImport(this, buffer, () -> {
                progressBar.setVisibility(View.GONE);
                // Stores false under aafFileImportDone once the import reports completion.
                sharedPrefs.edit().putBoolean("aafFileImportDone", false).apply();
            })).execute();
        }
        else if(v.getId() == R.id.button_import_all) {

            progressBar.setVisibility(View.VISIBLE);
            viewSwitcher.setVisibility(View.GONE);

            (new ProgressImport(this, chartsToImport, () -> {
                progressBar.setVisibility(View.GONE);
                sharedPrefs.edit().putBoolean("aafFileImportDone", false).apply();
            })).execute();
        }
        else if(v.getId() == R.id.button_open_help) {
            String videoId = getString(R.string.video_help_id);
            // Tries the YouTube app through its URI scheme first. If no activity handles it,
            // startActivity throws and the browser URL is opened instead.
            Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + videoId));
            try {
                startActivity(appIntent);
            } catch (Exception ex) {
                startActivity(webIntent);
            }
        }
    }
}
