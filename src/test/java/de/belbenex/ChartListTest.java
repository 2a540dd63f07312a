/*
 * Robolectric tests drive the Core activity's chart list for a FREE, signed-in user. They save
 * charts, pull to refresh, filter by search text, and check that the letter register, last-used
 * strip and transit menu stay hidden. Two tests start from the Start activity with preferences
 * marking an older install, decline its dialog, and follow the started intent into Core, where a
 * first-use dialog appears. With no files in the documents folder, that dialog offers a help
 * video; with .aaf files there, it offers the compare screen. Either choice sets the
 * aafFileImportDone flag.
 */
package de.belbenex;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;


import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import de.belbenex.activities.Core;
import de.belbenex.activities.Start;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.constants.Constants;
import de.belbenex.utils.CompareCharts;

import static de.belbenex.TestApp.coreWithAda;
import static de.belbenex.TestApp.dialog;
import static de.belbenex.TestApp.documents;
import static de.belbenex.TestApp.idle;
import static de.belbenex.TestApp.pull;
import static de.belbenex.TestApp.rows;
import static de.belbenex.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5, 6 and 12: the chart list in Core, its FREE limits and its first-use prompts. */
@RunWith(RobolectricTestRunner.class)
public class ChartListTest {

    /**
     * Takes either a Dialog or a View because the tests click dialog buttons as well as views
     * under the activity's decor view; any other object fails the cast.
     */
    static View find(Object dialogOrView, int id) {
        return dialogOrView instanceof Dialog ? ((Dialog) dialogOrView).findViewById(id) : ((View) dialogOrView).findViewById(id);
    }

    /**
     * Calls idle(0) after the click so the caller's next assertion runs after that step; an id not
     * found in the given root gives a NullPointerException on performClick.
     */
    static void click(Object dialogOrView, int id) {
        find(dialogOrView, id).performClick();
        idle(0);
    }

    static String str(int id) {
        return TestApp.context().getString(id);
    }

    /** The row showing the given text. */
    static View row(RecyclerView list, String name) {
        // indexOf needs the whole row text, so "Bob" would not find "Bob Baker". The same index is
        // then used as a child index, which picks the right row only while the list is not
        // scrolled.
        int i = rows(list).indexOf(name);
        assertTrue(name + " in " + rows(list), i >= 0);
        return list.getChildAt(i);
    }

    @Test
    public void listIsSortedGroupedSearchableAndRefreshedByPull() throws Exception {
        Core core = TestApp.signedInCore();
        // The check is passed to settle as a lambda because the list may not be ready when the
        // activity is returned; a new account starts with the empty view.
        assertTrue("empty view", TestApp.settle(() -> TestApp.shown(core, R.id.empty)));
        assertEquals(str(R.string.no_results), text(core.findViewById(R.id.util_chartlist), R.id.empty));
        // Surnames run against first names, so the expected order (Albert, Anna, Bob, Zoe) shows
        // sorting by first name, with one letter header row before each group.
        for (String[] n : new String[][]{{"Zoe", "Adams"}, {"Bob", "Baker"}, {"Anna", "Zeller"}, {"Albert", "Young"}}) {
            TestApp.saveChart(n[0], n[1], AW.CHARTTYPE.genderMale, new DateTime(1980, 1, 2, 3, 4), 3600000, TestApp.MUNICH);
        }
        // Charts saved straight to storage only appear after the swipe-to-refresh pull reloads the
        // list.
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
        // The reset button restores the full grouped list, empties the field and hides itself
        // again.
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
        // The toolbar menu holds no transit item. Ada's row is a natal row: it has birthDate but
        // no shortTransit view.
        assertNull("FREE: no transit menu", toolbar.getMenu().findItem(R.id.menu_transit));
        View row = row(core.findViewById(R.id.chartList), "Ada Lovelace");
        assertNotNull("natal rows", row.findViewById(R.id.birthDate));
        assertNull(row.findViewById(R.id.shortTransit));
    }

    /** A user of the old version (version_code 30) declines the settings import and reaches Core. */
    static Core upgradedUserCore() throws Exception {
        TestApp.freshServers();
        TestApp.verifiedUser("old@mail.example", "secret1");
        // commit() writes synchronously, so language, country and the old version_code are stored
        // before Start is built.
        PreferenceManager.getDefaultSharedPreferences(TestApp.context()).edit().putString(Constants.KEYS.Language.getKey(), "en")
                .putString(Constants.KEYS.Country.getKey(), "EN").putInt("version_code", 30).commit();
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        assertTrue(TestApp.settle(() -> dialog() != null && dialog().isShowing()));
        // button2 is the dialog's negative button, which declines the settings import.
        click(dialog(), android.R.id.button2);
        Intent[] next = new Intent[1];
        // Each poll advances the looper by 1100 ms and checks for a started activity; the
        // one-element array carries the intent out of the lambda.
        assertTrue(TestApp.settle(() -> {
            idle(1100);
            return (next[0] = shadowOf(start).getNextStartedActivity()) != null;
        }));
        Core core = Robolectric.buildActivity(Core.class, next[0]).setup().get();
        // Waiting for LIST_PREPARING to clear and a fragment to be visible lets callers see the
        // first-use dialog Core raises after loading.
        assertTrue(TestApp.settle(() -> !Core.LIST_PREPARING && TestApp.visibleFragment(core) != null));
        return core;
    }

    @Test
    public void noChartsOffersHelpVideo() throws Exception {
        Core core = upgradedUserCore();
        // With no charts and no documents, the dialog suggests importing manually; button1 is the
        // positive button.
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
        // The files are empty and mix extension case, plus one non-.aaf file; the new account
        // holds no charts, so the dialog reports differing charts.
        File folder = documents();
        assertTrue(folder.mkdirs());
        for (String name : new String[]{"a.aaf", "b.AAF", "notes.txt"}) {
            assertTrue(new File(folder, name).createNewFile());
        }
        Core core = upgradedUserCore();
        assertTrue(TestApp.settle(() -> str(R.string.detected_different_charts_saved).equals(text(dialog(), android.R.id.message))));
        click(dialog(), android.R.id.button1);
        // The positive button starts the CompareCharts activity.
        assertEquals(CompareCharts.class.getName(), shadowOf(core).getNextStartedActivity().getComponent().getClassName());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(core).getBoolean("aafFileImportDone", false));
    }
}
