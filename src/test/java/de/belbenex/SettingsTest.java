/*
 * Robolectric tests that work the settings list and its screens the way a user does, then read
 * what was persisted in the Firestore document settings/base. Most of the mechanics sit in the
 * static helpers. find and texts walk the view tree by shown text, and listener and tap click the
 * nearest ancestor that handles clicks. idle lets queued work run, and stored and doc read the
 * signed-in user's documents, waiting for each read to complete. SettingsAccountTest imports these
 * helpers, so changing their behaviour changes that class's tests too.
 */
package de.belbenex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.models.OrbSetModel;
import de.belbenex.fragments.FragSettings;
import de.belbenex.astrolib.ChartNatal;
import de.belbenex.astrolib.models.ChartData;
import de.belbenex.constants.Constants;
import de.belbenex.dialogs.DialogLocationPicker;
import de.belbenex.drawing.RadixSingle;
import de.belbenex.settings.SettingsChart;
import de.belbenex.settings.SettingsChartlist;
import de.belbenex.settings.SettingsColors;
import de.belbenex.settings.SettingsEmphases;
import de.belbenex.settings.SettingsGraphics;
import de.belbenex.settings.SettingsOrbs;
import de.belbenex.utils.TaskApplySettingsToNatalCharts;
import de.belbenex.settings.SettingsModelBase;
import de.belbenex.settings.UserSettings;
import de.belbenex.utils.DataBase;
import de.belbenex.utils.Enums;

