/*
 * Decides at startup whether stored data needs migrating, then opens Core after one second.
 * writeUpdate makes sure the data database exists and branches on the stored "version_code": only
 * 30 leads to updateTo60, while any other value or a missing key starts the app directly.
 * updateTo60 asks whether to import old settings unless "imported_settings" is already set.
 * Answering yes runs performImport, which drives Update60 and counts its three callbacks in
 * taskCompleted until checkTaskCompleteState records the new version. The shared editor is
 * committed only at these end points, so the version code is stored only once the import finishes,
 * is declined or is already flagged.
 */
package de.belbenex.updates;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.settings.SettingsModelBase;
import de.belbenex.settings.UserSettings;
import de.belbenex.utils.DataBase;

import org.json.JSONException;

public class VersionUpdate {
    private final static String TAG = "VersionUpdate";
    private final Context context;
    private final SharedPreferences preferences;
    private final SharedPreferences.Editor editor;
    /**
     * Counts finished import parts on this instance: the Firestore write of the settings, the orbs
     * and the charts. It starts at 0 and is never reset.
     */
    private int taskCompleted = 0;

    public VersionUpdate(Context c) {
        this.context = c;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        this.editor = this.preferences.edit();
    }

    public void writeUpdate() {
        // initialize database
        DataBase.initDataDBIfMissing(this.context);
        // contains tells an absent key apart from a stored 0; both paths still just start the app.
        if (this.preferences.contains("version_code")) {
            int version_code = this.preferences.getInt("version_code", 0);
            switch (version_code) {
                // For example, a stored 30 runs updateTo60, while a stored 60 falls to default.
                case 30: {
                    this.updateTo60();
                    break;
                }
                default: {
                    Log.d(TAG, "Start App without any updating");
                    this.startApp();
                }
            }
        } else {
            Log.d(TAG, "Start App without any updating");
            this.startApp();
        }
    }

    public void updateTo60() {
        Log.d(TAG, "updateTo60: " + this.preferences.getInt("version_code", 0) + " " + UpdateInit.getVersionCode(this.context));
        // The flag may already be set, for example by UpdateInit.execute; then no dialog is shown
        // and only the version code is updated.
        if (!this.preferences.contains("imported_settings")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            builder.setTitle(R.string.import_settings);
            builder.setMessage(R.string.import_settings_from_oldversion);
            builder.setPositiveButton(this.context.getString(R.string.button_yes), (dialog, which) -> {
                try {
                    this.performImport();
                } catch (JSONException e) {
                    // The click listener cannot throw a checked exception, so JSONException is
                    // wrapped.
                    throw new RuntimeException(e);
                }
            });
            builder.setNegativeButton(this.context.getString(R.string.button_no), (dialog, which) -> {
                dialog.dismiss();
                // write into system preferences that settings are imported
                // - write version code
                this.editor.putInt("version_code", UpdateInit.getVersionCode(this.context));
                this.editor.putBoolean("imported_settings", true).commit();
                this.startApp();
            });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            // - write version code
            this.editor.putInt("version_code", UpdateInit.getVersionCode(this.context)).commit();
            this.startApp();
        }
    }

    private void performImport() throws JSONException {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser user = auth.getCurrentUser();
        // Without a signed-in user there is no Firestore document to write, so the app starts
        // without recording anything, and the next launch with version 30 asks again.
        if (user != null) {
            new Update60(this.context, new Update60.Callback() {
                @Override
                public void settingsCreated(SettingsModelBase settingsModel) {
                    // The session goes on with the moved settings.
                    UserSettings.setSettings(settingsModel);
                    // The moved settings are applied to the running session before the upload
                    // starts.
                    AW.setUserPreferences(context, settingsModel);
                    FirebaseFirestore firestore = FirebaseFirestore.getInstance();
                    firestore.collection("users").document(user.getUid()).collection("settings").document("base")
                            .set(settingsModel).addOnSuccessListener(a -> {
                                Log.d(TAG, "user settings imported");
                                // - check for task completed
                                VersionUpdate.this.taskCompleted++;
                                VersionUpdate.this.checkTaskCompleteState();
                            })
                            .addOnFailureListener(command -> {
                                Log.e(TAG, "user settings import failed");
                                VersionUpdate.this.startApp();
                            })
                            .addOnCompleteListener(command -> Log.i(TAG, "user settings import completed"));
                }

                @Override
                public void orbsCreated() {
                    Log.i(TAG, "user orbs imported");
                    // - check for task completed
                    VersionUpdate.this.taskCompleted++;
                    VersionUpdate.this.checkTaskCompleteState();
                }

                @Override
                public void chartsImported() {
                    Log.i(TAG, "user charts imported");
                    // - check for task completed
                    VersionUpdate.this.taskCompleted++;
                    VersionUpdate.this.checkTaskCompleteState();
                }
            }).execute();
        } else {
            this.startApp();
        }
    }

    private void checkTaskCompleteState() {
        // Each of the three parts increments the counter once, so the third completion, in any
        // order, reaches exactly 3.
        if (this.taskCompleted == 3) {
            Log.d(TAG, "all tasks completed, put imported_settings into shared preferences");
            // - write version code
            this.editor.putInt("version_code", UpdateInit.getVersionCode(this.context));
            this.editor.putBoolean("imported_settings", true).commit();
            this.startApp();
        }
    }

    private void startApp() {
        Log.d(TAG, "startApp");
        // The Handler posts to the calling thread's looper, and Core is launched after 1000 ms.
        new Handler().postDelayed(() -> context.startActivity(new Intent(context, Core.class)), 1000);
    }
}
