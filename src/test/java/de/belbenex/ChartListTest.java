package de.belbenex;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.belbenex.activities.Core;
import de.belbenex.activities.Start;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.models.ChartModel;
import de.belbenex.constants.Constants;
import de.belbenex.utils.CompareCharts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5, 6 and 12: the chart list in Core, its FREE limits and its first-use prompts. */
@RunWith(RobolectricTestRunner.class)
public class ChartListTest {

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static Dialog dialog() {
        idle(0);
        return ShadowDialog.getLatestDialog();
    }

    static View find(Object dialogOrView, int id) {
        return dialogOrView instanceof Dialog ? ((Dialog) dialogOrView).findViewById(id) : ((View) dialogOrView).findViewById(id);
    }

    static String text(Object dialogOrView, int id) {
        return ((TextView) find(dialogOrView, id)).getText().toString();
    }

    static void click(Object dialogOrView, int id) {
        find(dialogOrView, id).performClick();
        idle(0);
    }

    static String str(int id) {
        return TestApp.context().getString(id);
    }

    /** Headlines and names of the list rows as laid out. */
    static List<String> rows(RecyclerView list) {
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

    static List<String> rows(Core core) {
        return rows((RecyclerView) core.findViewById(R.id.chartList));
    }

    /** The row showing the given text. */
    static View row(RecyclerView list, String name) {
        int i = rows(list).indexOf(name);
        assertTrue(name + " in " + rows(list), i >= 0);
        return list.getChildAt(i);
    }

    /** A finger tap, or a press held past the long-press time. */
    static void touch(View v, boolean longPress) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        idle(longPress ? ViewConfiguration.getLongPressTimeout() + 100 : 10);
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        idle(0);
    }

