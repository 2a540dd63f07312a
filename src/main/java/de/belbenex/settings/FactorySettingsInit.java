/*
 * Seeds Firestore with factory defaults and copies them into a new user's account.
 * insertInitialFactorySettingsOutsideUserTable builds the base settings and four orb sets locally
 * and writes them under factory_settings. createUserTables reads them back, fills in local
 * defaults, and writes the base settings and all orb sets under the user's document. Its three
 * asynchronous successes increment a shared counter, and the Callback fires when that counter
 * reaches 3; setCharttypeOptions turns each chart type's key defaults into typed option maps.
 */
package de.belbenex.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.WriteBatch;

import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.models.OrbSetModel;
import de.belbenex.astrolib.models.Place;
import de.belbenex.constants.Constants;
import de.belbenex.utils.DataBase;
import de.belbenex.utils.Enums;
import de.belbenex.utils.Location;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class FactorySettingsInit {
    static String TAG = "FactorySettingsInit";
    SettingsModelBase baseSettings;
    HashMap<String, OrbSetModel> orbsets;
    /**
     * Counts successful steps of createUserTables: fetching the base settings, writing them for
     * the user, and committing the orb set batch; no shown method resets it.
     */
    int tasksCompleted = 0;

    public FactorySettingsInit() {
    }

    /**
     * Also keeps the built base settings and orb sets in the fields, so getBaseSettings and
     * getOrbsets return them afterwards.
     */
    public void insertInitialFactorySettingsOutsideUserTable(Context context, String language) {
        this.baseSettings = new SettingsModelBase(context, language);
        this.orbsets = this.getBaseOrbsets();

        FirebaseFirestore db = FirebaseFirestore.getInstance();
        // Not awaited: the outcome is only logged, and the orb set batch below is issued
        // independently.
        db.collection("factory_settings").document("base").set(this.baseSettings)
                .addOnSuccessListener(aVoid -> Log.i("Start", "inserted base settings"))
                .addOnFailureListener(e -> Log.i("Start", "could not insert base settings: " + e.toString()));
        CollectionReference orbsetsRef = db.collection("factory_settings").document("usersets").collection("orbsets");
        // A write batch commits all orb set documents together or none of them, each stored under
        // its map key.
        WriteBatch batch = db.batch();
        this.orbsets.forEach((k, v) -> {
            DocumentReference docRef = orbsetsRef.document(k);
            batch.set(docRef, v);
        });
        batch.commit()
                .addOnSuccessListener(aVoid -> Log.i("Start", "inserted default orbs"))
                .addOnFailureListener(e -> Log.i("Start", "could not insert default orbs: " + e.toString()));
    }

    public void createUserTables(FirebaseUser user, FactorySettingsInit.Callback callback, Context context) {
        Log.d(FactorySettingsInit.TAG, "createUserTables");
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        // The base settings chain and the orb set chain below run in parallel, so either may
        // finish first.
        db.collection("factory_settings").document("base").get()
                .addOnSuccessListener(documentSnapshot -> {
                    this.tasksCompleted++;
                    // The base write has not started at this point, so the count here is at most 2
                    // and the callback can only fire from one of the two write listeners.
                    this.checkStateAndCallback(callback);
                    // The stored document is mapped onto SettingsModelBase; the lines below then
                    // overwrite fields with local preferences and key defaults before the copy is
                    // written for the user.
                    this.baseSettings = documentSnapshot.toObject(SettingsModelBase.class);
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                    // Taken from the app's default shared preferences, falling back to "de", and
                    // lowercased.
                    this.baseSettings.setLanguage(preferences.getString("language_list", "de").toLowerCase());
                    this.baseSettings.setDefaultCountry(Constants.KEYS.Country.getDefaultValue().toString());
                    // The default place comes from the data database (copied first if an older
                    // version left none), with its names in the new account's language.
                    DataBase.initDataDBIfMissing(context);
                    UserSettings.setSettings(this.baseSettings);
                    // The default place is built from the location whose id is AW.ID_OF_MUNICH;
                    // its city id is cast to int for Place.
                    Location defaultLocation = new Location(AW.ID_OF_MUNICH, context);
                    this.baseSettings.setDefaultPlace(new Place((int) defaultLocation.getCityID(), defaultLocation.getCity(), defaultLocation.getRegion(), defaultLocation.getCountry(), defaultLocation.getIso(), defaultLocation.getLatitude(), defaultLocation.getLongitude(), defaultLocation.getTimezone(), 0));
                    this.baseSettings.setDefaultHousesystem((Integer) Constants.KEYS.Housesystem.getDefaultValue());
                    // Boolean key defaults are stored as 1 or 0 in these int fields.
                    this.baseSettings.setChartlistNameOrder((Boolean) Constants.KEYS.ShowFirstnameFirst.getDefaultValue() ? 1 : 0);
                    this.baseSettings.setChartlistSortBy((Boolean) Constants.KEYS.SortByFirstname.getDefaultValue() ? 1 : 0);
                    this.baseSettings.setChartlistSignFormat((Boolean) Constants.KEYS.DisplaySignImageInList.getDefaultValue() ? 1 : 0);
                    this.baseSettings.setChartlistShowNative((Boolean) Constants.KEYS.ShowNative.getDefaultValue());
                    // Each chart type gets its own key list, and setCharttypeOptions replaces that
                    // chart type's option maps with new ones.
                    this.setCharttypeOptions(baseSettings.getRadix(), Arrays.asList(Constants.KEYS.PlanetsRadix, Constants.KEYS.PlanetsAspectarian, Constants.KEYS.AspectsRadix, Constants.KEYS.AspectsAspectarian, Constants.KEYS.InterpretationsNatal));
                    this.setCharttypeOptions(baseSettings.getTransits(), Arrays.asList(Constants.KEYS.PlanetsTransitsRadix, Constants.KEYS.PlanetsTransitsAspectarian, Constants.KEYS.AspectsTransitsRadix, Constants.KEYS.AspectsTransitsAspectarian));
                    this.baseSettings.getTransits().setShowHouses((Boolean) Constants.KEYS.TransitsDrawHouses.getDefaultValue());
                    this.baseSettings.getTransits().setReferencePlace(Enums.Locations.ResidenceLocation.ordinal());
                    this.setCharttypeOptions(baseSettings.getReturnCharts(), Arrays.asList(Constants.KEYS.PlanetsSolarRadix, Constants.KEYS.PlanetsSolarAspectarian, Constants.KEYS.AspectsSolarRadix, Constants.KEYS.AspectsSolarAspectarian));
                    this.baseSettings.getReturnCharts().setReferencePlace(Enums.Locations.ResidenceLocation.ordinal());
                    this.setCharttypeOptions(baseSettings.getAstrotime(), Arrays.asList(Constants.KEYS.PlanetsAstrotimeRadix, Constants.KEYS.PlanetsAstrotimeAspectarian, Constants.KEYS.AspectsAstrotimeRadix, Constants.KEYS.AspectsAstrotimeAspectarian));
                    // Must come after setCharttypeOptions for the same chart type, since that call
                    // installs fresh maps and would drop an entry put in earlier.
                    this.baseSettings.getAstrotime().getOptionsInt().put(Constants.KEYS.AstrotimeMode.getKey(), 1);
                    this.setCharttypeOptions(baseSettings.getSynastry(), Arrays.asList(Constants.KEYS.PlanetsSynastryRadix, Constants.KEYS.PlanetsSynastryAspectarian, Constants.KEYS.AspectsSynastryRadix, Constants.KEYS.AspectsSynastryAspectarian));
                    this.setCharttypeOptions(baseSettings.getCompcomb(), Arrays.asList(Constants.KEYS.PlanetsComparesRadix, Constants.KEYS.PlanetsComparesAspectarian, Constants.KEYS.AspectsComparesRadix, Constants.KEYS.AspectsComparesAspectarian));
                    this.baseSettings.getCompcomb().getOptionsInt().put(Constants.KEYS.CompositMode.getKey(), 1);
                    this.setCharttypeOptions(baseSettings.getDirprog(), Arrays.asList(Constants.KEYS.PlanetsProgDirectionsRadix, Constants.KEYS.PlanetsProgDirectionsAspectarian, Constants.KEYS.AspectsProgDirectionsRadix, Constants.KEYS.AspectsProgDirectionsAspectarian));
                    this.baseSettings.getCompcomb().setShowHouses(true);
                    this.setCharttypeOptions(baseSettings.getMirrorpoints(), Arrays.asList(Constants.KEYS.PlanetsMirrorPointsRadix, Constants.KEYS.PlanetsMirrorPointsAspectarian, Constants.KEYS.AspectsMirrorPointsRadix, Constants.KEYS.AspectsMirrorPointsAspectarian));
                    this.baseSettings.getMirrorpoints().getOptionsInt().put(Constants.KEYS.MirrorAxe.getKey(), AW.MirrorAxe.AR_LI_0.ordinal());
                    this.baseSettings.getMirrorpoints().setShowHouses(true);
                    this.baseSettings.setAlternativePlanetSigns(AW.getFactoryAlternateSigns());
                    // The Integer default is used as an index into AW.FONT.values(), and that
                    // font's file name without directory or extension is stored.
                    this.baseSettings.setSymbolFont(AW.FONT.values()[(Integer) Constants.KEYS.FontSymbols.getDefaultValue()].getFilenameNoDirExt());
                    this.baseSettings.setGraphicOptions(Constants.GRAPHIC_OPTIONS_2);
                    this.baseSettings.setLilithMode((Integer) Constants.KEYS.Lilith.getDefaultValue());
                    this.baseSettings.setLunarNodeMode((Integer) Constants.KEYS.MeanNode.getDefaultValue());
                    this.baseSettings.setPartOfFortuneMode((Integer) Constants.KEYS.GP.getDefaultValue());
                    this.baseSettings.setCalcModelMode((Integer) Constants.KEYS.CalculationMode.getDefaultValue());
                    this.baseSettings.setCalcuationOrbMode((Integer) Constants.KEYS.OrbCalculationMode.getDefaultValue());
                    this.baseSettings.setRulerMode(1);
                    this.baseSettings.setPlanetIntoHouseMode((Integer) Constants.KEYS.PlanetInHouse.getDefaultValue());
                    this.baseSettings.setPlanetIntoHouseUnit((Integer) Constants.KEYS.PlanetInNextHouseUnit.getDefaultValue());
                    this.baseSettings.setPlanetIntoHouseValue((Integer) Constants.KEYS.PlanetInNextHouseValue.getDefaultValue());
                    this.baseSettings.setLicencing((Boolean)Constants.KEYS.Licencing.getDefaultValue());

                    // Stores the finished settings under the user's uid; only success here counts,
                    // while a failure is logged and the callback then never fires.
                    db.collection("users").document(user.getUid()).collection("settings").document("base").set(this.baseSettings)
                            .addOnSuccessListener((aVoid) -> {
                                Log.i(FactorySettingsInit.TAG, "inserted initial baseSettings");
                                ++this.tasksCompleted;
                                this.checkStateAndCallback(callback);
                            })
                            .addOnFailureListener(e -> {
                                Log.e(FactorySettingsInit.TAG, "failed to set initial base settings");
                                e.printStackTrace();
                            });
                })
                .addOnFailureListener(e -> {
                    Log.e(FactorySettingsInit.TAG, "failed to fetch initial base settings");
                    e.printStackTrace();
                });
        db.collection("factory_settings").document("usersets").collection("orbsets").get()
                .addOnSuccessListener(queryDocumentSnapshots -> {
                    WriteBatch batch = db.batch();
                    queryDocumentSnapshots.getDocuments().forEach((doc) -> {
                        // Each factory orb set document is copied with its own id and data into
                        // the user's usersets collection, all in one batch.
                        batch.set(db.collection("users").document(user.getUid()).collection("usersets").document(doc.getId()), Objects.requireNonNull(doc.getData()));
                    });
                    batch.commit()
                            .addOnSuccessListener(taskReference -> {
                                // Incremented only when the batch commits; the completion listener
                                // below logs in either case.
                                ++this.tasksCompleted;
                                this.checkStateAndCallback(callback);
                                Log.i(FactorySettingsInit.TAG, "inserted initial orbsets");
                            })
                            .addOnFailureListener(e -> Log.e(FactorySettingsInit.TAG, "failed to set initial orbsets"))
                            .addOnCompleteListener(task -> Log.i(FactorySettingsInit.TAG, "insert initial orbsets completed"));
                })
                .addOnFailureListener(e -> {
                    Log.e(FactorySettingsInit.TAG, "failed to fetch initial orbsets");
                    e.printStackTrace();
                });
    }

    /**
     * Sorts each key's default by its runtime type: Integer goes into the int map, Boolean also
     * goes there as 1 or 0, Double goes into the double map and String into the string map.
     * Defaults of any other type, or null, are skipped. The three maps then replace the chart
     * type's existing ones; for example, a Boolean default true is stored as 1.
     */
    private void setCharttypeOptions(SettingsModelCharttype charttype, List<Constants.KEYS> keys) {
        HashMap<String, Integer> ii = new HashMap<>();
        HashMap<String, Double> dd = new HashMap<>();
        HashMap<String, String> ss = new HashMap<>();

        for (Constants.KEYS key : keys) {
            if (key.getDefaultValue() instanceof Integer) {
                ii.put(key.getKey(), (int) key.getDefaultValue());
            } else if (key.getDefaultValue() instanceof Boolean) {
                boolean def = (boolean) key.getDefaultValue();
                ii.put(key.getKey(), def ? 1 : 0);
            } else if (key.getDefaultValue() instanceof Double) {
                dd.put(key.getKey(), (double) key.getDefaultValue());
            } else if (key.getDefaultValue() instanceof String) {
                ss.put(key.getKey(), (String) key.getDefaultValue());
            }
        }

        charttype.setOptionsInt(ii);
        charttype.setOptionsDbl(dd);
        charttype.setOptionsStr(ss);
    }


    private void checkStateAndCallback(FactorySettingsInit.Callback callback) {
        // The count only rises through three increments, so equality with 3 fires the callback at
        // most once, from the step that finishes last.
        if (this.tasksCompleted == 3) {
            callback.created();
        }

    }

    /**
     * Builds a fresh map on each call: the radix defaults plus flat sets for 4, 2 and 1 degrees,
     * keyed by the names also used as their document ids.
     */
    public HashMap<String, OrbSetModel> getBaseOrbsets() {
        HashMap<String, OrbSetModel> orbsets = new HashMap<>();
        orbsets.put("DEFAULTS_ORBS_RADIX", OrbSetModel.getSystemDefaultRadix());
        orbsets.put("DEFAULTS_ORBS_4DEGREE", OrbSetModel.getSystemDefaultForDegree("DEFAULTS_ORBS_4DEGREE", 4d));
        orbsets.put("DEFAULTS_ORBS_2DEGREE", OrbSetModel.getSystemDefaultForDegree("DEFAULTS_ORBS_2DEGREE", 2d));
        orbsets.put("DEFAULTS_ORBS_1DEGREE", OrbSetModel.getSystemDefaultForDegree("DEFAULTS_ORBS_1DEGREE", 1d));
        return orbsets;
    }

    /**
     * Null until one of the two flows above has set it; during createUserTables it is set only
     * once the fetch succeeds.
     */
    public SettingsModelBase getBaseSettings() {
        return this.baseSettings;
    }

    public HashMap<String, OrbSetModel> getOrbsets() {
        return this.orbsets;
    }

    /**
     * Implemented by the caller of createUserTables; created() runs inside the listener of
     * whichever counted step finished last.
     */
    public interface Callback {
        void created();
    }
}
