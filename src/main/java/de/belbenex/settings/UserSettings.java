/*
 * Caches the signed-in user's settings document from the Firestore path users/{uid}/settings/base
 * in a static field, and also reads and writes the user's subscription licence. The singleton
 * constructor starts a load without waiting for it. fetchSettings fills the cache only when it is
 * empty, updateSettings replaces it and writes it back, and resetSettings clears it so the next
 * fetch reads Firestore again. getTableRadix and getRadixStartPoint derive display choices from
 * the cached settings, and setAllPreferences pushes the stored settings and orb sets into AW.
 * Firestore results arrive on listeners, so callers depend on the callbacks they pass rather than
 * on return values.
 */
package de.belbenex.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;

import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.models.OrbSetModel;
import de.belbenex.constants.Constants;
import de.belbenex.utils.Callback;
import de.belbenex.utils.CallbackLicence;
import de.belbenex.utils.DataBase;
import de.belbenex.utils.Enums;
import de.belbenex.utils.LanguageHelper;
import de.belbenex.utils.License;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.joda.time.DateTime;

public class UserSettings {
    /**
     * Shared by every caller through the static setter and getters. It stays null until a load
     * succeeds, after resetSettings, or when the stored document does not exist.
     */
    static SettingsModelBase userSettings;
    static UserSettings instance;
    /**
     * Holds the last licence read by getLicence, or null when it was expired, unreadable or the
     * read failed.
     */
    static License license;

