/*
 * Robolectric tests open the chart types a FREE user reaches by long-pressing a chart row, with
 * Joda's clock fixed before each test and released after. listWithCharts saves two charts and
 * recreates Core, and longPress and pick open the type grid and choose an entry. The tests then
 * read names, dates, Sun positions and the first aspect row from the shown views. They cover
 * transits in a double wheel, the transit date bar with its units, steps and pickers limited to a
 * window around now, solar returns stepped by year, and synastry with a second chart picked from a
 * dialog.
 */
package de.belbenex;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;

import static de.belbenex.TestApp.draw;
import static de.belbenex.TestApp.find;
import static de.belbenex.TestApp.inked;
import static de.belbenex.TestApp.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 19-28: the chart types a FREE user opens from the chart list's long-press grid. Expected
 * positions are libswe's (Ada: 1990-06-15 10:30 UT, Bob: 1990-12-15 11:00 UT, both Munich).
 */
@RunWith(RobolectricTestRunner.class)
public class ChartTypesTest {

    /** The app's clock (Joda) stands at 2026-12-17 09:00 UT, 10:00 in Munich. */
    @Before
    public void clock() {
        // Fixing Joda's clock makes "now", and with it the transit and solar-return dates,
        // reproducible; the instant is UTC, while the screen shows Munich time one hour later.
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2026, 12, 17, 9, 0, DateTimeZone.UTC).getMillis());
    }

    @After
    public void systemClock() {
        // Restoring the system clock keeps the fixed instant from reaching later tests in the same
        // JVM.
        DateTimeUtils.setCurrentMillisSystem();
    }

    /** The shown texts under v, in screen order. */
    static List<String> texts(View v) {
        // The walk is depth-first in child order, so texts come out in layout order. isShown also
        // checks ancestors, so text under a hidden parent is skipped. Buttons are TextViews, so
        // their labels are included too.
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.isShown()) out.add(String.valueOf(((TextView) v).getText()).trim());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(Dialog d, int id) {
        return text(d.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        // A missing id or a non-TextView fails here with a NullPointerException or
        // ClassCastException.
        return String.valueOf(((TextView) root.findViewById(id)).getText()).trim();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        TestApp.settle();
    }

    static String date(int y, int m, int d) {
        // mediumDate uses the default locale, so the expected text follows the same formatter as
        // the displayed date.
        return DateTimeFormat.mediumDate().print(new LocalDate(y, m, d));
    }

    /** The toast for a step out of the FREE range. */
    static String range(Core core, LocalDate from, LocalDate to) {
        // Builds the expected toast from the app's own format string and short dates, so a change
        // in the resource wording does not break the test.
        return core.getString(R.string.min_max_date_only, DateTimeFormat.shortDate().print(from), DateTimeFormat.shortDate().print(to));
    }

    static View rowOf(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** Core with Ada and Bob in the chart list. */
    static Core listWithCharts() throws Exception {
        Core core = TestApp.signedInCore();
        TestApp.saveAda();
        // 3600000 ms is one hour; with the 12:00 entry, this matches the class comment's 11:00 UT
        // for Bob.
        TestApp.saveChart("Bob", "Builder", AW.CHARTTYPE.genderMale, new DateTime(1990, 12, 15, 12, 0), 3600000, TestApp.MUNICH);
        // recreate() replaces the activity, so the helper returns Core.getInstance() rather than
        // the stale core.
        core.recreate();
        assertTrue("list shows the charts", TestApp.settle(() -> Core.getInstance() != null && find(Core.getInstance().getWindow().getDecorView(), "Bob Builder") != null));
        return Core.getInstance();
    }

    /** Long-press on the chart's row: the chart-type grid. */
    static Dialog longPress(Core core, String name) {
        // A 2000 ms touch is a long press; the grid it opens is the newest dialog.
        touch(rowOf(find(core.getWindow().getDecorView(), name)), 2000);
        return ShadowDialog.getLatestDialog();
    }

    static void pick(Core core, Dialog grid, int title) {
        rowOf(find(grid.getWindow().getDecorView(), core.getString(title))).performClick();
        // The first settle waits for the chart fragment's view; the second lets its remaining work
        // finish before reading texts.
        TestApp.settle(() -> TestApp.visibleFragment(core) != null && TestApp.visibleFragment(core).getView() != null);
        TestApp.settle();
    }

    /** What FREE offers; Composite, Combine, Progression, the directions and Mirror points are PAID. */
    static List<String> freeGrid(Core core) {
        return Arrays.asList(core.getString(R.string.title_natal_chart), core.getString(R.string.title_transit),
                core.getString(R.string.title_solar), core.getString(R.string.compares), core.getString(R.string.title_synastry));
    }

    static String sun(Core core) {
        // Column 1 is the base chart and column 2 the other chart. For a natal Sun at 84.0699°:
        // 84.0699 − 60 (start of Gemini) = 24.0699°, 0.0699 × 60 = 4.194', and 0.194 × 60 ≈ 12".
        // That gives 24°04'12".
        return text(core, R.id.degree1) + " " + text(core, R.id.signName1) + " | " + text(core, R.id.degree2) + " " + text(core, R.id.signName2);
    }

    /** The first row of the aspect list, sorted by planets (the tab's modes are static). */
    static List<String> aspects(Core core) {
        click(core, R.id.button_aspects);
        // The slider is toggled only when the list is hidden, because a second toggle would close
        // it again.
        if (!core.findViewById(R.id.aspectslist).isShown()) click(core, R.id.sliderButton);
        click(core, R.id.sorting_planets);
        // The first six shown texts form the first row; with fewer than six, subList throws.
        return texts(core.findViewById(R.id.aspectslist)).subList(0, 6);
    }

    static void unit(Core core, int unit) {
        click(core, R.id.dateUnit);
        // Picks the unit by its label in the chooser dialog, then settles.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), core.getString(unit)).performClick();
        TestApp.settle();
    }

    @Test
    public void transitShowsNatalAndTransitsInADoubleWheel() throws Exception {
        Core core = listWithCharts();
        Dialog grid = longPress(core, "Ada Lovelace");
        // The grid lists exactly the five FREE types in order.
        assertEquals(freeGrid(core), texts(grid.findViewById(R.id.recyclerView)));
        pick(core, grid, R.string.title_transit);

        assertEquals("Transits", core.getTitle().toString());
        assertEquals("Ada Lovelace", text(core, R.id.baseName));
        // The fixed clock reads 09:00 UT, shown as 10:00 in Munich.
        assertEquals(date(2026, 12, 17) + " 10:00", text(core, R.id.nowDate) + " " + text(core, R.id.nowTime));
        // inked above 0.2 is taken as a drawn wheel, not an empty canvas.
        assertTrue(inked(draw(core.findViewById(R.id.tabRadix))) > 0.2);
        click(core, R.id.button_positions);
        click(core, R.id.planetsButton);
        // natal Sun 84.0699, transit Sun 265.4269
        assertEquals("24°04'12\" Gemini | 25°25'37\" Sagittarius", sun(core));
        // transit Sun opposes natal Sun, separating
        assertEquals(Arrays.asList("SUN", "a", "1", "a", "Opposition", "-01°21'25\" s"), aspects(core));
    }

    @Test
    public void transitDateBarStepsAndSetsWithinThreeDaysInShortUnits() throws Exception {
        Core core = listWithCharts();
        pick(core, longPress(core, "Ada Lovelace"), R.string.title_transit);

        click(core, R.id.dateUnit);
        // The chooser's title comes first, then the five unit labels.
        assertEquals(Arrays.asList(core.getString(R.string.chooseUnit), "1 minute", "4 minutes", "16 minutes", "1 hour", "1 day"),
                texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        // The listing dialog is dismissed so that unit() opens a fresh one.
        ShadowDialog.getLatestDialog().dismiss();
        unit(core, R.string.oneHour);
        click(core, R.id.setNext);
        assertEquals("1 hour " + date(2026, 12, 17) + " 11:00", text(core, R.id.dateUnit) + " " + text(core, R.id.nowDate) + " " + text(core, R.id.nowTime));
        // Four children means stepping did not add a second date bar.
        assertEquals("the date bar is there once", 4, ((ViewGroup) core.findViewById(R.id.pickerOptions)).getChildCount());

        unit(core, R.string.oneDay);
        // Two day steps move two days ahead. The third step is refused, the date stays, and the
        // toast names a window of three days either side of today.
        click(core, R.id.setNext);
        click(core, R.id.setNext);
        assertEquals(date(2026, 12, 19), text(core, R.id.nowDate));
        click(core, R.id.setNext);
        assertEquals(date(2026, 12, 19), text(core, R.id.nowDate));
        assertEquals(range(core, new LocalDate(2026, 12, 14), new LocalDate(2026, 12, 20)), ShadowToast.getTextOfLatestToast());

        click(core, R.id.setDate);
        Dialog dialog = ShadowDialog.getLatestDialog();
        DatePicker picker = dialog.findViewById(R.id.datePicker);
        // The picker bounds sit at 09:00 UT, the fixed clock's time of day, three days back and
        // three days ahead.
        assertEquals(new DateTime(2026, 12, 14, 9, 0, DateTimeZone.UTC).getMillis(), picker.getMinDate());
        assertEquals(new DateTime(2026, 12, 20, 9, 0, DateTimeZone.UTC).getMillis(), picker.getMaxDate());
        // DatePicker months are zero-based, so 11 is December.
        picker.updateDate(2026, 11, 15);
        dialog.findViewById(R.id.apply).performClick();
        TestApp.settle();
        assertEquals(date(2026, 12, 15), text(core, R.id.nowDate));

        click(core, R.id.setTime);
        dialog = ShadowDialog.getLatestDialog();
        TimePicker time = dialog.findViewById(R.id.birthTimePicker);
        time.setHour(6);
        time.setMinute(15);
        dialog.findViewById(R.id.apply).performClick();
        TestApp.settle();
        // The hour and minute entered appear unchanged, so the picker works in displayed local
        // time.
        assertEquals(date(2026, 12, 15) + " 06:15", text(core, R.id.nowDate) + " " + text(core, R.id.nowTime));

        // refresh returns the date bar to the fixed "now".
        click(core, R.id.refresh);
        assertEquals(date(2026, 12, 17) + " 10:00", text(core, R.id.nowDate) + " " + text(core, R.id.nowTime));
    }

    @Test
    public void solarReturnIsWhenTheSunComesBackAndFreeLimitsTheYears() throws Exception {
        Core core = listWithCharts();
        pick(core, longPress(core, "Ada Lovelace"), R.string.title_solar);

        assertEquals("Solar return", core.getTitle().toString());
        // libswe: the Sun is back at 84.0699 on 2026-06-15 03:23:45 UT
        assertEquals(date(2026, 6, 15) + " 05:23", text(core, R.id.nowDate) + " " + text(core, R.id.nowTime));
        assertTrue(inked(draw(core.findViewById(R.id.tabRadix))) > 0.2);
        // For a solar return, the unit field shows the year, and the date and time buttons are
        // hidden.
        assertEquals("2026", text(core, R.id.dateUnit));
        assertFalse(core.findViewById(R.id.setDate).isShown() || core.findViewById(R.id.setTime).isShown());
        click(core, R.id.button_positions);
        click(core, R.id.planetsButton);
        // The natal Sun must match exactly, while the regex lets the return chart's seconds fall
        // anywhere from 10 to 19.
        assertTrue(sun(core), sun(core).matches("24°04'12\" Gemini \\| 24°04'1\\d\" Gemini"));

        click(core, R.id.setNext);
        // 2027-06-15 09:03:34 UT
        assertEquals("2027 " + date(2027, 6, 15) + " 11:03", text(core, R.id.dateUnit) + " " + text(core, R.id.nowDate) + " " + text(core, R.id.nowTime));
        // A second step ahead is refused. The window runs from ten days before the birthday one
        // year back to ten days after it one year ahead.
        click(core, R.id.setNext);
        assertEquals(date(2027, 6, 15), text(core, R.id.nowDate));
        assertEquals(range(core, new LocalDate(2025, 6, 5), new LocalDate(2027, 6, 25)), ShadowToast.getTextOfLatestToast());

        // inside a chart the grid offers no PAID type either
        ((Toolbar) core.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_chartoptions, 0);
        TestApp.settle();
        assertEquals(freeGrid(core), texts(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView)));
    }

    @Test
    public void synastryPicksTwoChartsAndShowsInterAspectsAndTexts() throws Exception {
        Core core = listWithCharts();
        pick(core, longPress(core, "Ada Lovelace"), R.string.title_synastry);

        assertEquals("Synastry", core.getTitle().toString());
        // Child 0 of the switcher holds the two chart choosers; the calculate button stays hidden
        // until a second chart is chosen.
        assertEquals(0, ((ViewSwitcher) core.findViewById(R.id.chartChooserSwitcher)).getDisplayedChild());
        assertTrue(texts(core.findViewById(R.id.firstChartChooser)).contains("Ada Lovelace"));
        assertFalse(core.findViewById(R.id.calcButton).isShown());

        // The picker dialog lists every chart, Ada included, under its title.
        core.findViewById(R.id.secondChartChooser).findViewById(R.id.txtPick).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(TestApp.settle(() -> find(picker.getWindow().getDecorView(), "Bob Builder") != null));
        List<String> listed = texts(picker.getWindow().getDecorView());
        assertTrue(listed.toString(), listed.get(0).equals("Choose the second chart") && listed.contains("Ada Lovelace"));
        // A 50 ms touch is a plain tap, which selects Bob and closes the picker.
        touch(rowOf(find(picker.getWindow().getDecorView(), "Bob Builder")), 50);
        assertFalse(picker.isShowing());
        assertTrue(texts(core.findViewById(R.id.secondChartChooser)).contains("Bob Builder"));

        click(core, R.id.calcButton);
        // Calculating flips the switcher to child 1, the chart view.
        assertEquals(1, ((ViewSwitcher) core.findViewById(R.id.chartChooserSwitcher)).getDisplayedChild());
        assertEquals("Ada Lovelace / Bob Builder", text(core, R.id.baseName) + " / " + text(core, R.id.nowName));
        assertTrue(inked(draw(core.findViewById(R.id.tabRadix))) > 0.2);
        // Ada's Sun 84.0699 opposes Bob's Sun 263.2068
        assertEquals(Arrays.asList("SUN", "a", "1", "a", "Opposition", "-00°51'47\" a"), aspects(core));
        click(core, R.id.button_interpretations);
        click(core, R.id.btn_categorized_texts);
        List<String> shown = texts(core.findViewById(R.id.tabTexts));
        // The categorized texts must include both Suns' sign headings and their aspect heading.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Sun 1 in Gemini", "Sun 2 in Sagittarius", "Sun 1 – Sun 2 (tension)")));
    }
}
