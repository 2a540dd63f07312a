package de.belbenex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import de.belbenex.activities.Core;
import de.belbenex.activities.Start;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.SwissChart;
import de.belbenex.astrolib.models.ChartCalculatedValuesModel;
import de.belbenex.astrolib.models.ChartMetaModel;
import de.belbenex.astrolib.models.ChartModel;
import de.belbenex.astrolib.models.ChartOptionModel;
import de.belbenex.astrolib.models.Place;
import de.belbenex.constants.Constants;
import de.belbenex.settings.UserSettings;
import de.belbenex.synchronize.ChartHandler;
import de.belbenex.utils.Location;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import java.util.ArrayList;
import java.util.Map;
import de.belbenex.settings.FactorySettingsInit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test support: fresh stand-in servers, a verified account, and the program's own way from Start to Core. */
public final class TestApp {

    private TestApp() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper (and the app's worker threads) until condition holds or 10 s pass. */
    public static boolean settle(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        do {
            // Lets the looper's clock go on with real time, so delayed posts run too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /** Runs the main looper until it has stayed idle for half a second (10 s at most). */
    public static void settle() {
        long[] quietSince = {System.currentTimeMillis()};
        settle(() -> {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                quietSince[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - quietSince[0] > 500;
        });
    }

    /** Empty stand-in servers; the store's operator seeds factory_settings as the start does. */
    public static void freshServers() throws Exception {
        System.setProperty("firebase.auth.dir", Files.createTempDirectory("auth").toString());
        FirebaseAuth.getInstance().signOut();
        FirebaseFirestore.getInstance().clearPersistence();
        new FactorySettingsInit().insertInitialFactorySettingsOutsideUserTable(context(), AW.COLOR_AW_FILE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Registers, verifies through the mailed code, and signs in. */
    public static FirebaseUser verifiedUser(String email, String password) throws Exception {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.createUserWithEmailAndPassword(email, password);
        auth.getCurrentUser().sendEmailVerification();
        String code = new String(Files.readAllBytes(new File(System.getProperty("firebase.auth.dir"), "outbox/" + email + ".txt").toPath())).trim();
        auth.applyActionCode(code);
        auth.signInWithEmailAndPassword(email, password);
        shadowOf(Looper.getMainLooper()).idle();
        return auth.getCurrentUser();
    }

    /** Launches Start and picks English in its first-run language dialog. */
    public static Start startWithEnglish() {
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_english).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return start;
    }

    /** Fresh servers, English chosen on first run, a verified user, and Core as Start then opens it. */
    public static Core signedInCore() throws Exception {
        freshServers();
        startWithEnglish();
        verifiedUser("user@mail.example", "secret1");
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        Intent[] next = new Intent[1];
        assertTrue("Start opens Core", settle(() -> (next[0] = shadowOf(start).getNextStartedActivity()) != null));
        Core core = Robolectric.buildActivity(Core.class, next[0]).setup().get();
        settle(() -> visibleFragment(core) != null);
        return core;
    }

    /**
     * Saves a chart as DialogAddEditChart does (ChartModel through ChartHandler), born in the given
     * city of the app's database, local time with the given offset (ms). Returns it as stored.
     */
    public static ChartModel saveChart(String first, String last, AW.CHARTTYPE type, DateTime local, int offsetMillis, long cityId) {
        Location city = new Location(cityId, context());
        Map<String, Integer> options = UserSettings.getInstance().getSettings().getRadix().getOptionsInt();
        DateTime utc = new DateTime(local, DateTimeZone.UTC).minusMillis(offsetMillis);
        SwissChart chart = new SwissChart(context(), utc.getYear(), utc.getMonthOfYear(), utc.getDayOfMonth(), utc.getHourOfDay(), utc.getMinuteOfHour(),
                city.getLatitude(), city.getLongitude(), AW.HOUSES.Placidus.getSwissChar());
        Place place = new Place((int) city.getCityID(), city.getCity(), city.getRegion(), city.getCountry(), city.getIso(), city.getLatitude(), city.getLongitude(), city.getTimezone(), 0);
        ChartModel model = new ChartModel(null, first, last, type.getQrCodeID(), new DateTime(local, DateTimeZone.UTC), false, 0.0, offsetMillis, new ArrayList<>(), false,
                place, place, new ChartMetaModel(""), new ChartOptionModel(AW.HOUSES.Placidus.getHouseID(), options.get(Constants.KEYS.PlanetsRadix.getKey()),
                options.get(Constants.KEYS.PlanetsAspectarian.getKey()), options.get(Constants.KEYS.AspectsRadix.getKey()), options.get(Constants.KEYS.AspectsAspectarian.getKey())),
                new ChartCalculatedValuesModel(chart.getSun(), chart.getASC()), DateTime.now());
        ChartModel[] saved = new ChartModel[1];
        new ChartHandler().saveChart(context(), false, model, m -> saved[0] = m);
        assertTrue("chart saved", settle(() -> saved[0] != null));
        return saved[0];
    }

    /** Munich in the app's database. */
    public static final long MUNICH = 2867714;

    public static Fragment visibleFragment(Core core) {
        return core.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    public static boolean shown(Activity activity, int id) {
        View v = activity.findViewById(id);
        return v != null && v.isShown();
    }
}
