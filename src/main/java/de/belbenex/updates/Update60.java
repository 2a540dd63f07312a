/*
 * Migrates an older install's data into the Firestore-based model: custom orb sets from a JSON
 * file, display settings built from a factory settings document with local colors, emphasis and
 * SharedPreferences values layered on top, and chart files from a public Documents folder. The
 * constructor starts these three steps in that order, and each one reports through Callback.
 * orbsCreated follows a committed orb batch, settingsCreated follows the fetched and overlaid
 * factory document, and chartsImported follows the start of the chart parsing tasks. Orb sets and
 * charts are written under the signed-in user's document, so without a signed-in user neither is
 * stored and orbsCreated is never called. Old settings files come from the app's private files
 * folder, and charts come from external storage.
 */
package de.belbenex.updates;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.WriteBatch;
import com.google.gson.Gson;

import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.models.ChartData;
import de.belbenex.astrolib.models.ChartModel;
import de.belbenex.astrolib.models.OrbSetModel;
import de.belbenex.astrolib.models.OrbsetPlanetValueModel;
import de.belbenex.astrolib.models.Place;
import de.belbenex.constants.Constants;
import de.belbenex.settings.SettingsModelBase;
import de.belbenex.settings.SettingsModelCharttype;
import de.belbenex.settings.SettingsModelPlanet;
import de.belbenex.settings.UserSettings;
import de.belbenex.utils.Enums;
import de.belbenex.utils.FetchChartsFromFolderAsync;
import de.belbenex.utils.LanguageHelper;
import de.belbenex.utils.License;
import de.belbenex.utils.Location;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The context and preferences fields used by the readers below are inherited from UpdateInit.
 */
public class Update60 extends UpdateInit {
    private static final String TAG = "Update60";

    /**
     * All migration work starts here. chartsImported is called synchronously before the
     * constructor returns, while settingsCreated and orbsCreated come from Firestore listeners and
     * may arrive later or not at all. The orb file is read on the calling thread before the
     * Firestore writes are queued.
     */
    public Update60(Context context, Callback callback) {
        super(context);
        userOrbsFromPreferences(callback);
        userSettingsFromPreferences(callback);
        readChartsFromFolder(callback);
    }

    /**
     * Adds nothing to UpdateInit; the constructor has already started every step of this
     * migration.
     */
    @Override
    public void execute() {
        super.execute();
    }

    /**
     * The UTF-8 text of a file in the app's files folder, where the old version kept its settings.
     */
    private String readFile(String name) throws IOException {
        try (InputStream is = context.openFileInput(name)) {
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            return new String(buffer, StandardCharsets.UTF_8);
        }
    }

