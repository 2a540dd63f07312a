/*
 * Robolectric tests of the natal chart screen as the user reaches it: openNatal signs in, saves
 * the Ada chart (with an optional comment through ChartHandler), recreates Core so that the list
 * reloads, taps the chart's row and waits for FragChartNatal. The tests then switch between the
 * radix, aspects, positions and interpretation views, and check texts against positions from
 * libswe and titles from the app's SQLite radix table. rows() flattens each RecyclerView row into
 * a "|"-joined string by scrolling it into place and forcing a layout, so off-screen rows are read
 * too. stored() reads a Firestore document by waiting on its task, which lets displayOptions check
 * what the screen persisted. Because core is replaced after the recreate, every test must call
 * openNatal first.
 */
package de.belbenex;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.models.ChartModel;
import de.belbenex.dialogs.DialogMultipleTexts;
import de.belbenex.fragments.FragChartNatal;
import de.belbenex.settings.UserSettings;
import de.belbenex.synchronize.ChartHandler;
import de.belbenex.utils.DataBase;

import static de.belbenex.TestApp.dialog;
import static de.belbenex.TestApp.draw;
import static de.belbenex.TestApp.inked;
import static de.belbenex.TestApp.userDocument;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 13-18: the natal chart as the user opens it from the chart list. Ada is born 1990-06-15
 * 12:30 at GMT+2 in Munich, i.e. 10:30 UT; the positions asserted are those libswe gives for it.
 */
@RunWith(RobolectricTestRunner.class)
public class NatalChartTest {
    /**
     * Holds the Core instance that openNatal found after the recreate; the activity from signing
     * in is replaced, so views must be looked up on this one.
     */
    private Core core;
    /**
     * Set by openNatal; its id locates the chart's Firestore document in displayOptions.
     */
    private ChartModel chart;

    /** Signs in, saves the chart, lets Core load the list anew and taps the chart's row. */
    private void openNatal(String comment) throws Exception {
        core = TestApp.signedInCore();
        chart = TestApp.saveAda();
        if (comment != null) { // FREE hides the comment field; such charts come from imports or a paid device
            chart.metaData.comment = comment;
            // A one-element array lets the callback lambda set the flag, and settle then waits
            // until the save has reported back.
            boolean[] saved = new boolean[1];
            new ChartHandler().saveChart(core, true, chart, m -> saved[0] = true);
            TestApp.settle(() -> saved[0]);
        }
        core.recreate(); // Core loads the chart list anew
        // Polls Core.getInstance() because recreate() creates a new activity; row() returns null
        // until the reloaded list shows the chart.
        assertTrue("the list shows the chart", TestApp.settle(() -> row(Core.getInstance().findViewById(R.id.chartList), "Ada Lovelace") != null));
        core = Core.getInstance();
        TestApp.touch(row(core.findViewById(R.id.chartList), "Ada Lovelace"), 50);
        // Waits for both the natal fragment and the radix tab, so that every test starts on the
        // wheel.
        assertTrue(TestApp.settle(() -> TestApp.visibleFragment(core) instanceof FragChartNatal && TestApp.shown(core, R.id.tabRadix)));
    }

