/*
 * Screen that takes AAF text from its launching intent, parses it into a selectable chart list and
 * imports either the ticked charts or all of them. onResume first makes sure the user's base
 * settings and orb sets are loaded from Firestore. It then runs ProgressValidate, whose
 * AAF_Validator result becomes importedChartList and backs the list adapter. The text survives
 * recreation through the saved instance state, and a set adapter marks that parsing has already
 * happened.
 */
package de.belbenex.exportimport.aaf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AppCompatActivity;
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
import de.belbenex.astrolib.models.OrbSetModel;
import de.belbenex.settings.FactorySettingsInit;
import de.belbenex.settings.SettingsModelBase;
import de.belbenex.settings.UserSettings;
import de.belbenex.utils.BackgroundTask;
import de.belbenex.utils.Callback;
import de.belbenex.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AAF_Import extends AppCompatActivity implements View.OnClickListener {
    private ProgressBar progressBar;
    private ViewSwitcher viewSwitcher;
    private Context context;
    /**
     * Filled by ProgressValidate; the adapter toggles each entry's import flag in place, and
     * onClick reads those flags.
     */
    private ArrayList<ChartData> importedChartList;
    private RecyclerView chartList;
    /**
     * Raw AAF text from the "aaf_input" extra or the saved state; null when neither holds it.
     */
    private String aafStream;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaf_import);

        importedChartList = new ArrayList<>();

        progressBar = findViewById(R.id.import_progress);
        viewSwitcher = findViewById(R.id.view_switcher);
        viewSwitcher.setDisplayedChild(0);

        chartList = findViewById(R.id.aaf_import_list);
        chartList.setLayoutManager(new LinearLayoutManager(context));

        TextView toolbarTitle = findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(R.string.aaf_import);

        findViewById(R.id.button_import_all).setOnClickListener(this);
        findViewById(R.id.button_import_selected).setOnClickListener(this);

        context = this;

        // On first creation the text comes from the intent extras; after recreation it comes from
        // the bundle written in onSaveInstanceState, so a recreated activity keeps its input.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if(extras == null) {
                aafStream = null;
            } else {
                aafStream = extras.getString("aaf_input");
            }
        } else {
            aafStream = (String) savedInstanceState.getSerializable("aaf_input");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("aaf_input", aafStream);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The body runs only once defaultSettingsLoaded calls back; on the paths where it gives up
        // with a toast, nothing below happens.
        defaultSettingsLoaded(() -> {
            // While UserSettings has no settings, fetchSettings is asked for them and onResume
            // repeats the whole check when it reports back.
            if(UserSettings.getInstance().getSettings() == null) {
                UserSettings.getInstance().fetchSettings(() -> {
                    Log.d("AAF_Import", "retry");
                    onResume();
                });
            } else if (chartList.getAdapter() == null) {
                // process aaf file
                if (aafStream != null && aafStream.contains("#A93:") && aafStream.contains("#B93:")) {
                    progressBar.setVisibility(View.VISIBLE);
                    viewSwitcher.setVisibility(View.GONE);
                    // The progress bar replaces the list until the callback restores the view
                    // switcher.
                    new ProgressValidate(this, aafStream, () -> {
                        progressBar.setVisibility(View.GONE);
                        viewSwitcher.setVisibility(View.VISIBLE);
                    }).execute();
                } else {
                    Toast.makeText(context, R.string.wrong_file_format, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_import_selected) {
            ArrayList<ChartData> selectedChartsForImport = new ArrayList<>();
            // Only entries whose import flag was ticked in the list are passed on.
            for (ChartData cd : importedChartList) {
                if (cd.doImport()) {
                    selectedChartsForImport.add(cd);
                }
            }

            progressBar.setVisibility(View.VISIBLE);
            viewSwitcher.setVisibility(View.GONE);

            new ProgressImport(this, selectedChartsForImport, () -> {
                progressBar.setVisibility(View.GONE);
            }).execute();
        } else if (view.getId() == R.id.button_import_all) {
            progressBar.setVisibility(View.VISIBLE);
            viewSwitcher.setVisibility(View.GONE);
            // Import all ignores the flags and passes the whole parsed list.
            new ProgressImport(this, importedChartList, () -> {
                progressBar.setVisibility(View.GONE);
            }).execute();
        }
    }

    private class ProgressValidate extends BackgroundTask {
        private final String aafString;
        private final Callback callback;
        private ArrayList<ChartData> chartDataList;

        public ProgressValidate(Activity activity, String aafString, Callback callback) {
            super(activity);
            this.aafString = aafString;
            this.callback = callback;
        }

        @Override
        public void doInBackground() {
            // Parsing happens in doInBackground; onPostExecute then publishes the list and builds
            // the adapter.
            AAF_Validator aaf_importer = new AAF_Validator(context);
            chartDataList = aaf_importer.importChartsFromExternFile(aafString);
        }

        @Override
        public void onPostExecute() {
            importedChartList = chartDataList;
            // Setting the adapter is what makes chartList.getAdapter() non-null, so onResume does
            // not parse again. The toggle callback writes the toggled value into the entry at that
            // index.
            chartList.setAdapter(new ChartListImportAdapter(importedChartList, (index, value) -> {
                importedChartList.get(index).setDoImport(value);
            }));
            callback.onUpdated();
        }
    }

    private void defaultSettingsLoaded(Callback callback) {
        // Requires network and a signed-in user; without either a toast is shown and the callback
        // never runs.
        if (NetworkUtils.isNetworkAvailable(getBaseContext())) {
            FirebaseUser fbUser = FirebaseAuth.getInstance().getCurrentUser();

            if (fbUser != null) {
                final FirebaseFirestore db = FirebaseFirestore.getInstance();
                db.collection("users").document(fbUser.getUid()).collection("settings")
                        .document("base").get().addOnSuccessListener(documentSnapshot -> {
                            if (documentSnapshot.exists()) {
                                SettingsModelBase settings = documentSnapshot.toObject(SettingsModelBase.class);

                                UserSettings.setSettings(settings);
                                AW.setUserPreferences(getApplicationContext(), settings);

                                db.collection("users").document(fbUser.getUid()).collection("usersets").get().addOnSuccessListener(queryDocumentSnapshots -> {
                                    if (!queryDocumentSnapshots.isEmpty()) {
                                        ExecutorService executor = Executors.newSingleThreadExecutor();
                                        Handler handler = new Handler(Looper.getMainLooper());
                                        // The executor task only posts to the main looper, so the
                                        // orb sets are applied and the callback runs on the main
                                        // thread, in the order the query returned them.
                                        executor.execute(() -> handler.post(() -> {
                                            for (QueryDocumentSnapshot userSet : queryDocumentSnapshots) {
                                                OrbSetModel orbSet = userSet.toObject(OrbSetModel.class);
                                                AW.setAspectOrbs(orbSet);
                                            }
                                            callback.onUpdated();
                                        }));
                                        executor.shutdown();
                                    } else {
                                        // An empty usersets collection, like a failed read of it,
                                        // creates the factory tables and then restarts the whole
                                        // load with the same callback.
                                        FactorySettingsInit factorySettingsInit = new FactorySettingsInit();
                                        factorySettingsInit.createUserTables(fbUser, () -> defaultSettingsLoaded(callback), getBaseContext());
                                    }
                                }).addOnFailureListener(e -> {
                                    e.printStackTrace();
                                    FactorySettingsInit factorySettingsInit = new FactorySettingsInit();
                                    factorySettingsInit.createUserTables(fbUser, () -> defaultSettingsLoaded(callback), getBaseContext());
                                });

                            } else {
                                // With no base settings document, factory tables are created and
                                // this method is called again from createUserTables' callback.
                                FactorySettingsInit factorySettingsInit = new FactorySettingsInit();
                                factorySettingsInit.createUserTables(fbUser, () -> defaultSettingsLoaded(callback), getBaseContext());
                            }
                        }
                ).addOnFailureListener(e -> {
                    Log.e("Start", "### baseSettings failed: " + e.toString());
                    // A failed base read hides the progress bar and shows a no-connection toast;
                    // the callback is not called, so no parsing starts.
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getBaseContext(), getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                });
            } else {
                Toast.makeText(getBaseContext(), getString(R.string.user_account_needed), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getBaseContext(), getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
        }
    }
}