import static de.belbenex.TestApp.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 40-47 of jobs.md: the drawer's settings list, its dialogs and the settings screens (FREE flavour). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class SettingsTest {

    /**
     * The fragment swap is asynchronous, so the method waits until FragSettings is visible and its
     * list exists; the extra idle lets the rows bind before the list is returned.
     */
    static RecyclerView openSettings(Core core) {
        TestApp.drawer(core, R.id.nav_settings);
        assertTrue(TestApp.settle(() -> TestApp.visibleFragment(core) instanceof FragSettings && core.findViewById(R.id.recyclerViewItems) != null));
        idle();
        return core.findViewById(R.id.recyclerViewItems);
    }

    /** Texts of the shown TextViews under v, each followed by "|". */
    static String texts(View v) {
        // A hidden or gone view contributes nothing, and neither does anything below it.
        if (v.getVisibility() != View.VISIBLE) return "";
        String t = v instanceof TextView ? ((TextView) v).getText() + "|" : "";
        // Children follow the view itself in order, so a row with title "A" and subline "B" yields
        // "A|B|". An empty TextView still adds a lone "|", which is where the "||" in expected
        // strings comes from.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) t += texts(((ViewGroup) v).getChildAt(i));
        return t;
    }

    static TextView find(View v, String text) {
        return find(v, text, false);
    }
    /** The first TextView showing text; with clickable, the first one inside a view that listens for clicks. */
    static TextView find(View v, String text, boolean clickable) {
        // contentEquals compares the shown CharSequence, so styled text still matches; with
        // clickable set, a TextView only counts if it or an ancestor has a click listener.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && (!clickable || listener(v) != null)) return (TextView) v;
        // Depth-first: the first match in child order wins, and null means nothing under v
        // matched.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text, clickable);
            if (t != null) return t;
        }
        return null;
    }

    static View listener(View v) {
        while (v != null && !v.hasOnClickListeners()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        return v;
    }

    /** Taps the row or button showing text, as a user does. */
    static void tap(View root, String text) {
        TextView t = find(root, text, true);
        assertTrue("shows " + text, t != null);
        // The click goes to the listening ancestor, usually the whole row, not to the text itself.
        listener(t).performClick();
        idle();
    }

    /** Lets the main looper and the app's workers run a little (about 0.2 s). */
    static void idle() {
        int[] n = {0};
        // The condition becomes true on its 21st evaluation, so idle never waits on app state,
        // only on that many rounds of settle.
        TestApp.settle(() -> ++n[0] > 20);
    }

    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static String subline(RecyclerView list, String title) {
        // The subline is searched inside the title's parent, so title and subline must share one
        // row layout; a missing title throws.
        return ((TextView) ((View) find(list, title).getParent()).findViewById(R.id.subline)).getText().toString();
    }

    /** The row (list item) holding the view that shows text and a view with id. */
    static View rowOf(View root, String text, int id) {
        View v = find(root, text);
        while (v.findViewById(id) == null) v = (View) v.getParent();
        return v.findViewById(id);
    }

    static DocumentSnapshot doc(String collection, String id) {
        Task<DocumentSnapshot> t = TestApp.userDocument().collection(collection).document(id).get();
        // Reads are asynchronous; after completion getResult throws if the read failed.
        assertTrue(TestApp.settle(t::isComplete));
        return t.getResult();
    }

    static SettingsModelBase stored() {
        // Reads the persisted settings rather than the in-memory UserSettings, so assertions prove
        // what was written.
        return doc("settings", "base").toObject(SettingsModelBase.class);
    }

    /** Drags a seek bar as a user does (the change arrives from the user). */
    static void drag(SeekBar bar, float value) {
        Bundle args = new Bundle();
        args.putFloat(AccessibilityNodeInfo.ACTION_ARGUMENT_PROGRESS_VALUE, value);
        // performAccessibilityAction returns false when the bar does not handle the action, for
        // example while disabled, which fails the assertion.
        assertTrue(bar.performAccessibilityAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SET_PROGRESS.getId(), args));
        idle();
    }

    @Test
    public void settingsListAndOptionDialogs() throws Exception {
        Core core = TestApp.signedInCore();
        RecyclerView list = openSettings(core);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.headline)).getText().toString());
        // Only attached rows are children of a RecyclerView; the class's tall h3000dp
        // configuration lets the whole list lay out at once, so every entry is collected in order.
        assertEquals("[General, Language, Theme, Country, Fonts, Calculation, House system, Zodiac calculation, Lilith, Lunar node, "
                + "Part of Fortune, Orb calculation, Planet in house, Modern rulers, Display, Alternative symbols, quick info, AstroTime, "
                + "Place for AstroTime, Charts, Chart graphics, Colours, Orbs, Emphases, Account, Licence, Delete account]", titles.toString());
        assertEquals("Placidus", subline(list, "House system"));

        // FREE offers two house systems; the choice is stored and shown in the row.
        tap(list, "House system");
        // The dialog shows its title, an empty line, the description, then each option's code and
        // name, with a check mark after the current choice.
        assertEquals("House system||How the houses are calculated.|PL|Placidus|✓|GO|Koch|", texts(dialog()));
        tap(dialog(), "Koch");
        // Picking an option closes the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(AW.HOUSES.Koch.getHouseID(), stored().getDefaultHousesystem());
        assertEquals("Koch", subline(list, "House system"));

        tap(list, "Lilith");
        tap(dialog(), "True Lilith");
        assertEquals(Enums.Lilith.True.ordinal(), stored().getLilithMode());
        assertEquals("True Lilith", subline(list, "Lilith"));

        // The AstroTime place row opens the place picker (offline in FREE) and stores the place.
        tap(list, "Place for AstroTime");
        ((TextView) dialog().findViewById(R.id.city_picker_search)).setText("Vienna");
        idle();
        ListView cities = dialog().findViewById(R.id.city_picker_listview);
        // After the search the first row is the match; performItemClick goes through the list's
        // item-click path, like a tap on row 0.
        cities.performItemClick(cities.getChildAt(0), 0, 0);
        idle();
        assertEquals("AT, Vienna", subline(list, "Place for AstroTime"));
        assertEquals("AT", stored().getDefaultPlace().getCountrycode());
        assertEquals(2761369, stored().getDefaultPlace().getCode());
    }

    @Test
    public void languageAndThemeRestartCoreOnTheSettings() throws Exception {
        Core core = TestApp.signedInCore();
        tap(openSettings(core), "Language");
        tap(dialog(), "French");
        // Changing the language finishes this Core and starts a new one, taken here as the next
        // started Core.
        Core again = started(Core.class).get();
        assertTrue(core.isFinishing());
        assertEquals("fr", stored().getLanguage());
        assertTrue("display=1 opens the settings", TestApp.settle(() -> TestApp.visibleFragment(again) instanceof FragSettings));
        RecyclerView list = openSettings(again);
        assertEquals("French", subline(list, "Language"));

        tap(list, "Theme");
        assertEquals("Theme||Colours of the app.|Dark blue|White|✓|", texts(dialog()));
        tap(dialog(), "Dark blue");
        Core third = started(Core.class).get();
        assertEquals(Enums.Theme.DarkBlue.ordinal(), stored().getTheme());
        // The chosen theme is also held in the static Core.APP_THEME.
        assertEquals(R.style.Theme_Aw_blue, Core.APP_THEME);
        assertTrue(TestApp.settle(() -> TestApp.visibleFragment(third) instanceof FragSettings));
        assertEquals("Dark blue", subline(openSettings(third), "Theme"));
    }

    @Test
    public void defaultCountryFromTheDatabase() throws Exception {
        Core core = TestApp.signedInCore();
        RecyclerView list = openSettings(core);
        tap(list, "Country");
        ((TextView) dialog().findViewById(R.id.country_picker_search)).setText("Fra");
        idle();
        ListView countries = dialog().findViewById(R.id.country_picker_listview);
        // "Fra" must narrow the list to exactly one country before its row is clicked.
        assertEquals(1, countries.getAdapter().getCount());
        countries.performItemClick(countries.getChildAt(0), 0, 0);
        idle();
        assertEquals("FR", stored().getDefaultCountry());
        // The expected name comes from the same database lookup rather than a fixed string.
        assertEquals(DataBase.getCountryNameFromDB(core, "FR"), subline(list, "Country"));
    }

    @Test
    public void numberSettingWithinItsBounds() throws Exception {
        Core core = TestApp.signedInCore();
        tap(openSettings(core), "Planet in house");
        View planetInHouse = dialog();
        tap(planetInHouse, "Margin to the next house");
        NumberPicker picker = dialog().findViewById(R.id.numberPicker);
        assertEquals(0, picker.getMinValue());
        assertEquals(25, picker.getMaxValue());
        assertEquals(5, picker.getValue());
        picker.setValue(12);
        // NumberPicker.setValue does not notify the change listener, so the test calls it itself
        // with old value 5 and new value 12, as a user scroll would.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 5, 12);
        tap(dialog(), "OK");
        assertEquals(12.0, stored().getPlanetIntoHouseValue(), 0);
    }

    @Test
    public void chartTypeSettingsLockedToAstroTime() throws Exception {
        Core core = TestApp.signedInCore();
        tap(openSettings(core), "AstroTime");
        SettingsChart chart = started(SettingsChart.class).get();
        assertTrue(texts(chart.getWindow().getDecorView()).startsWith("Settings|AstroTime|Planets|"));
        assertFalse(TestApp.shown(chart, R.id.chartTypePicker));
        assertFalse("no applying to .aaf files", TestApp.shown(chart, R.id.btn_reset));
        CompoundButton gps = (CompoundButton) rowOf(chart.getWindow().getDecorView(), "Use current location", R.id.switchButton);
        assertTrue(gps.isChecked());
        gps.performClick();
        idle();
        // Switching current location off stores AstrotimeMode 0 in the AstroTime options.
        assertEquals(0, (int) stored().getAstrotime().getOptionsInt().get(Constants.KEYS.AstrotimeMode.getKey()));
        assertEquals("a new account's place", "DE, Munich", ((TextView) rowOf(chart.getWindow().getDecorView(), "Place for AstroTime", R.id.subline)).getText().toString());
        tap(chart.getWindow().getDecorView(), "Place for AstroTime");
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogLocationPicker);

        // What the natal page's apply button runs (PAID): the planet masks go into every .aaf file.
        File aaf = new File(TestApp.documents(), "ada.aaf");
        assertTrue(aaf.getParentFile().mkdirs());
        // A minimal chart file with CRLF line ends; its #AW_OPT line carries seven comma-separated
        // values.
        Files.write(aaf.toPath(), "#A93:Lovelace,Ada,f,15.06.1990,12:30,Munich,DE\r\n#B93:*,48N08,11E35,1h00,m\r\n#AW_OPT:1,2,3,4,0,6,7\r\n".getBytes());
        boolean[] done = {false};
        // The callback sets done, which the test waits for before reading the file back.
        new TaskApplySettingsToNatalCharts(chart, true, false, () -> done[0] = true).execute();
        assertTrue(TestApp.settle(() -> done[0]));
        Map<String, Integer> radix = stored().getRadix().getOptionsInt();
        // Only the first and sixth values change, to the stored PlanetsRadix and
        // PlanetsAspectarian masks. With masks 9 and 5 the line becomes "#AW_OPT:9,2,3,4,0,5,7"
        // and the other values stay as written.
        assertTrue(new String(Files.readAllBytes(aaf.toPath())).endsWith("#AW_OPT:" + radix.get(Constants.KEYS.PlanetsRadix.getKey()) + ",2,3,4,0,"
                + radix.get(Constants.KEYS.PlanetsAspectarian.getKey()) + ",7\r\n"));
    }

    @Test
    public void chartListSettings() throws Exception {
        Core core = TestApp.signedInCore();
        TestApp.saveAda();
        tap(openSettings(core), "Charts");
        SettingsChartlist screen = started(SettingsChartlist.class).get();
        assertEquals("Charts||Sort by first name||Show first name first||", texts(screen.getWindow().getDecorView()));
        rowOf(screen.getWindow().getDecorView(), "Show first name first", R.id.switchButton).performClick();
        idle();
        // Turning "Show first name first" off stores name order 0.
        assertEquals(0, stored().getChartlistNameOrder());
        screen.getOnBackPressedDispatcher().onBackPressed();
        assertTrue("back leaves the screen", screen.isFinishing());
        Core again = started(Core.class).get();
        // Recreated after a process restart, before the settings are loaded: it loads them first.
        UserSettings.setSettings(null);
        ActivityController<SettingsChartlist> restored = Robolectric.buildActivity(SettingsChartlist.class).setup();
        assertTrue(TestApp.settle(() -> texts(restored.get().getWindow().getDecorView()).equals("Charts||Sort by first name||Show first name first||")));
        TestApp.drawer(again, R.id.nav_chart_list);
        // The chart list shows the saved chart last name first, matching the stored order 0.
        assertTrue(TestApp.settle(() -> find(again.getWindow().getDecorView(), "Lovelace Ada") != null));
    }

    @Test
    public void emphasisWeights() throws Exception {
        Core core = TestApp.signedInCore();
        tap(openSettings(core), "Emphases");
        ActivityController<SettingsEmphases> screen = started(SettingsEmphases.class);
        assertFalse("house values are PAID", TestApp.shown(screen.get(), R.id.btn_emphases_values_houses));
        drag((SeekBar) rowOf(screen.get().getWindow().getDecorView(), "Sun", R.id.seekValue), 12);
        assertEquals("12", ((TextView) rowOf(screen.get().getWindow().getDecorView(), "Sun", R.id.txtValue)).getText().toString());
        // The screen is paused and stopped before the test waits for the stored value; the save is
        // expected to reach Firestore from that point.
        screen.pause().stop();
        assertTrue(TestApp.settle(() -> stored().getPlanets().get(AW.PLANETS.Sun.getPlanetId()).getEmphasisInSign() == 12));

        // Reset and confirm: the list shows the factory values, and they are stored.
        screen.start().resume();
        screen.get().findViewById(R.id.btn_reset).performClick();
        tap(dialog(), "Reset emphases");
        // The expected value is read straight from factory_settings/base, so the test follows
        // whatever that document holds.
        Task<DocumentSnapshot> base = FirebaseFirestore.getInstance().collection("factory_settings").document("base").get();
        assertTrue(TestApp.settle(base::isComplete));
        int factory = base.getResult().toObject(SettingsModelBase.class).getPlanets().get(AW.PLANETS.Sun.getPlanetId()).getEmphasisInSign();
        // A factory value of 12 would make the reset invisible, so the test requires it to differ.
        assertTrue(factory != 12);
        assertEquals(String.valueOf(factory), ((TextView) rowOf(screen.get().getWindow().getDecorView(), "Sun", R.id.txtValue)).getText().toString());
        screen.pause().stop();
        assertTrue(TestApp.settle(() -> stored().getPlanets().get(AW.PLANETS.Sun.getPlanetId()).getEmphasisInSign() == factory));
    }

    @Test
    public void graphicOptionsEachChangeTheWheel() throws Exception {
        Core core = TestApp.signedInCore();
        ChartNatal ada = new ChartNatal(core, new ChartData(core, TestApp.saveAda()));
        tap(openSettings(core), "Chart graphics");
        SettingsGraphics screen = started(SettingsGraphics.class).get();
        for (AW.GRAPHIC_OPTIONS o : AW.GRAPHIC_OPTIONS.values()) {
            // Only options named "Radix…" are checked, except those starting with
            // "RadixStartpoint".
            if (!o.name().startsWith("Radix") || o.name().startsWith("RadixStartpoint")) continue;
            Bitmap before = wheel(ada);
            int bits = stored().getGraphicOptions();
            rowOf(screen.getWindow().getDecorView(), screen.getString(o.getStrResID()), R.id.switchButton).performClick();
            idle();
            // Each switch flips exactly one bit: with bits 5 (binary 101) and option id 1, the
            // stored value must become 5 ^ 2 = 7.
            assertEquals(o.name(), bits ^ (1 << o.getId()), stored().getGraphicOptions());
            // The wheel is drawn again from the same chart and must differ in pixels from the
            // drawing before the switch.
            assertFalse(o.name() + " changes the wheel", before.sameAs(wheel(ada)));
        }
    }

    static Bitmap wheel(ChartNatal chart) {
        // sameAs compares pixel by pixel, so every drawing uses the same 600x600 ARGB_8888 bitmap.
        Bitmap b = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        new RadixSingle(chart.getContext(), 600, 600, chart, Core.RADIX.Natal).draw(new Canvas(b));
        return b;
    }

    @Test
    public void orbsAndColours() throws Exception {
        Core core = TestApp.signedInCore();
        RecyclerView list = openSettings(core);
        tap(list, "Orbs");
        SettingsOrbs orbs = started(SettingsOrbs.class).get();
        tap(orbs.getWindow().getDecorView(), "Sun");
        // Seek value 75 is expected back as an orb of 7.5, so the bar works in tenths.
        drag((SeekBar) rowOf(dialog(), "Conjunction", R.id.seekValue), 75);
        ShadowDialog.getLatestDialog().dismiss();
        int sun = AW.PLANETS.Sun.getPlanetId(), conjunction = AW.ASPECTS.Conjunction.getAspectId();
        assertTrue(TestApp.settle(() -> doc("usersets", AW.DEFAULTS_ORBS_RADIX).toObject(OrbSetModel.class).getOrbForPlanetAndAspect(sun, conjunction) == 7.5));
        // The in-memory natal radix holds the same orb as the stored set.
        assertEquals(7.5, Core.RADIX.Natal.getOrbSet().getOrbForPlanetAndAspect(sun, conjunction), 0);

        tap(list, "Colours");
        SettingsColors colours = started(SettingsColors.class).get();
        tap(colours.getWindow().getDecorView(), "Sun");
        RecyclerView fields = dialog().findViewById(R.id.colorFields);
        // The fourth colour field is expected to carry the fourth entry of R.array.palette_colors,
        // which the check below parses.
        clickInside(fields.getChildAt(3));
        ShadowDialog.getLatestDialog().dismiss();
        int picked = Color.parseColor(colours.getResources().getStringArray(R.array.palette_colors)[3]);
        assertTrue(TestApp.settle(() -> Color.parseColor(stored().getPlanets().get(sun).getColor()) == picked));
        // The planet enum reports the new colour in memory as well.
        assertEquals(picked, AW.PLANETS.Sun.getPlanetColor());
    }

    static void clickInside(View v) {
        // A view with click listeners is clicked and its children are not visited; otherwise all
        // children are searched, so every listening view not nested under another gets clicked.
        if (v.hasOnClickListeners()) v.performClick();
        else for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) clickInside(((ViewGroup) v).getChildAt(i));
        // idle runs after every call, the recursive ones included.
        idle();
    }
}