    /** A finger pulling the list down from its top. */
    static void pull(ViewGroup swipe) throws Exception {
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int i = 1; i <= 10; i++) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, 10 + i * 60, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, 610, 0));
        idle(500);
        // Robolectric runs the spinner's animation but never calls the view's onAnimationEnd, which ends a pull.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(swipe.getChildAt(swipe.getChildAt(0) instanceof RecyclerView ? 1 : 0));
    }

    /** Taps a drawer item. */
    static void drawer(Core core, int item) {
        ((NavigationView) core.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        idle(0);
    }

    /** The chart documents of the signed-in account. */
    static List<ChartModel> stored() {
        QuerySnapshot[] result = new QuerySnapshot[1];
        FirebaseFirestore.getInstance().collection("users").document(FirebaseAuth.getInstance().getCurrentUser().getUid())
                .collection("charts").get().addOnSuccessListener(s -> result[0] = s);
        assertTrue(TestApp.settle(() -> result[0] != null));
        List<ChartModel> charts = new ArrayList<>();
        for (QueryDocumentSnapshot d : result[0]) {
            ChartModel m = d.toObject(ChartModel.class);
            m.id = d.getId();
            charts.add(m);
        }
        return charts;
    }

    static ChartModel ada() {
        return TestApp.saveChart("Ada", "Lovelace", AW.CHARTTYPE.genderFemale, new DateTime(1990, 6, 15, 12, 30), 7200000, TestApp.MUNICH);
    }

    /** Core with Ada's chart in the list, reloaded as the drawer's chart-list item does. */
    static Core coreWithAda() throws Exception {
        Core core = TestApp.signedInCore();
        ada();
        drawer(core, R.id.nav_chart_list);
        assertTrue(TestApp.settle(() -> rows(core).contains("Ada Lovelace")));
        return core;
    }

    @Test
    public void listIsSortedGroupedSearchableAndRefreshedByPull() throws Exception {
        Core core = TestApp.signedInCore();
        assertTrue("empty view", TestApp.settle(() -> TestApp.shown(core, R.id.empty)));
        assertEquals(str(R.string.no_results), text(core.findViewById(R.id.util_chartlist), R.id.empty));
        for (String[] n : new String[][]{{"Zoe", "Adams"}, {"Bob", "Baker"}, {"Anna", "Zeller"}, {"Albert", "Young"}}) {
            TestApp.saveChart(n[0], n[1], AW.CHARTTYPE.genderMale, new DateTime(1980, 1, 2, 3, 4), 3600000, TestApp.MUNICH);
        }
        pull(core.findViewById(R.id.swipeContainer));
        List<String> all = Arrays.asList("A", "Albert Young", "Anna Zeller", "B", "Bob Baker", "Z", "Zoe Adams");
        assertTrue("pull reloads: " + rows(core), TestApp.settle(() -> rows(core).equals(all)));
        assertFalse(TestApp.shown(core, R.id.empty));
        assertFalse("FREE: no letter register", TestApp.shown(core, R.id.listRegister));
        assertFalse("FREE: no last-used strip", TestApp.shown(core, R.id.lastUsedList));
        assertFalse(TestApp.shown(core, R.id.new_user_navigation));

        ((EditText) core.findViewById(R.id.chartSearch)).setText("BA");
        assertEquals(Arrays.asList("B", "Bob Baker"), rows(core));
        assertTrue(TestApp.shown(core, R.id.resetSearch));
        click(core.getWindow().getDecorView(), R.id.resetSearch);
        assertEquals(all, rows(core));
        assertEquals("", text(core.getWindow().getDecorView(), R.id.chartSearch));
        assertFalse(TestApp.shown(core, R.id.resetSearch));
    }

    @Test
    public void freeOffersNoTransitOverview() throws Exception {
        Core core = coreWithAda();
        idle(100);
        Toolbar toolbar = core.findViewById(R.id.toolbar);
        assertEquals(str(R.string.title_chartlist), toolbar.getTitle().toString());
        assertNull("FREE: no transit menu", toolbar.getMenu().findItem(R.id.menu_transit));
        View row = row(core.findViewById(R.id.chartList), "Ada Lovelace");
        assertNotNull("natal rows", row.findViewById(R.id.birthDate));
        assertNull(row.findViewById(R.id.shortTransit));
    }

    /** A user of the old version (version_code 30) declines the settings import and reaches Core. */
    static Core upgradedUserCore() throws Exception {
        TestApp.freshServers();
        TestApp.verifiedUser("old@mail.example", "secret1");
        PreferenceManager.getDefaultSharedPreferences(TestApp.context()).edit().putString(Constants.KEYS.Language.getKey(), "en")
                .putString(Constants.KEYS.Country.getKey(), "EN").putInt("version_code", 30).commit();
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        assertTrue(TestApp.settle(() -> dialog() != null && dialog().isShowing()));
        click(dialog(), android.R.id.button2);
        Intent[] next = new Intent[1];
        assertTrue(TestApp.settle(() -> {
            idle(1100);
            return (next[0] = shadowOf(start).getNextStartedActivity()) != null;
        }));
        Core core = Robolectric.buildActivity(Core.class, next[0]).setup().get();
        assertTrue(TestApp.settle(() -> !Core.LIST_PREPARING && TestApp.visibleFragment(core) != null));
        return core;
    }

    @Test
    public void noChartsOffersHelpVideo() throws Exception {
        Core core = upgradedUserCore();
        assertTrue(TestApp.settle(() -> dialog().isShowing() && str(R.string.import_charts_manually).equals(text(dialog(), android.R.id.message))));
        click(dialog(), android.R.id.button1);
        Intent video = shadowOf(core).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("vnd.youtube:" + str(R.string.video_help_id), video.getDataString());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(core).getBoolean("aafFileImportDone", false));
        assertTrue(TestApp.shown(core, R.id.empty));
    }

    @Test
    public void aafFilesTheAccountLacksOfferCompare() throws Exception {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), Constants.DIR_NAME);
        assertTrue(folder.mkdirs());
        for (String name : new String[]{"a.aaf", "b.AAF", "notes.txt"}) {
            assertTrue(new File(folder, name).createNewFile());
        }
        Core core = upgradedUserCore();
        assertTrue(TestApp.settle(() -> str(R.string.detected_different_charts_saved).equals(text(dialog(), android.R.id.message))));
        click(dialog(), android.R.id.button1);
        assertEquals(CompareCharts.class.getName(), shadowOf(core).getNextStartedActivity().getComponent().getClassName());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(core).getBoolean("aafFileImportDone", false));
    }
}
