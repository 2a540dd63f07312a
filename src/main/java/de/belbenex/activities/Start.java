/*
 * Runs the start screen: it applies the stored language, asks for one on first launch, and lets
 * the user into Core only when signed in with a verified email. onResume calls isLoggedIn, which
 * updates the account views and also returns whether the user may continue. Only on true does
 * defaultSettingsLoaded fetch the user's base settings and orb sets from Firestore, then either
 * open Core or write a version update. Missing or unreadable Firestore data goes to
 * FactorySettingsInit, with defaultSettingsLoaded passed as its callback. Choosing a language
 * stores it, runs UpdateInit and recreates the activity so onCreate applies it.
 */
package de.belbenex.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.preference.PreferenceManager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;

import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.models.OrbSetModel;
import de.belbenex.constants.Constants;
import de.belbenex.dialogs.DialogLogin;
import de.belbenex.settings.FactorySettingsInit;
import de.belbenex.settings.SettingsModelBase;
import de.belbenex.settings.UserSettings;
import de.belbenex.updates.UpdateInit;
import de.belbenex.updates.VersionUpdate;
import de.belbenex.utils.Functions;
import de.belbenex.utils.LanguageHelper;
import de.belbenex.utils.NetworkUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

public class Start extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    private static final String TAG = "Start";
    View progressBar ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        progressBar = findViewById(R.id.progress_spinner);

        LanguageHelper lHelper = new LanguageHelper();
        // The Configuration returned by LanguageHelper is written into this activity's resources
        // before the dialog or any later view reads strings, so they resolve against it.
        Configuration config = lHelper.setLanguage(getApplicationContext());
        getResources().updateConfiguration(config, null);
        // initUpdate writes this key, so once a language is chosen and the activity is recreated,
        // this check no longer shows the dialog.
        if (!PreferenceManager.getDefaultSharedPreferences(getBaseContext()).contains(Constants.KEYS.Language.getKey())) {
            showLanguageDialog();
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must press one of the six language buttons to go
     * on. Every button passes its own view tag to initUpdate as the language code and then
     * dismisses the dialog.
     */
    private void showLanguageDialog() {
        Dialog dialog = new Dialog(Start.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_settings);
        TextView headline = dialog.findViewById(R.id.dialog_headline);
        headline.setText(R.string.language);
        dialog.findViewById(R.id.btn_german).setOnClickListener(view -> {
            initUpdate((String) view.getTag());
            dialog.dismiss();
        });
        dialog.findViewById(R.id.btn_english).setOnClickListener(view -> {
            initUpdate((String) view.getTag());
            dialog.dismiss();
        });
        dialog.findViewById(R.id.btn_french).setOnClickListener(view -> {
            initUpdate((String) view.getTag());
            dialog.dismiss();
        });
        dialog.findViewById(R.id.btn_spanish).setOnClickListener(view -> {
            initUpdate((String) view.getTag());
            dialog.dismiss();
        });
        dialog.findViewById(R.id.btn_portugese).setOnClickListener(view -> {
            initUpdate((String) view.getTag());
            dialog.dismiss();
        });
        dialog.findViewById(R.id.btn_italian).setOnClickListener(view -> {
            initUpdate((String) view.getTag());
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Stores the chosen code as the language and its upper-case form as the country; for example a
     * tag of "fr" stores Language "fr" and Country "FR". commit() writes synchronously, so the
     * values are saved before UpdateInit runs and before recreate() reruns onCreate, whose
     * contains check then finds the key.
     */
    private void initUpdate(String value) {
        Log.d(TAG, "initUpdate");
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
        editor.putString(Constants.KEYS.Language.getKey(), value);
        editor.putString(Constants.KEYS.Country.getKey(), value.toUpperCase());
        editor.commit();
        new UpdateInit(this).execute();
        // recreate() destroys and rebuilds this activity, so onCreate applies the new locale and
        // onResume runs the login check again.
        recreate();
    }
    /**
     * Writes a version update only while the user still passes the login check, and isLoggedIn
     * refreshes the account views as a side effect. It is reached when the orb sets are applied
     * and the imported_settings preference is absent.
     */
    private void executeUpdate() throws JSONException {
        Log.d(TAG, "executeUpdate");
        if (isLoggedIn()) {
            new VersionUpdate(this).writeUpdate();
        }
    }
    /**
     * Loads the signed-in user's settings in two Firestore steps: users/{uid}/settings/base, then
     * the users/{uid}/usersets collection. Without a network it only shows a toast. With no
     * current user it does nothing, so the screen keeps the account views set by isLoggedIn.
     */
    private void defaultSettingsLoaded() {
        if (NetworkUtils.isNetworkAvailable(getBaseContext())) {
            FirebaseAuth mAuth = FirebaseAuth.getInstance();
            FirebaseUser user = mAuth.getCurrentUser();
            if (user != null) {
                FirebaseFirestore db = FirebaseFirestore.getInstance();
                // A failure of this first read is only logged, and nothing retries it or changes
                // the views.
                db.collection("users").document(user.getUid()).collection("settings").document("base").get().addOnSuccessListener(documentSnapshot -> {
                    if (documentSnapshot.exists()) {
                        // The base document is mapped to SettingsModelBase and handed to
                        // UserSettings and AW.setUserPreferences before the orb sets are
                        // requested.
                        SettingsModelBase settingsModelBase = documentSnapshot.toObject(SettingsModelBase.class);
                        UserSettings.setSettings(settingsModelBase);
                        AW.setUserPreferences(getApplicationContext(), settingsModelBase);
                        db.collection("users").document(user.getUid()).collection("usersets").get().addOnSuccessListener(queryDocumentSnapshots -> {
                            // An empty usersets collection is handled like a missing base
                            // document: the user tables are created, with this method as the
                            // callback.
                            if (!queryDocumentSnapshots.isEmpty()) {
                                // The worker thread only posts back to the main looper, so the orb
                                // loop, the preference check and the view updates inside
                                // executeUpdate all run on the main thread, where views must be
                                // touched.
                                ExecutorService executor = Executors.newSingleThreadExecutor();
                                Handler handler = new Handler(Looper.getMainLooper());
                                executor.execute(() -> {
                                    handler.post(() -> {
                                        // Each usersets document becomes an OrbSetModel passed to
                                        // AW.setAspectOrbs in query order, and all of them are
                                        // applied before the screen moves on.
                                        for (QueryDocumentSnapshot queryDocumentSnapshot : queryDocumentSnapshots) {
                                            OrbSetModel orb = queryDocumentSnapshot.toObject(OrbSetModel.class);
                                            AW.setAspectOrbs(orb);
                                        }

                                            // The imported_settings preference decides the exit.
                                            // If it is present, the code goes straight to Core and
                                            // finishes this screen so Back does not return to it.
                                            // If it is absent, executeUpdate runs.
                                            if (PreferenceManager.getDefaultSharedPreferences(getBaseContext()).contains("imported_settings")) {
                                                startActivity(new Intent(this, Core.class));
                                                finish();
                                            } else {
                                                try {
                                                    executeUpdate();
                                                } catch (JSONException e) {
                                                    // executeUpdate declares JSONException, which a
                                                    // Runnable cannot throw, so it is rethrown as an
                                                    // unchecked exception.
                                                    throw new RuntimeException(e);
                                                }
                                            }
                                    });
                                });
                                // shutdown lets the one queued task finish and then ends the
                                // thread, so each load creates its own executor and leaves no
                                // thread running.
                                executor.shutdown();
                            } else {
                                new FactorySettingsInit().createUserTables(user, this::defaultSettingsLoaded, getBaseContext());
                            }
                        }).addOnFailureListener(e -> {
                            // A failed usersets read also falls back to creating the user tables,
                            // again with this method as the callback.
                            e.printStackTrace();
                            new FactorySettingsInit().createUserTables(user, this::defaultSettingsLoaded, getBaseContext());
                        });
                    } else {
                        // A missing base document means the user has no settings yet, so the
                        // spinner is shown while FactorySettingsInit creates the tables.
                        findViewById(R.id.progress_spinner).setVisibility(View.VISIBLE);
                        new FactorySettingsInit().createUserTables(user, this::defaultSettingsLoaded, getBaseContext());
                    }
                }).addOnFailureListener(e -> {
                    Log.e(TAG, "### baseSettings failed: " + e.toString());
                });
            }
        } else {
            // Nicht online
            Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Refreshes the account views and reports whether the user may continue: it returns true only
     * for a current user whose email is verified. Every call hides the spinner and sets up the
     * login button again. An unverified user is signed out here, so the next call finds no user.
     */
    private boolean isLoggedIn() {
        findViewById(R.id.progress_spinner).setVisibility(View.GONE);
        AppCompatButton appCompatButton = findViewById(R.id.account_button);
        appCompatButton.setText(R.string.please_login);
        // setOnClickListener replaces any earlier listener, so repeated checks do not stack click
        // handlers on the button.
        appCompatButton.setOnClickListener(view -> {
            DialogLogin dialog = new DialogLogin(this, Core.DIALOG_THEME);
            dialog.setOnDismissListener(dialogInterface -> {
                DialogLogin dialogInt = (DialogLogin) dialogInterface;
                if (dialogInt.getUser() != null) {
                    Log.d(TAG, "dialog callback: " + dialogInt.getUser().toString());
                    // Re-runs this check only when the dialog returned a user, so the views show
                    // the new state, and starts the settings load as onResume does.
                    runOnUiThread(() -> { if (isLoggedIn()) defaultSettingsLoaded(); });
                }
            });
            dialog.show();
        });
        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser user = auth.getCurrentUser();
        if (user != null) {
            TextView userView = findViewById(R.id.logged_user);
            userView.setVisibility(View.VISIBLE);
            // Shows the signed_in label, then a colon, a line break and the email; for example,
            // label L and email E give "L:" on one line and E on the next.
            String strText = String.format("%s:\n%s", getString(R.string.signed_in), user.getEmail());
            userView.setText(strText);
            appCompatButton.setVisibility(View.GONE);
            if (user.isEmailVerified()){
                return true;
            } else {
                Log.d(TAG, "SYNC_VIA_EMLPWD but not verfied");
                // After signing out there is no current user, so the next call takes the no-user
                // branch; here the views are already switched back to show the login button.
                auth.signOut();
                findViewById(R.id.logged_user).setVisibility(View.GONE);
                appCompatButton.setVisibility(View.VISIBLE);
            }
        } else {
            TextView userView = findViewById(R.id.logged_user);
            userView.setVisibility(View.VISIBLE);
            userView.setText(getString(R.string.user_account_needed));
            // Tapping the account-needed text calls Functions.openPrivacy.
            userView.setOnClickListener(view -> Functions.openPrivacy(this));
            appCompatButton.setVisibility(View.VISIBLE);
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the check each time the screen comes back, including after recreate(), so the
        // settings are fetched again whenever the check passes.
        if (isLoggedIn()) {
            defaultSettingsLoaded();
        }
    }
}