    /**
     * The read is started but not awaited, so userSettings can still be null right after
     * getInstance returns. When no user is signed in, nothing is loaded.
     */
    private UserSettings() {
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser != null) {
            Log.e("UserSettings", "user: " + currentUser.getEmail());
            FirebaseFirestore.getInstance()
                    .collection("users")
                    .document(currentUser.getUid())
                    .collection("settings")
                    .document("base")
                    .get()
                    .addOnSuccessListener(documentSnapshot -> userSettings = documentSnapshot.toObject(SettingsModelBase.class));
        } else {
            Log.e("UserSettings", "user is null!");
        }
    }

    /**
     * Creating the instance under the class lock gives concurrent first callers one object, and
     * only one constructor load is started.
     */
    public static UserSettings getInstance() {
        synchronized (UserSettings.class) {
            if (instance == null)
                instance = new UserSettings();
        }
        return instance;
    }

    /**
     * Calls back on every branch: at once when the cache is filled or no user is signed in,
     * otherwise after the read succeeds or fails. A failed read leaves the cache null, so callers
     * check getSettings afterwards.
     */
    public void fetchSettings(Callback callback) {
        if (UserSettings.userSettings == null) {
            FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
            if (currentUser != null) {
                FirebaseFirestore.getInstance()
                        .collection("users")
                        .document(currentUser.getUid())
                        .collection("settings")
                        .document("base")
                        .get()
                        .addOnSuccessListener(documentSnapshot -> {
                            // toObject yields null when the document does not exist, so a user
                            // without stored settings ends with a null cache here.
                            userSettings = documentSnapshot.toObject(SettingsModelBase.class);
                            callback.onUpdated();
                        })
                        .addOnFailureListener(e -> callback.onUpdated());
            } else {
                callback.onUpdated();
            }
        } else {
            // With a filled cache the callback runs synchronously on the caller's thread, unlike
            // the listener paths.
            callback.onUpdated();
        }
    }

    /**
     * Only replaces the cache and writes nothing to Firestore, unlike updateSettings.
     */
    public static void setSettings(SettingsModelBase userSettings) {
        UserSettings.userSettings = userSettings;
    }

    /**
     * The cache is replaced even by null, but only a non-null value is written, and set overwrites
     * the whole base document. Success and failure are only logged, and no caller is notified.
     */
    public void updateSettings(SettingsModelBase settings) {
        UserSettings.userSettings = settings;
        if (settings != null) {
            synchronized (SettingsModelBase.class) {
                FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
                if (currentUser != null) {
                    FirebaseFirestore.getInstance()
                            .collection("users")
                            .document(currentUser.getUid())
                            .collection("settings")
                            .document("base")
                            .set(UserSettings.userSettings)
                            .addOnSuccessListener(unused -> Log.i("UserSettings", "updated Settings"))
                            .addOnFailureListener(e -> Log.e("UserSettings", "updated Settings failed"));
                }
            }
        }
    }

    public void getTableRadix(Context context, Callback callback) {
        getInstance().fetchSettings(() -> {
            // This is the default, and it is kept when a stored index cannot be read. The
            // GaliAstro build always uses Cortesi.
            Enums.Interpretation inter = Enums.Interpretation.AstroWorxNatal;
            if (Constants.VERSION == Constants.TYPE.GALIASTRO)
                inter = Enums.Interpretation.CortesiNatal;
            else if (userSettings != null) {
                try {
                    // Reads the index stored under the natal interpretation key and uses it as a
                    // position in the enum. A missing key or an out-of-range index throws, the
                    // exception is caught, and the default stays.
                    inter = Enums.Interpretation.values()[userSettings.getRadix().getOptionsInt().get(Constants.KEYS.InterpretationsNatal.getKey())];
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any language other than German forces the Cortesi interpretation, even when an
                // index was stored.
                if (!userSettings.getLanguage().equalsIgnoreCase(Enums.Language.DE.getAbbrev()))
                    inter = Enums.Interpretation.CortesiNatal;
            } else {
                // Without cached settings, the language is taken from the local default
                // preferences instead.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                Enums.Language language = Enums.Language.DE;

                try {
                    // getInt throws ClassCastException when the value was stored as a string, and
                    // the catch then looks the language up by its string form.
                    language = LanguageHelper.getLanguageByValue(prefs.getInt(Constants.KEYS.Language.getKey(), (int) Constants.KEYS.Language.getDefaultValue()));
                } catch (Exception e) {
                    language = LanguageHelper.getLanguageByString(prefs.getString(Constants.KEYS.Language.getKey(), null));
                }
                if (language != Enums.Language.DE)
                    inter = Enums.Interpretation.CortesiNatal;
            }

            // The chosen table name is published through the static DataBase field before the
            // callback runs, so the callback already sees the new value.
            DataBase.tableRadix = inter.getTableName();
            callback.onUpdated();
        });
    }

    public SettingsModelBase getSettings() {
        return userSettings;
    }

    /**
     * Tests each start point, in AW.startPoints order, against the graphic option bit mask and
     * returns the first one found. For example, an option with id 3 matches when the bit with
     * value 8 is set. When no bit matches, the AC start point is returned. Settings must already
     * be loaded.
     */
    public AW.GRAPHIC_OPTIONS getRadixStartPoint() {
        AW.GRAPHIC_OPTIONS start = AW.GRAPHIC_OPTIONS.RadixStartpointAC;
        for (AW.GRAPHIC_OPTIONS option : AW.startPoints)
            if ((userSettings.getGraphicOptions() & (1 << option.getId())) != 0) {
                start = option;
                break;
            }
        return start;
    }

    /**
     * Reads the licence document and reports it only when it has not expired. When no user is
     * signed in, the callback is never called.
     */
    public void getLicence(CallbackLicence callback) {
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser != null) {
            FirebaseFirestore.getInstance()
                    .collection("users")
                    .document(currentUser.getUid())
                    .collection("subscription")
                    .document(Constants.AW_INAPP_LICENSE)
                    .get()
                    .addOnSuccessListener(documentSnapshot -> {
                        try {
                            // A missing document yields null here. The exception on the next line
                            // is then caught and treated as no licence.
                            License lcs = documentSnapshot.toObject(License.class);
                            DateTime date = new DateTime(lcs.getExpiration_date());
                            // An expiration date already in the past counts as no licence.
                            if (date.isBefore(DateTime.now()))
                                license = null;
                            else
                                license = lcs;
                        } catch (Exception e) {
                            e.printStackTrace();
                            license = null;
                        }
                        callback.loaded(UserSettings.license);
                    })
                    .addOnFailureListener(e -> {
                        license = null;
                        callback.loaded(null);
                    });
        }
    }

    /**
     * Overwrites the licence document. The callback runs only after a successful write, so it is
     * never called on failure, with no signed-in user, or with a null licence.
     */
    public void updateLicence(License license, Callback callback) {
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser != null && license != null) {
            FirebaseFirestore.getInstance()
                    .collection("users")
                    .document(currentUser.getUid())
                    .collection("subscription")
                    .document(Constants.AW_INAPP_LICENSE)
                    .set(license)
                    .addOnSuccessListener(unused -> {
                        Log.d("UserSettings", "updated licence");
                        callback.onUpdated();
                    })
                    .addOnFailureListener(e -> Log.e("UserSettings", "could not update licence"));
        }
    }

    /**
     * Loads the base settings document and, only if it exists, caches it, applies it with
     * AW.setUserPreferences, and then applies every usersets document as an orb set. The callback
     * runs after the orb sets are applied or after an empty or failed usersets read. It does not
     * run when there is no user, the base document is missing, or that read fails.
     */
    public void setAllPreferences(Context context, Callback callback) {
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser != null) {
            final FirebaseFirestore firestore = FirebaseFirestore.getInstance();
            firestore
                    .collection("users")
                    .document(currentUser.getUid())
                    .collection("settings")
                    .document("base")
                    .get()
                    .addOnSuccessListener(documentSnapshot -> {
                        if (documentSnapshot.exists()) {
                            SettingsModelBase settings = documentSnapshot.toObject(SettingsModelBase.class);
                            UserSettings.setSettings(settings);
                            AW.setUserPreferences(context, settings);
                            firestore
                                    .collection("users")
                                    .document(currentUser.getUid())
                                    .collection("usersets")
                                    .get()
                                    .addOnSuccessListener(querySnapshot -> {
                                        if (!querySnapshot.isEmpty()) {
                                            // The single worker only posts to the main looper, so
                                            // the orb sets are applied and the callback runs on
                                            // the main thread.
                                            ExecutorService executor = Executors.newSingleThreadExecutor();
                                            Handler handler = new Handler(Looper.getMainLooper());
                                            executor.execute(() -> handler.post(() -> {
                                                for (QueryDocumentSnapshot document : querySnapshot)
                                                    AW.setAspectOrbs(document.toObject(OrbSetModel.class));
                                                callback.onUpdated();
                                            }));
                                            // Shutting down right after the one submitted task
                                            // lets the worker thread end once it has posted.
                                            executor.shutdown();
                                        } else {
                                            callback.onUpdated();
                                        }
                                    })
                                    .addOnFailureListener(e -> {
                                        e.printStackTrace();
                                        callback.onUpdated();
                                    });
                        }
                    });
        }
    }

    /**
     * Clearing the cache makes the next fetchSettings read from Firestore again.
     */
    public void resetSettings() {
        userSettings = null;
    }
}