    /**
     * Always returns three orb sets in the order radix, forecast (2-degree default), synastry
     * (4-degree default). A missing or unparsable file leaves the system defaults untouched.
     */
    private ArrayList<OrbSetModel> getOrbsFromJSON() {
        ArrayList<OrbSetModel> orbSetModels = new ArrayList<>();
        OrbSetModel orbSetModelRadix = OrbSetModel.getSystemDefaultRadix();
        OrbSetModel orbSetModelForecast = OrbSetModel.getSystemDefaultForDegree("DEFAULTS_ORBS_2DEGREE", 2.0);
        OrbSetModel orbSetModelSynastry = OrbSetModel.getSystemDefaultForDegree("DEFAULTS_ORBS_4DEGREE", 4.0);
        File userSettings   = new File(context.getFilesDir(), "orbis.astroworx");
        if(userSettings.exists()) {
            try {
                JSONArray jsonUserSettings = new JSONArray(readFile("orbis.astroworx"));
                int count = jsonUserSettings.length();
                ArrayList<OrbsetPlanetValueModel> orbsetPlanetValueModelRadix = new ArrayList<>();
                ArrayList<OrbsetPlanetValueModel> orbsetPlanetValueModelForecast = new ArrayList<>();
                ArrayList<OrbsetPlanetValueModel> orbsetPlanetValueModelSynastry = new ArrayList<>();
                // Entry z of the JSON array becomes value model z in all three lists, and its orbs
                // are filled in order. For example, an entry with "orbisRadix": [8.0, 6.0] gives
                // radix model z the orbs 8.0 and 6.0.
                for(int z = 0; z < count; z++) {
                    orbsetPlanetValueModelRadix.add(new OrbsetPlanetValueModel(z, new ArrayList<>()));
                    orbsetPlanetValueModelForecast.add(new OrbsetPlanetValueModel(z, new ArrayList<>()));
                    orbsetPlanetValueModelSynastry.add(new OrbsetPlanetValueModel(z, new ArrayList<>()));
                    // Value model z is added before parsing, so an entry lacking one of the three
                    // keys still leaves a model, holding whatever orbs were read before the
                    // failure, and the loop goes on with the next entry.
                    try {
                        JSONObject orbsets = jsonUserSettings.getJSONObject(z);
                        JSONArray orbisRadix = orbsets.getJSONArray("orbisRadix");
                        for (int j = 0, length = orbisRadix.length(); j < length; j++) {
                            orbsetPlanetValueModelRadix.get(z).getOrbs().add(orbisRadix.getDouble(j));
                        }
                        JSONArray orbisForecast = orbsets.getJSONArray("orbisForecast");
                        for (int j = 0, length = orbisForecast.length(); j < length; j++) {
                            orbsetPlanetValueModelForecast.get(z).getOrbs().add(orbisForecast.getDouble(j));
                        }
                        JSONArray orbisSynastry = orbsets.getJSONArray("orbisSynastry");
                        for (int j = 0, length = orbisSynastry.length(); j < length; j++) {
                            orbsetPlanetValueModelSynastry.get(z).getOrbs().add(orbisSynastry.getDouble(j));
                        }
                        // Runs once per fully parsed entry, each time with the same three growing
                        // lists. If no entry parses, setBase is never called and the defaults keep
                        // their own base.
                        orbSetModelRadix.setBase(orbsetPlanetValueModelRadix);
                        orbSetModelForecast.setBase(orbsetPlanetValueModelForecast);
                        orbSetModelSynastry.setBase(orbsetPlanetValueModelSynastry);
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                }
            } catch (JSONException | IOException jsonException) {
                jsonException.printStackTrace();
            }
        }
        orbSetModels.add(orbSetModelRadix);
        orbSetModels.add(orbSetModelForecast);
        orbSetModels.add(orbSetModelSynastry);
        return orbSetModels;
    }

    /**
     * Sets the color of each object of the group named by "forID", compared case-insensitively,
     * on the entry at its id or ordinal, where the readers look for it.
     * Colors are keyed by the id or ordinal written as a string, and unknown groups are ignored. A
     * missing file leaves the model unchanged. Parse errors are logged, while I/O errors are
     * rethrown unchecked.
     */
    private SettingsModelBase getColorsFromJSON(SettingsModelBase settingsModelBase) {
        File colors     = new File(context.getFilesDir(), "colors_galiastro.astroworx");
        if(colors.exists()) {
            try {
                String json = readFile("colors_galiastro.astroworx");
                JSONArray jsonColors = new JSONArray(json);
                for(int z = 0, size = jsonColors.length(); z < size; z++) {
                    try {
                        JSONObject object = jsonColors.getJSONObject(z);
                        if(object.getString("forID").equalsIgnoreCase("planets")) {
                            for (AW.PLANETS planet : AW.PLANETS.values()) {
                                settingsModelBase.getPlanets().get(planet.getPlanetId()).setColor(object.getString(String.valueOf(planet.getPlanetId())));
                            }
                        } else if(object.getString("forID").equalsIgnoreCase("signs")) {
                            for (AW.SIGNS sign : AW.SIGNS.values()) {
                                settingsModelBase.getZodiacsigns().get(sign.getSignId()).setColor(object.getString(String.valueOf(sign.getSignId())));
                            }
                        } else if(object.getString("forID").equalsIgnoreCase("aspects")) {
                            for (AW.ASPECTS aspect : AW.ASPECTS.values()) {
                                settingsModelBase.getAspects().get(aspect.getAspectId()).setColor(object.getString(String.valueOf(aspect.getAspectId())));
                            }
                        } else if(object.getString("forID").equalsIgnoreCase("elements")) {
                            for (AW.ELEMENT element : AW.ELEMENT.values()) {
                                settingsModelBase.getElements().get(element.ordinal()).setColor(object.getString(String.valueOf(element.ordinal())));
                            }
                        } else if(object.getString("forID").equalsIgnoreCase("qualities")) {
                            for (AW.QUALITY quality : AW.QUALITY.values()) {
                                settingsModelBase.getQualities().get(quality.ordinal()).setColor(object.getString(String.valueOf(quality.ordinal())));
                            }
                        } else if(object.getString("forID").equalsIgnoreCase("energies")) {
                            for (AW.ENERGIES energy : AW.ENERGIES.values()) {
                                settingsModelBase.getEnergies().get(energy.ordinal()).setColor(object.getString(String.valueOf(energy.ordinal())));
                            }
                        } else if(object.getString("forID").equalsIgnoreCase("quadrants")) {
                            for (AW.QUADRANTS quadrant : AW.QUADRANTS.values()) {
                                settingsModelBase.getQuadrants().get(quadrant.ordinal()).setColor(object.getString(String.valueOf(quadrant.ordinal())));
                            }
                        }
                    } catch(JSONException error) {
                        // A missing key stops only the current group. Colors already set for
                        // that group stay.
                        error.printStackTrace();
                    }
                }
            } catch(JSONException error) {
                error.printStackTrace();
            } catch(IOException exception) {
                throw new RuntimeException(exception);
            }
        }
        return settingsModelBase;
    }

    /**
     * planetId is used directly as a position in getPlanets(), as for the colors. This step runs
     * after getColorsFromJSON (see userSettingsFromPreferences).
     */
    private SettingsModelBase getEmphasisFromJSON(SettingsModelBase settingsModelBase) {
        File emphasis     = new File(context.getFilesDir(), "emphasis.astroworx");
        if(emphasis.exists()) {
            try {
                String json = readFile("emphasis.astroworx");
                JSONArray jsonEmphasis = new JSONArray(json);
                // Loops over the number of planets, not the array length. Extra JSON entries are
                // ignored, and if the array is shorter, getJSONObject throws for the missing
                // indexes, which is logged per index.
                for(int z = 0, length = AW.PLANETS.values().length; z < length; z++) {
                    try {
                        JSONObject object = jsonEmphasis.getJSONObject(z);
                        // "emphasis" feeds the sign emphasis and "emphasish" the house emphasis.
                        // The cast assumes every planet entry is a SettingsModelPlanet.
                        int planetId = object.getInt("planetId");
                        ((SettingsModelPlanet) settingsModelBase.getPlanets().get(planetId)).setEmphasisInSign(object.getInt("emphasis"));
                        ((SettingsModelPlanet) settingsModelBase.getPlanets().get(planetId)).setEmphasisInHouse(object.getInt("emphasish"));
                    } catch(JSONException error) {
                        error.printStackTrace();
                    }
                }
            } catch (JSONException error) {
                error.printStackTrace();
            } catch (IOException exception) {
                throw new RuntimeException(exception);
            }
        }
        return settingsModelBase;
    }

    /**
     * Overlays the old SharedPreferences values on the factory model and returns the same object.
     * Boolean preferences stored as flags become 1 or 0 where the model keeps ints.
     */
    private SettingsModelBase getUserPreferences(SettingsModelBase settingsModelBase) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Enums.Language language = Enums.Language.DE;
        // The language may be stored as an int or as a string. getInt throws ClassCastException
        // when a string is stored under the key, so the catch reads it again as a string.
        try {
            language = LanguageHelper.getLanguageByValue(prefs.getInt(Constants.KEYS.Language.getKey(), (Integer) Constants.KEYS.Language.getDefaultValue()));
        } catch (Exception exception) {
            language = LanguageHelper.getLanguageByString(prefs.getString(Constants.KEYS.Language.getKey(), null));
        }
        settingsModelBase.setLanguage(language.getAbbrev());
        // The default country is always the constant's default, never a stored preference.
        settingsModelBase.setDefaultCountry(Constants.KEYS.Country.getDefaultValue().toString());
        // The preference holds an index into AW.HOUSES, while the model stores that house's id. An
        // index outside the enum's range throws.
        settingsModelBase.setDefaultHousesystem(AW.HOUSES.values()[prefs.getInt(Constants.KEYS.Housesystem.getKey(), (Integer) Constants.KEYS.Housesystem.getDefaultValue())].getHouseID());
        settingsModelBase.setChartlistNameOrder(prefs.getBoolean(Constants.KEYS.ShowFirstnameFirst.getKey(), (Boolean) Constants.KEYS.ShowFirstnameFirst.getDefaultValue()) ? 1 : 0);
        settingsModelBase.setChartlistSortBy(prefs.getBoolean(Constants.KEYS.SortByFirstname.getKey(), (Boolean) Constants.KEYS.SortByFirstname.getDefaultValue()) ? 1 : 0);
        settingsModelBase.setChartlistSignFormat(prefs.getBoolean(Constants.KEYS.DisplaySignImageInList.getKey(), (Boolean) Constants.KEYS.DisplaySignImageInList.getDefaultValue()) ? 1 : 0);
        settingsModelBase.setChartlistShowNative(prefs.getBoolean(Constants.KEYS.ShowNative.getKey(), (Boolean) Constants.KEYS.ShowNative.getDefaultValue()));

        //set the charttype options
        setCharttypeOptions(settingsModelBase.getRadix(), Arrays.asList(Constants.KEYS.PlanetsRadix, Constants.KEYS.PlanetsAspectarian, Constants.KEYS.AspectsRadix, Constants.KEYS.AspectsAspectarian, Constants.KEYS.InterpretationsNatal));
        setCharttypeOptions(settingsModelBase.getTransits(), Arrays.asList(Constants.KEYS.PlanetsTransitsRadix, Constants.KEYS.PlanetsTransitsAspectarian, Constants.KEYS.AspectsTransitsRadix, Constants.KEYS.AspectsTransitsAspectarian));
        settingsModelBase.getTransits().setShowHouses(prefs.getBoolean(Constants.KEYS.TransitsDrawHouses.getKey(),  (Boolean) Constants.KEYS.TransitsDrawHouses.getDefaultValue()));
        settingsModelBase.getTransits().setReferencePlace(prefs.getInt(Constants.KEYS.TransitsLocation.getKey(), Enums.Locations.ResidenceLocation.ordinal()));
        setCharttypeOptions(settingsModelBase.getReturnCharts(), Arrays.asList(Constants.KEYS.PlanetsSolarRadix, Constants.KEYS.PlanetsSolarAspectarian, Constants.KEYS.AspectsSolarRadix, Constants.KEYS.AspectsSolarAspectarian));
        settingsModelBase.getReturnCharts().setReferencePlace(prefs.getInt(Constants.KEYS.SolarLocation.getKey(), Enums.Locations.ResidenceLocation.ordinal()));
        setCharttypeOptions(settingsModelBase.getAstrotime(), Arrays.asList(Constants.KEYS.PlanetsAstrotimeRadix, Constants.KEYS.PlanetsAstrotimeAspectarian, Constants.KEYS.AspectsAstrotimeRadix, Constants.KEYS.AspectsAstrotimeAspectarian));
        // With nothing stored, astrotime mode defaults to 1 (true).
        settingsModelBase.getAstrotime().getOptionsInt().put(Constants.KEYS.AstrotimeMode.getKey(), prefs.getBoolean(Constants.KEYS.AstrotimeMode.getKey(), true) ? 1 : 0);
        Location astrotimeLocation = null;
        // A stored place is a Gson JSON form of Location. Without one, the Munich location is
        // used.
        if(prefs.contains(Constants.KEYS.AstrotimePlace.getKey())) {
            String strLocation = prefs.getString(Constants.KEYS.AstrotimePlace.getKey(), new Location(AW.ID_OF_MUNICH, context).toString());
            Gson gson = new Gson();
            astrotimeLocation = gson.fromJson(strLocation, Location.class);
        } else {
            astrotimeLocation = new Location(AW.ID_OF_MUNICH, context);
        }
        // The astrotime location also becomes the model's default place, with its city id narrowed
        // to int.
        settingsModelBase.setDefaultPlace(new Place((int) astrotimeLocation.getCityID(), astrotimeLocation.getCity(), astrotimeLocation.getRegion(), astrotimeLocation.getCountry(), astrotimeLocation.getIso(), astrotimeLocation.getLatitude(), astrotimeLocation.getLongitude(), astrotimeLocation.getTimezone(), 0));
        setCharttypeOptions(settingsModelBase.getSynastry(), Arrays.asList(Constants.KEYS.PlanetsSynastryRadix, Constants.KEYS.PlanetsSynastryAspectarian, Constants.KEYS.AspectsSynastryRadix, Constants.KEYS.AspectsSynastryAspectarian));
        setCharttypeOptions(settingsModelBase.getCompcomb(), Arrays.asList(Constants.KEYS.PlanetsComparesRadix, Constants.KEYS.PlanetsComparesAspectarian, Constants.KEYS.AspectsComparesRadix, Constants.KEYS.AspectsComparesAspectarian));
        settingsModelBase.getCompcomb().getOptionsInt().put(Constants.KEYS.CompositMode.getKey(), prefs.getBoolean(Constants.KEYS.CompositMode.getKey(), true) ? 1 : 0);
        setCharttypeOptions(settingsModelBase.getDirprog(), Arrays.asList(Constants.KEYS.PlanetsProgDirectionsRadix, Constants.KEYS.PlanetsProgDirectionsAspectarian, Constants.KEYS.AspectsProgDirectionsRadix, Constants.KEYS.AspectsProgDirectionsAspectarian));
        settingsModelBase.getDirprog().setShowHouses(prefs.getBoolean(Constants.KEYS.ProgDirectionsDrawHouses.getKey(), true));
        setCharttypeOptions(settingsModelBase.getMirrorpoints(), Arrays.asList(Constants.KEYS.PlanetsMirrorPointsRadix, Constants.KEYS.PlanetsMirrorPointsAspectarian, Constants.KEYS.AspectsMirrorPointsRadix, Constants.KEYS.AspectsMirrorPointsAspectarian));
        settingsModelBase.getMirrorpoints().getOptionsInt().put(Constants.KEYS.MirrorAxe.getKey(), prefs.getInt(Constants.KEYS.MirrorAxe.getKey(), AW.MirrorAxe.AR_LI_0.ordinal()));
        settingsModelBase.getMirrorpoints().setShowHouses(prefs.getBoolean(Constants.KEYS.MirrorPointsDrawHouses.getKey(), true));
        settingsModelBase.setAlternativePlanetSigns(prefs.getInt(Constants.KEYS.AlternateSigns.getKey(), AW.getFactoryAlternateSigns()));
        // Like the house system, the stored value is an index into AW.FONT, and the model keeps
        // that font's file name without directory or extension.
        settingsModelBase.setSymbolFont(AW.FONT.values()[prefs.getInt(Constants.KEYS.FontSymbols.getKey(), (Integer) Constants.KEYS.FontSymbols.getDefaultValue())].getFilenameNoDirExt());
        settingsModelBase.setGraphicOptions(prefs.getInt(Constants.KEYS.GraphicOptions.getKey(), Constants.GRAPHIC_OPTIONS_2));
        settingsModelBase.setLilithMode(prefs.getInt(Constants.KEYS.Lilith.getKey(), (Integer) Constants.KEYS.Lilith.getDefaultValue()));
        settingsModelBase.setLunarNodeMode(prefs.getInt(Constants.KEYS.MeanNode.getKey(), (Integer) Constants.KEYS.MeanNode.getDefaultValue()));
        settingsModelBase.setPartOfFortuneMode(prefs.getInt(Constants.KEYS.GP.getKey(), (Integer) Constants.KEYS.GP.getDefaultValue()));
        settingsModelBase.setCalcModelMode(prefs.getInt(Constants.KEYS.CalculationMode.getKey(), (Integer) Constants.KEYS.CalculationMode.getDefaultValue()));
        settingsModelBase.setCalcuationOrbMode(prefs.getInt(Constants.KEYS.OrbCalculationMode.getKey(), (Integer) Constants.KEYS.OrbCalculationMode.getDefaultValue()));
        settingsModelBase.setRulerMode(prefs.getBoolean(Constants.KEYS.ModernRuler.getKey(), (Boolean) Constants.KEYS.ModernRuler.getDefaultValue()) ? 1 : 0);
        settingsModelBase.setPlanetIntoHouseMode(prefs.getInt(Constants.KEYS.PlanetInHouse.getKey(), (Integer) Constants.KEYS.PlanetInHouse.getDefaultValue()));
        settingsModelBase.setPlanetIntoHouseUnit(prefs.getInt(Constants.KEYS.PlanetInNextHouseUnit.getKey(), (Integer) Constants.KEYS.PlanetInNextHouseUnit.getDefaultValue()));
        settingsModelBase.setPlanetIntoHouseValue(prefs.getInt(Constants.KEYS.PlanetInNextHouseValue.getKey(), (Integer) Constants.KEYS.PlanetInNextHouseValue.getDefaultValue()));
        // The licence is not put on the model. It is parsed with Gson and handed to the
        // UserSettings singleton with an empty completion callback, and only when a string is
        // present.
        String licenceString = prefs.getString(Constants.KEYS.LicencingValues.getKey(), (String) Constants.KEYS.LicencingValues.getDefaultValue());
        if(licenceString != null) {
            Gson gson = new Gson();
            License licence = gson.fromJson(licenceString, License.class);
            UserSettings.getInstance().updateLicence(licence, () -> {
            });
        }
        settingsModelBase.setLicencing(prefs.getBoolean(Constants.KEYS.Licencing.getKey(), (Boolean) Constants.KEYS.Licencing.getDefaultValue()));
        return settingsModelBase;
    }

