/*
 * Checks what the Start launcher activity does on each kind of first or later run, all driven
 * through Robolectric and the Firebase Auth and Firestore clients. Each test resets the servers
 * with TestApp.freshServers and seeds default preferences, an account or version 30 files. It then
 * launches Start and checks four things: which dialog shows, which activities get queued, and what
 * lands in preferences and in Firestore under users/<uid>. The helpers share the Robolectric main
 * looper and the application's started-activity queue. Reading that queue with started consumes
 * it, so each test reads it only after the step it checks.
 */
package de.belbenex;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import de.belbenex.activities.Core;
import de.belbenex.activities.Start;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.models.ChartModel;
import de.belbenex.astrolib.models.OrbSetModel;
import de.belbenex.constants.Constants;
import de.belbenex.fragments.FragChartList;
import de.belbenex.settings.SettingsModelBase;
import de.belbenex.settings.UserSettings;
import de.belbenex.updates.UpdateInit;
import de.belbenex.utils.DataBase;
import de.belbenex.utils.Enums;

import static de.belbenex.TestApp.documents;
import static de.belbenex.TestApp.idle;
import static de.belbenex.TestApp.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-4: language choice, sign in, settings load and bootstrap, migration from version 30; all from Start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The order matters: the tag check in languageChoiceStoresLanguageCountryAndDatabase expects
     * exactly "de en fr es pt it " when the tags are read in this sequence.
     */
    private static final int[] LANGUAGES = {R.id.btn_german, R.id.btn_english, R.id.btn_french, R.id.btn_spanish, R.id.btn_portugese, R.id.btn_italian};

    /** Starts the manifest's launcher activity as the launcher does. */
    private static ActivityController<Start> launch() {
        // Resolving the package's launch intent, rather than building one for Start directly,
        // checks that the manifest really names Start as the launcher.
        Context c = TestApp.context();
        Intent intent = c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
        assertEquals(Start.class.getName(), intent.getComponent().getClassName());
        // setup drives the activity through create, start and resume, so the first-run dialog or
        // the sign-in path has already begun when this returns.
        return Robolectric.buildActivity(Start.class, intent).setup();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(TestApp.context());
    }

    /** Prefs as the first run's language choice leaves them. */
    private static void languageChosen() {
        // Leaves the preferences the way an English click does, as checked in
        // languageChoiceStoresLanguageCountryAndDatabase: a language, the current version code and
        // the import flag. A later launch then skips the language dialog.
        prefs().edit().putString(Constants.KEYS.Language.getKey(), "en").putInt("version_code", UpdateInit.getVersionCode(TestApp.context()))
                .putBoolean("imported_settings", true).commit();
    }

    /** The activities started so far (simple class names, or the action). */
    private static List<String> started() {
        // Drains the application's queue of started intents, so a second call returns only what
        // started in between.
        List<String> list = new ArrayList<>();
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // The regex drops everything up to the last dot, so "de.belbenex.activities.Core"
            // becomes "Core". Intents without a component, such as a browser view, are listed by
            // their action.
            list.add(i.getComponent() != null ? i.getComponent().getClassName().replaceAll(".*\\.", "") : i.getAction());
        }
        return list;
    }

    /** Runs the main looper (clock included) until activities were started; returns them. */
    private static List<String> awaitStarts() {
        List<String> next = new ArrayList<>();
        // Polls in 200 ms clock steps. addAll returns true only when started() was non-empty, so
        // the poll ends at the first start or after the 10 s limit.
        TestApp.settle(() -> {
            idle(200);
            return next.addAll(started());
        });
        // Runs the clock two more seconds and collects again, so an expected "[Core]" fails if
        // Core is started a second time.
        idle(2000);
        next.addAll(started());
        return next;
    }

    /**
     * Splits at the last slash: "users/u1/settings/base" gives collection "users/u1/settings" and
     * document "base". The one-element array lets the listener hand the snapshot out of the
     * lambda.
     */
    private static DocumentSnapshot doc(String path) {
        DocumentSnapshot[] d = new DocumentSnapshot[1];
        FirebaseFirestore.getInstance().collection(path.substring(0, path.lastIndexOf('/'))).document(path.substring(path.lastIndexOf('/') + 1)).get().addOnSuccessListener(s -> d[0] = s);
        // If settle gives up after 10 s, the result is still null and the caller's next call on it
        // fails.
        TestApp.settle(() -> d[0] != null);
        return d[0];
    }

    private static List<String> ids(String path) {
        List<String> list = new ArrayList<>();
        // A separate flag is needed because an empty collection leaves the list empty, so list
        // size cannot show that the query finished.
        boolean[] done = new boolean[1];
        FirebaseFirestore.getInstance().collection(path).get().addOnSuccessListener(q -> {
            for (QueryDocumentSnapshot s : q) list.add(s.getId());
            done[0] = true;
        });
        TestApp.settle(() -> done[0]);
        return list;
    }

    private static void type(Dialog d, String mail, String pw, int button) {
        ((TextView) d.findViewById(R.id.loginEmail)).setText(mail);
        ((TextView) d.findViewById(R.id.loginPassword)).setText(pw);
        d.findViewById(button).performClick();
        // Runs what the click posted to the main looper, so the dialog's message or closing can be
        // checked right after.
        idle(0);
    }

    @Test
    public void launcherShowsLanguageDialogOnFirstRunOnly() throws Exception {
        TestApp.freshServers();
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        for (int id : LANGUAGES) {
            assertTrue(dialog.findViewById(id).isShown());
        }
        // Choosing a language writes the first-run preferences, which is what makes the second
        // launch skip the dialog.
        dialog.findViewById(R.id.btn_english).performClick();
        idle(0);
        launch();
        // getShownDialogs counts every dialog shown since the test began, so a dialog on the
        // second launch would make this 2.
        assertEquals("no dialog on the next run", 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void languageChoiceStoresLanguageCountryAndDatabase() throws Exception {
        TestApp.freshServers();
        ActivityController<Start> controller = launch();
        Start first = controller.get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog must not be cancellable, otherwise back could leave the app without a
        // language.
        assertFalse("cannot be cancelled", shadowOf(dialog).isCancelable());
        String tags = "";
        for (int id : LANGUAGES) {
            tags += dialog.findViewById(id).getTag() + " ";
        }
        assertEquals("de en fr es pt it ", tags);
        // Deleting the data database first proves that the Italian click itself copies it, because
        // the row count below needs a fresh copy.
        new File(DataBase.DB_PATH + DataBase.DB_NAME_DATA).delete();
        dialog.findViewById(R.id.btn_italian).performClick();
        idle(0);

        assertEquals("it", prefs().getString(Constants.KEYS.Language.getKey(), null));
        assertEquals("IT", prefs().getString(Constants.KEYS.Country.getKey(), null));
        assertEquals(UpdateInit.getVersionCode(TestApp.context()), prefs().getInt("version_code", 0));
        assertTrue(prefs().getBoolean("imported_settings", false) && prefs().getBoolean("aafFileImportDone", false));
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(DataBase.DB_PATH + DataBase.DB_NAME_DATA, null, SQLiteDatabase.OPEN_READONLY)) {
            assertTrue("database copied", DatabaseUtils.queryNumEntries(db, DataBase.tableCountries) > 0);
        }
        // controller.get() returning another instance shows that the language click recreated the
        // activity so the new locale applies.
        assertNotSame("recreated", first, controller.get());
        assertFalse(dialog.isShowing());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(TestApp.context().getString(R.string.please_login), ((Button) controller.get().findViewById(R.id.account_button)).getText().toString());
    }

    @Test
    public void registerVerifySignInFromStartOpensCoreInTheChosenLanguage() throws Exception {
        TestApp.freshServers();
        ActivityController<Start> controller = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_french).performClick();
        idle(0);
        Start start = controller.get();
        start.findViewById(R.id.account_button).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        // Registration should only mail a verification code: the message names the address and no
        // user stays signed in.
        type(login, "new@mail.example", "secret1", R.id.loginRegister);
        assertEquals(TestApp.context().getString(R.string.login_verify_email, "new@mail.example"), text(login, R.id.loginMessage));
        assertNull("unverified is signed out", FirebaseAuth.getInstance().getCurrentUser());

        // The auth server writes each verification code to outbox/<mail>.txt under the directory
        // set by freshServers, and applying it marks the account verified.
        File mail = new File(System.getProperty("firebase.auth.dir"), "outbox/new@mail.example.txt");
        FirebaseAuth.getInstance().applyActionCode(new String(Files.readAllBytes(mail.toPath())).trim());
        type(login, "new@mail.example", "secret1", R.id.loginSignIn);
        assertFalse("dialog closes", login.isShowing());
        assertEquals(start.getString(R.string.signed_in) + ":\nnew@mail.example", ((TextView) start.findViewById(R.id.logged_user)).getText().toString());
        assertFalse(TestApp.shown(start, R.id.account_button));

        // After signing in from the dialog, Start queues exactly one Core. Its settings document
        // then holds the French chosen earlier, and a new Core takes that locale.
        assertEquals("[Core]", awaitStarts().toString());
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals("fr", doc("users/" + uid + "/settings/base").getString("language"));
        Core core = Robolectric.buildActivity(Core.class).setup().get();
        assertEquals("fr", core.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPasswordAndUserTextOpensPrivacy() throws Exception {
        TestApp.freshServers();
        TestApp.verifiedUser("user@mail.example", "secret1");
        FirebaseAuth.getInstance().signOut();
        languageChosen();
        Start start = launch().get();
        TextView user = start.findViewById(R.id.logged_user);
        assertEquals(start.getString(R.string.user_account_needed), user.getText().toString());
        // Tapping the account hint text starts an ACTION_VIEW intent; shadowOf(start) reads the
        // queue of this activity only.
        user.performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(start).getNextStartedActivity().getAction());

        start.findViewById(R.id.account_button).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        // An empty password is refused before any sign-in attempt. A wrong one gives the failure
        // message and keeps the dialog open with nobody signed in.
        type(login, "user@mail.example", "", R.id.loginSignIn);
        assertEquals(start.getString(R.string.login_fields_empty), text(login, R.id.loginMessage));
        type(login, "user@mail.example", "wrong", R.id.loginSignIn);
        assertEquals(start.getString(R.string.login_failed), text(login, R.id.loginMessage));
        assertTrue(login.isShowing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void unverifiedUserIsSignedOutAtStart() throws Exception {
        TestApp.freshServers();
        // Creating an account signs it in without verification; the uid is read now because
        // Start's sign-out clears the current user.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("late@mail.example", "secret1");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        languageChosen();
        Start start = launch().get();
        idle(0);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(TestApp.shown(start, R.id.account_button));
        assertFalse(TestApp.shown(start, R.id.logged_user));
        assertEquals("[]", started().toString());
        // No settings document may be written for an account that was signed out for being
        // unverified.
        assertFalse(doc("users/" + uid + "/settings/base").exists());
    }

    @Test
    public void firstLoginCopiesFactorySettingsThenCoreOpensOnChartList() throws Exception {
        TestApp.freshServers();
        String uid = TestApp.verifiedUser("user@mail.example", "secret1").getUid();
        languageChosen();
        launch();
        assertEquals("Core once", "[Core]", awaitStarts().toString());
        assertEquals("en", doc("users/" + uid + "/settings/base").getString("language"));
        // The first login copies the factory planets map and the same set of orbset ids into the
        // user's documents.
        assertEquals(doc("factory_settings/base").getData().get("planets"), doc("users/" + uid + "/settings/base").getData().get("planets"));
        assertEquals(ids("factory_settings/usersets/orbsets"), ids("users/" + uid + "/usersets"));
        assertEquals("en", UserSettings.getInstance().getSettings().getLanguage());
        Core core = Robolectric.buildActivity(Core.class).setup().get();
        assertTrue(TestApp.settle(() -> TestApp.visibleFragment(core) instanceof FragChartList));

        // Next start: the stored settings are read, not copied again.
        FirebaseFirestore.getInstance().collection("users").document(uid).collection("settings").document("base")
                .update(java.util.Collections.singletonMap("language", "es"));
        launch();
        // Changing the stored language to "es" and launching again must load "es" into
        // UserSettings. This shows the second start reads the user's document instead of copying
        // the factory settings over it.
        assertTrue(TestApp.settle(() -> "es".equals(UserSettings.getInstance().getSettings().getLanguage())));
        assertEquals("es", doc("users/" + uid + "/settings/base").getString("language"));
    }

    @Test
    public void withoutImportFlagVersionUpdateStartsCore() throws Exception {
        TestApp.freshServers();
        TestApp.verifiedUser("user@mail.example", "secret1");
        // Version code 45 with no imported_settings flag: Start goes straight to Core without
        // asking to import and without setting the flag.
        prefs().edit().putString(Constants.KEYS.Language.getKey(), "en").putInt("version_code", 45).commit();
        launch();
        assertEquals("[Core]", awaitStarts().toString());
        assertFalse(prefs().contains("imported_settings"));
    }

    @Test
    public void offlineShowsNoConnectionAndLoadsNothing() throws Exception {
        TestApp.freshServers();
        String uid = TestApp.verifiedUser("user@mail.example", "secret1").getUid();
        languageChosen();
        ConnectivityManager cm = (ConnectivityManager) TestApp.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity check fail, so Start shows the
        // no-connection toast before any load.
        shadowOf(cm).setActiveNetworkInfo(null);
        launch();
        idle(0);
        assertEquals(TestApp.context().getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
        assertFalse(doc("users/" + uid + "/settings/base").exists());
        assertEquals("[]", started().toString());
    }

    @Test
    public void withoutFactorySettingsNoUserSettingsAndNoCore() throws Exception {
        TestApp.freshServers();
        // Clearing persistence after freshServers removes the seeded factory_settings, so the
        // first login finds no factory document to copy.
        FirebaseFirestore.getInstance().clearPersistence();
        String uid = TestApp.verifiedUser("user@mail.example", "secret1").getUid();
        languageChosen();
        // The code has no check for a missing factory document: the first login stops with an NPE.
        assertThrows(NullPointerException.class, () -> {
            launch();
            idle(0);
        });
        // After the throw, the user's settings document must still be absent and no activity may
        // be queued.
        assertFalse(doc("users/" + uid + "/settings/base").exists());
        assertEquals("[]", started().toString());
    }

    /** What version 30 left: its preferences and settings files; a signed-in verified user. Returns the uid. */
    private static String oldVersion() throws Exception {
        TestApp.freshServers();
        String uid = TestApp.verifiedUser("user@mail.example", "secret1").getUid();
        Context c = TestApp.context();
        // Stores version 30 preferences with Koch houses, sorting by first name switched off and
        // interpolated Lilith. Each of these is checked later among the imported settings.
        prefs().edit().putInt("version_code", 30).putString(Constants.KEYS.Language.getKey(), "de")
                .putInt(Constants.KEYS.Housesystem.getKey(), AW.HOUSES.Koch.ordinal())
                .putBoolean(Constants.KEYS.SortByFirstname.getKey(), false).putInt(Constants.KEYS.Lilith.getKey(), Enums.Lilith.Interpoled.ordinal()).commit();
        for (String f : new String[]{AW.ORB_FILE, AW.GALIASTRO_COLOR_FILE, AW.EMPHASIS_FILE}) {
            try (InputStream in = c.getAssets().open(f)) {
                // Each replaceFirst changes one value in the asset copy: an emphasis 5 to 9, a
                // first radix orb 8 to 9, a colour to #123456. The checks can then tell imported
                // values from the factory defaults.
                String json = new String(in.readAllBytes()).replaceFirst("\"planetId\":0,\"emphasis\":5", "\"planetId\":0,\"emphasis\":9")
                        .replaceFirst("\"orbisRadix\":\\[8,", "\"orbisRadix\":[9,").replaceFirst("\"0\":\"#EF6C00\"", "\"0\":\"#123456\"");
                Files.write(new File(c.getFilesDir(), f).toPath(), json.getBytes());
            }
        }
        return uid;
    }

    /** Launches Start, answers the import question with yes and returns the activities started. */
    private static List<String> acceptImport() {
        launch();
        AlertDialog[] dialog = new AlertDialog[1];
        // The AlertDialog is captured inside the poll because the import question may show only
        // after Start's asynchronous loads.
        assertTrue(TestApp.settle(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && (dialog[0] = (AlertDialog) ShadowDialog.getLatestDialog()).isShowing()));
        assertEquals(TestApp.context().getString(R.string.import_settings), ((TextView) dialog[0].findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // Nothing may start before the import question is answered; the positive button then
        // starts the import and the wait for Core.
        assertEquals("[]", started().toString());
        dialog[0].getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return awaitStarts();
    }

    @Test
    @Config(qualifiers = "h3000dp")
    public void version30SettingsFilesAndAafChartsAreImported() throws Exception {
        String uid = oldVersion();
        File folder = documents();
        folder.mkdirs();
        // Writes two chart records into the public Documents folder of the app, each as an #A93
        // line followed by an #B93 line, for the import to read.
        Files.write(new File(folder, "ada.aaf").toPath(), ("#A93:Lovelace,Ada,f,15.06.1990,12:30,Muenchen,D\r\n#B93:*,48n08:15,011e34:39,02he00:00,m\r\n"
                + "#A93:Dirac,Paul,m,08.08.1902,12:00,London,GB\r\n#B93:*,51n30:26,000w07:39,00he00:00,m\r\n").getBytes());
        assertEquals("[Core]", acceptImport().toString());
        assertTrue(prefs().getBoolean("imported_settings", false));
        // this session runs on the moved orbs and colours
        assertEquals(9.0, Core.RADIX.Natal.getOrbSet().getOrbForPlanetAndAspect(0, 0), 0);
        assertEquals(Color.parseColor("#123456"), AW.PLANETS.Sun.getPlanetColor());
        assertEquals("[9.0, 8.0, 8.0, 8.0, 6.0, 3.0, 5.0, 3.0, 3.0, 2.0, 2.0]",
                doc("users/" + uid + "/usersets/DEFAULTS_ORBS_RADIX").toObject(OrbSetModel.class).getBase().get(0).getOrbs().toString());
        // a change in this session keeps the moved settings
        Core core = Robolectric.buildActivity(Core.class).setup().get();
        // Switching Lilith to True writes the settings again; the asserts below check that this
        // write keeps the imported Koch, sort, language, emphasis and colour.
        SettingsTest.tap(SettingsTest.openSettings(core), "Lilith");
        SettingsTest.tap(SettingsTest.dialog(), "True Lilith");

        SettingsModelBase base = doc("users/" + uid + "/settings/base").toObject(SettingsModelBase.class);
        assertEquals(AW.HOUSES.Koch.getHouseID(), base.getDefaultHousesystem());
        // Sorting by first name switched off in version 30 is stored as sort mode 0.
        assertEquals(0, base.getChartlistSortBy());
        assertEquals("de", base.getLanguage());
        assertEquals(9, base.getPlanets().get(0).getEmphasisInSign());
        assertEquals("#123456", base.getPlanets().get(0).getColor());
        assertEquals(Enums.Lilith.True.ordinal(), base.getLilithMode());
        assertTrue(ids("users/" + uid + "/usersets").containsAll(Arrays.asList("DEFAULTS_ORBS_RADIX", "DEFAULTS_ORBS_2DEGREE", "DEFAULTS_ORBS_4DEGREE")));
        List<ChartModel> charts = new ArrayList<>();
        // The chart import runs asynchronously, so each poll clears the list and queries again
        // until both charts are stored.
        assertTrue(TestApp.settle(() -> {
            charts.clear();
            FirebaseFirestore.getInstance().collection("users").document(uid).collection("charts").get()
                    .addOnSuccessListener(q -> { for (QueryDocumentSnapshot s : q) charts.add(s.toObject(ChartModel.class)); });
            idle(0);
            return charts.size() == 2;
        }));
        // Names are sorted because Firestore returns the documents in no order the test can rely
        // on.
        assertEquals("[Ada Lovelace, Paul Dirac]", charts.stream().map(c -> c.firstname + " " + c.lastname).sorted().collect(Collectors.toList()).toString());
    }

    @Test
    public void version30WithoutChartFolderStillImportsAndOpensCore() throws Exception {
        String uid = oldVersion();
        // With no Documents folder of the app, the import must still store the settings and open
        // Core.
        assertFalse(documents().exists());
        assertEquals("[Core]", acceptImport().toString());
        assertEquals(AW.HOUSES.Koch.getHouseID(), doc("users/" + uid + "/settings/base").toObject(SettingsModelBase.class).getDefaultHousesystem());
    }
}
