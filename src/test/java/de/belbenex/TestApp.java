package de.belbenex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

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

import static org.junit.Assert.assertEquals;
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

    /** Runs the main looper's clock on by ms, running what falls due. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The dialog shown last, once the main looper ran what is due. */
    public static Dialog dialog() {
        idle(0);
        return ShadowDialog.getLatestDialog();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The first shown TextView under v that matches. */
    public static TextView find(View v, Predicate<TextView> p) {
        if (v instanceof TextView && v.isShown() && p.test((TextView) v))
            return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView f = find(((ViewGroup) v).getChildAt(i), p);
            if (f != null)
                return f;
        }
        return null;
    }

    public static TextView find(View v, String text) {
        return find(v, t -> text.equals(String.valueOf(t.getText())));
    }

    /** A finger on the view: pressed for the given time, then lifted. */
    public static void touch(View v, long millis) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        idle(millis);
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, 5, 5, 0));
        settle();
    }

    /** Pulls the list down; Robolectric draws no frames, so the spinner's end calls the listener here. */
    public static void pull(SwipeRefreshLayout swipe) throws Exception {
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 800; y += 20)
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 100, 800, 0));
        assertTrue(swipe.isRefreshing());
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** Taps a drawer item; waits for the fragment's view. */
    public static void drawer(Core core, int item) {
        ((NavigationView) core.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        settle(() -> visibleFragment(core) != null && visibleFragment(core).getView() != null);
    }

    /** Headlines and names of the list rows as laid out. */
    public static List<String> rows(RecyclerView list) {
        idle(50);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView t = row.findViewById(R.id.headline) != null ? row.findViewById(R.id.headline) : row.findViewById(R.id.name);
            if (t == null) t = row.findViewById(R.id.menuTitle);
            if (t == null) t = row.findViewById(R.id.itemName);
            rows.add(t.getText().toString());
        }
        return rows;
    }

    public static List<String> rows(Core core) {
        return rows((RecyclerView) core.findViewById(R.id.chartList));
    }

    /** Ada Lovelace, born 1990-06-15 12:30 at GMT+2 (10:30 UT) in Munich. */
    public static ChartModel saveAda() {
        return saveChart("Ada", "Lovelace", AW.CHARTTYPE.genderFemale, new DateTime(1990, 6, 15, 12, 30), 7200000, MUNICH);
    }

    /** Core with Ada's chart in the list, reloaded as the drawer's chart-list item does. */
    public static Core coreWithAda() throws Exception {
        Core core = signedInCore();
        saveAda();
        drawer(core, R.id.nav_chart_list);
        assertTrue(settle(() -> rows(core).contains("Ada Lovelace")));
        return core;
    }

    public static DocumentReference userDocument() {
        return FirebaseFirestore.getInstance().collection("users").document(FirebaseAuth.getInstance().getCurrentUser().getUid());
    }

    /** The chart documents of the signed-in account. */
    public static List<ChartModel> accountCharts() {
        QuerySnapshot[] result = new QuerySnapshot[1];
        userDocument().collection("charts").get().addOnSuccessListener(s -> result[0] = s);
        assertTrue(settle(() -> result[0] != null));
        List<ChartModel> charts = new ArrayList<>();
        for (QueryDocumentSnapshot d : result[0]) {
            ChartModel m = d.toObject(ChartModel.class);
            m.id = d.getId();
            charts.add(m);
        }
        return charts;
    }

    /** The app's folder in the public Documents directory. */
    public static File documents() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), Constants.DIR_NAME);
    }

    /** The activity the app started next, as Android would start it. */
    public static <T extends Activity> ActivityController<T> started(Class<T> type) {
        Intent[] next = new Intent[1];
        assertTrue(settle(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        ActivityController<T> a = Robolectric.buildActivity(type, next[0]).setup();
        settle();
        return a;
    }

    public static Bitmap draw(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** Share of pixels that differ from the top left one (the background): a drawn wheel covers much of it. */
    public static double inked(Bitmap b) {
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return Arrays.stream(pixels).filter(c -> c != pixels[0]).count() / (double) pixels.length;
    }
}