    /**
     * Called once per chart parsed by FetchChartsFromFolderAsync. add() creates a new auto-id
     * document each time, so importing the same folder twice stores the charts twice. Without a
     * signed-in user the chart is dropped.
     */
    private void importChartsToFirebaseDB(ChartData chartData) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if(user != null) {
            FirebaseFirestore.getInstance().collection("users").document(user.getUid()).collection("charts").add(new ChartModel().createFromChartData(true, chartData, DateTime.now())).addOnSuccessListener(documentReference -> Log.d(TAG, "inserted " + chartData.getName()));
        }
    }

    /**
     * Looks in the public Documents directory under Constants.DIR_NAME and starts one async parse
     * task per chart file. Each parsed chart goes to importChartsToFirebaseDB.
     */
    public void readChartsFromFolder(Callback callback) {
        File chartsFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), Constants.DIR_NAME);
        if(chartsFolder.exists()) {
            int cnt = 0;
            File [] files = chartsFolder.listFiles();
            // listFiles returns null when the folder can't be listed, and the count then stays 0,
            // so the loop does nothing.
            if (files != null) {
                cnt = files.length;
            }

            final int size = cnt;
            for (int z = 0; z < size; z++) {
                File file = files[z];
                // Only regular files ending in ".aaf", in any letter case, are parsed. Folders and
                // other files are skipped.
                if(file.isFile() && file.getName().toLowerCase().endsWith(".aaf")) {
                    new FetchChartsFromFolderAsync(context, file, this::importChartsToFirebaseDB).execute();
                }
            }
            // cnt counts every folder entry, not just chart files. For example, a folder with
            // three .aaf files and one .txt file logs "4 charts found" but starts three tasks.
            Log.i(TAG, cnt + " charts found in " + chartsFolder.getAbsolutePath());
        } else {
            Log.i(TAG, "folder doesn't exist: " + chartsFolder.getAbsolutePath());
        }
        // Fires once the parse tasks have been started, not when they finish.
        callback.chartsImported();
    }

    /**
     * Sorts each key by the type of its default value into int, double or string options, reading
     * from the inherited preferences field. Booleans are stored as 1 or 0 among the ints, and keys
     * whose default has any other type are left out.
     */
    private void setCharttypeOptions(SettingsModelCharttype settingsModel, List<Constants.KEYS> keyList) {
        HashMap<String, Integer> intOptions = new HashMap<>();
        HashMap<String, Double> dblOptions = new HashMap<>();
        HashMap<String, String> strOptions = new HashMap<>();
        for(Constants.KEYS key : keyList) {
            if(key.getDefaultValue() instanceof Integer) {
                intOptions.put(key.getKey(), preferences.getInt(key.getKey(), (Integer) key.getDefaultValue()));
            } else if(key.getDefaultValue() instanceof Boolean) {
                intOptions.put(key.getKey(), preferences.getBoolean(key.getKey(), (Boolean) key.getDefaultValue()) ? 1 : 0);
            } else if(key.getDefaultValue() instanceof Double) {
                // SharedPreferences has no double type, so the value is read as a float and
                // widened. A stored 0.1 comes back as 0.10000000149011612.
                dblOptions.put(key.getKey(), (double) preferences.getFloat(key.getKey(), ((Double) key.getDefaultValue()).floatValue()));
            } else if(key.getDefaultValue() instanceof String) {
                strOptions.put(key.getKey(), preferences.getString(key.getKey(), (String) key.getDefaultValue()));
            }
        }
        settingsModel.setOptionsInt(intOptions);
        settingsModel.setOptionsDbl(dblOptions);
        settingsModel.setOptionsStr(strOptions);
    }

    private void userSettingsFromPreferences(Callback callback) {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        // Only the success path is handled. If the fetch fails, settingsCreated is never called.
        db.collection("factory_settings").document("base").get().addOnSuccessListener(documentSnapshot -> {
            SettingsModelBase settingsModelBase = documentSnapshot.toObject(SettingsModelBase.class);
            synchronized (SettingsModelBase.class) {
                // The calls run inside out: colors, then emphasis, then preferences, each changing
                // and returning the same model, so later steps can overwrite earlier ones. The
                // lock serializes this with any other code synchronized on
                // SettingsModelBase.class.
                callback.settingsCreated(getUserPreferences(getEmphasisFromJSON(getColorsFromJSON(settingsModelBase))));
            }
        });
    }

    private void userOrbsFromPreferences(Callback callback) {
        ArrayList<OrbSetModel> orbSetModels = getOrbsFromJSON();
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            FirebaseFirestore db = FirebaseFirestore.getInstance();
            // A Firestore batch commits all three writes or none. set() replaces any document
            // already stored under the orb set's id.
            WriteBatch batch = db.batch();
            for (OrbSetModel orbSetModel : orbSetModels) {
                DocumentReference docRef = db.collection("users").document(user.getUid())
                        .collection("usersets").document(orbSetModel.getId());
                batch.set(docRef, orbSetModel);
            }
            batch.commit()
                    .addOnSuccessListener(aVoid -> {
                        // The orb sets are handed to AW only after the commit succeeds. On failure
                        // they are neither registered nor reported, and only the error is logged.
                        orbSetModels.forEach(AW::setAspectOrbs);
                        callback.orbsCreated();
                        Log.i(TAG, "inserted user customized orbsets");
                    })
                    .addOnFailureListener(e -> Log.e(TAG, "failed to set user customized orbsets"))
                    .addOnCompleteListener(task -> Log.i(TAG, "insert initial user customized completed"));
        }
    }

    /**
     * The three notifications of this migration. settingsCreated delivers the finished settings
     * model, while orbsCreated and chartsImported carry no data.
     */
    interface Callback {
        void settingsCreated(SettingsModelBase base);
        void orbsCreated();
        void chartsImported();
    }
}