    private static View row(RecyclerView list, String name) {
        // Returns null when the list is null or no row's name matches; contentEquals compares with
        // the CharSequence without converting it.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView n = list.getChildAt(i).findViewById(R.id.name);
            if (n != null && name.contentEquals(n.getText())) return list.getChildAt(i);
        }
        return null;
    }

    private void click(int id) {
        core.findViewById(id).performClick();
        TestApp.idle(0);
    }

    private String text(int id) {
        return TestApp.text(core, id);
    }

    /** Each row of the list as the user scrolls through it: the texts of its shown TextViews, joined by "|". */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // Counts adapter items rather than attached children, so item() brings every row in,
        // including those off screen.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            StringBuilder b = new StringBuilder();
            collect(item(list, i), b);
            // substring(1) drops the leading '|'. A row whose only visible view is one TextView,
            // as a headline, yields a string without '|'. Each row needs at least one visible
            // TextView, or substring throws.
            rows.add(b.substring(1));
        }
        return rows;
    }

    /** Scrolls the list to the given row and returns its view. */
    private static View item(RecyclerView list, int position) {
        // scrollToPosition only requests a scroll; the forced measure and layout at the current
        // size bind the holder now, so findViewHolderForAdapterPosition can return it.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void collect(View v, StringBuilder b) {
        // Views that are not VISIBLE are skipped together with their whole subtree; the walk is
        // depth-first in child order, and Buttons count as TextViews.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) b.append('|').append(((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), b);
    }

    private static DocumentSnapshot stored(DocumentReference ref) {
        DocumentSnapshot[] doc = new DocumentSnapshot[1];
        // Only a success listener is attached, so a failed read or a settle that gives up returns
        // null.
        ref.get().addOnSuccessListener(d -> doc[0] = d);
        TestApp.settle(() -> doc[0] != null);
        return doc[0];
    }

    /** The title of a natal text in the radix table and language the app uses for it. */
    private String dbTitle(String selector) {
        // The table's language column is matched in upper case; selector and language are bound as
        // query arguments.
        android.database.Cursor c = DataBase.getInstance(core, DataBase.DB_NAME_DATA).getReadableDatabase().rawQuery("SELECT title FROM "
                + DataBase.tableRadix + " WHERE selector = ? AND language = ?", new String[]{selector, UserSettings.getInstance().getSettings().getLanguage().toUpperCase()});
        assertTrue(selector, c.moveToFirst());
        String title = c.getString(0);
        c.close();
        return title;
    }

    @Test
    public void radixWheelAndQuickInfo() throws Exception {
        openNatal(null);
        assertEquals("Natal chart", ((Toolbar) core.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("Ada Lovelace", text(R.id.single_name));
        assertEquals("DE, Munich", text(R.id.single_birthLocation));
        assertEquals("Jun 15, 1990, 12:30", text(R.id.single_birthDateTime));
        assertEquals("48°08'15\" N", text(R.id.single_lat));
        assertEquals("11°34'32\" E", text(R.id.single_lng));
        assertEquals("GMT +02:00", text(R.id.offset));
        // The radix tab is drawn to a bitmap, and the check requires inked() of it to exceed 0.1.
        assertTrue("wheel drawn", inked(draw(core.findViewById(R.id.tabRadix))) > 0.1);
        // leaving the app for a moment keeps the chart on screen
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(core);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(core);
        TestApp.settle();
        assertTrue(TestApp.visibleFragment(core) instanceof FragChartNatal);
    }

    @Test
    public void aspectsTab() throws Exception {
        openNatal(null);
        click(R.id.button_aspects);
        // The aspect grid may already be shown; the slider button switches between grid and list.
        if (!TestApp.shown(core, R.id.aspectarian)) click(R.id.sliderButton);
        View grid = core.findViewById(R.id.aspectarian);
        click(R.id.show_aspects);
        Bitmap aspects = draw(grid);
        click(R.id.show_distance);
        Bitmap distances = draw(grid);
        click(R.id.show_midsum);
        Bitmap midpoints = draw(grid);
        assertTrue(inked(aspects) > 0.05);
        // Aspects, distances and midpoints must each draw a grid unlike both of the others.
        assertFalse(aspects.sameAs(distances) || distances.sameAs(midpoints) || midpoints.sameAs(aspects));

        click(R.id.sliderButton);
        // Once the list is showing, the slider offers the way back to the grid.
        assertEquals("Aspect grid", text(R.id.sliderButton));
        RecyclerView list = core.findViewById(R.id.aspectslist);
        click(R.id.sorting_planets);
        List<String> byPlanet = rows(list);
        // Headline rows are the rows without '|'; here there are twelve of them, one per planet or
        // point.
        assertEquals(List.of("MOON", "MERCURY", "VENUS", "MARS", "JUPITER", "SATURN", "URANUS", "NEPTUNE", "PLUTO", "NORTH NODE", "CHIRON", "ASCENDANT"), headlines(byPlanet));
        // Row 1 is the first aspect under MOON: 344.523625 − 167.175471 = 177.348154°, and 180 −
        // 177.348154 = 2.651846°, or 02°39'07".
        assertEquals("b|1|s|Opposition|-02°39'07\" s", byPlanet.get(1));
        click(R.id.sorting_aspects);
        List<String> byAspect = rows(list);
        assertEquals(List.of("CONJUNCTION", "OPPOSITION", "SEXTILE", "SQUARE", "TRINE"), headlines(byAspect));
        click(R.id.sorting_orbs);
        List<String> byOrb = rows(list);
        assertEquals(List.of("0 °", "1 °", "2 °", "3 °", "4 °", "5 °", "6 °", "7 °"), headlines(byOrb));
        assertEquals("f|#|m|Conjunction|00°10'42\" a", byOrb.get(1));
        // Subtracting the 12, 5 and 8 headlines shows that each sorting lists the same number of
        // aspect rows.
        assertEquals(byPlanet.size() - 12, byOrb.size() - 8);
        assertEquals(byAspect.size() - 5, byOrb.size() - 8);

        click(R.id.sorting_planets);
        item(list, 1).performClick();
        assertTrue(TestApp.settle(() -> dialog() instanceof DialogMultipleTexts));
        assertEquals("Moon Opposition Ascendant", TestApp.text(dialog(), R.id.toolbarTitle));
        String texts = rows(dialog().findViewById(R.id.recyclerView)).get(0);
        // 177°20'53" plus the 02°39'07" orb makes exactly 180°; the midpoint (344.523625 +
        // 167.175471) / 2 = 255.849548° lies in Sagittarius (240–270°) at 15°50'58".
        assertTrue(texts, texts.startsWith("Orb: -02°39'07\" (separating)\nDistance: 177°20'53\"\nMidpoint: 15°50'58\" Sagittarius|" + dbTitle("AC_MO_OPP") + "|"));
    }

    private static List<String> headlines(List<String> rows) {
        List<String> h = new ArrayList<>();
        for (String r : rows) if (!r.contains("|")) h.add(r);
        return h;
    }

    @Test
    public void positionsTab() throws Exception {
        openNatal(null);
        click(R.id.button_positions);
        RecyclerView list = core.findViewById(R.id.positions);
        List<String> planets = rows(list);
        // libswe (swe_calc_ut/swe_houses) for 10:30 UT at 48.1374N 11.5755E: Sun 84.069861, Moon 344.523625,
        // Saturn 294.035598 (speed -0.058574), ASC 167.175471, MC 73.889838.
        assertEquals("a|Sun|House 10|C|Gemini|24°04'12\"", planets.get(0));
        assertEquals("b|Moon|House 6|L|Pisces|14°31'25\"", planets.get(1));
        // 294.035598 − 270 = 24.035598° in Capricorn gives 24°02'08"; the negative speed adds the
        // trailing R.
        assertEquals("g|Saturn|House 5|J|Capricorn|24°02'08\" R", planets.get(6));
        // 167.175471 − 150 = 17.175471° in Virgo gives 17°10'32".
        assertTrue(planets.contains("s|Ascendant|House 1|F|Virgo|17°10'32\""));
        assertTrue(planets.contains("u|Midheaven|House 10|C|Gemini|13°53'23\""));
        click(R.id.housesButton);
        List<String> houses = rows(list);
        // House mode lists 12 cusps: cusp 1 equals the ascendant, and cusp 10 equals the MC,
        // 73.889838 − 60 = 13.889838° in Gemini, or 13°53'23".
        assertEquals(12, houses.size());
        assertEquals("F|Virgo|House 1|17°10'32\"", houses.get(0));
        assertEquals("C|Gemini|House 10|13°53'23\"", houses.get(9));

        click(R.id.planetsButton);
        item(list, 0).performClick();
        assertTrue(TestApp.settle(() -> dialog() instanceof DialogMultipleTexts));
        Dialog sun = dialog();
        assertEquals("Sun", TestApp.text(sun, R.id.toolbarTitle));
        List<String> texts = rows(sun.findViewById(R.id.recyclerView));
        // The Sun dialog lists the sign text first and the house text second.
        assertTrue(texts.get(0).startsWith("Sun in Gemini|") && texts.get(1).startsWith("Sun in the 10th house|"));
        sun.dismiss();
        item(list, 3).performClick();
        // Row 3 is locked in the free tier: it raises a toast and opens no dialog, so the latest
        // dialog stays the dismissed Sun dialog.
        TestApp.settle(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(core.getString(R.string.buyProForMoreInterpretations), ShadowToast.getTextOfLatestToast());
        assertSame(sun, dialog());
    }

    @Test
    public void emphasisTabHiddenInFree() throws Exception {
        openNatal(null);
        // The free tier hides the emphases tab but keeps the radix, aspects and positions tabs.
        assertFalse(TestApp.shown(core, R.id.button_emphases));
        assertTrue(TestApp.shown(core, R.id.button_radix) && TestApp.shown(core, R.id.button_aspects) && TestApp.shown(core, R.id.button_positions));
    }

    @Test
    public void interpretationTexts() throws Exception {
        openNatal(null);
        click(R.id.button_interpretations);
        RecyclerView list = core.findViewById(R.id.recyclerViewInterpretations);
        // The interpretations load after the click, so the test waits until the adapter has items.
        assertTrue(TestApp.settle(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0));
        assertEquals(core.getString(R.string.buyProForMoreInterpretations), text(R.id.more_interpretations));
        click(R.id.btn_categorized_texts);
        // Each planet headline is followed by its text titles, read from the database so that the
        // check follows the data.
        assertEquals(List.of("Sun", dbTitle("SO_ZWI"), dbTitle("SO_10"), "Moon", dbTitle("MO_FIS"), dbTitle("MO_6"), dbTitle("AC_MO_OPP"), "Ascendant", dbTitle("AC_JUN")), rows(list));
        click(R.id.btn_continuous_text);
        List<String> continuous = rows(list);
        // Continuous mode gives six rows and opens with the Sun sign text.
        assertEquals(6, continuous.size());
        assertTrue(continuous.get(0).startsWith(dbTitle("SO_ZWI") + "|"));
    }

    @Test
    public void displayOptions() throws Exception {
        // Passing a comment makes openNatal store it on the chart, so the notice button has
        // something to show.
        openNatal("Born during a thunderstorm");
        DocumentReference settings = userDocument().collection("settings").document("base");
        assertFalse(TestApp.shown(core, R.id.chartButtons));
        // Opening the chart buttons stores showQuickInfo false in settings/base; closing them at
        // the end stores true.
        click(R.id.info_bar_slider);
        assertTrue(TestApp.shown(core, R.id.chartButtons));
        assertEquals(false, stored(settings).getBoolean("showQuickInfo"));
        // The aspect and planet pickers stay hidden.
        assertFalse(TestApp.shown(core, R.id.pickerAspectsSingle) || TestApp.shown(core, R.id.pickerPlanetsSingle));

        // The Placidus drawing is kept to prove that switching the system redraws the wheel.
        Bitmap placidus = draw(core.findViewById(R.id.tabRadix));
        assertEquals("PL", text(R.id.pickerHouseSystem));
        click(R.id.pickerHouseSystem);
        RecyclerView systems = dialog().findViewById(R.id.recyclerView);
        // The picker lists both systems, and the current one carries the check mark.
        assertEquals(List.of("PL|Placidus|✓", "GO|Koch"), rows(systems));
        item(systems, 1).performClick();
        // Waits for the label to change before the wheel is compared.
        TestApp.settle(() -> "GO".equals(text(R.id.pickerHouseSystem)));
        assertEquals("GO", text(R.id.pickerHouseSystem));
        assertFalse(placidus.sameAs(draw(core.findViewById(R.id.tabRadix))));
        // The chosen system is persisted on the chart's own document as Koch's house id.
        assertEquals(AW.HOUSES.Koch.getHouseID(), stored(userDocument().collection("charts").document(chart.id)).toObject(ChartModel.class).options.housesystem);
        click(R.id.button_positions);
        click(R.id.housesButton);
        // Koch cusp 2 from libswe swe_houses: 195.910022
        List<String> houses = rows(core.findViewById(R.id.positions));
        // Cusp 1 stays the ascendant; Koch cusp 2 at 195.910022 − 180 = 15.910022° in Libra gives
        // 15°54'36".
        assertEquals(List.of("F|Virgo|House 1|17°10'32\"", "G|Libra|House 2|15°54'36\""), houses.subList(0, 2));

        click(R.id.chartNotice);
        // The notice dialog shows the comment, and the same text is stored in the chart's
        // Firestore document.
        assertEquals("Born during a thunderstorm", TestApp.text(dialog(), R.id.description));
        assertEquals("Born during a thunderstorm", stored(userDocument().collection("charts").document(chart.id)).toObject(ChartModel.class).metaData.comment);
        click(R.id.info_bar_slider);
        assertFalse(TestApp.shown(core, R.id.chartButtons));
        assertEquals(true, stored(settings).getBoolean("showQuickInfo"));
    }
}
