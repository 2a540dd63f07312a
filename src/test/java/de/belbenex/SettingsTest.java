package de.belbenex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.models.OrbSetModel;
import de.belbenex.fragments.FragSettings;
import de.belbenex.settings.SettingsChart;
import de.belbenex.settings.SettingsModelBase;
import de.belbenex.utils.DataBase;
import de.belbenex.utils.Enums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 40-47 of jobs.md: the drawer's settings list, its dialogs and the settings screens (FREE flavour). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class SettingsTest {

    static RecyclerView openSettings(Core core) {
        ((NavigationView) core.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        assertTrue(TestApp.settle(() -> TestApp.visibleFragment(core) instanceof FragSettings && core.findViewById(R.id.recyclerViewItems) != null));
        idle();
        return core.findViewById(R.id.recyclerViewItems);
    }

    /** Texts of the shown TextViews under v, joined by "|". */
    static String texts(View v) {
        StringBuilder b = new StringBuilder();
        collect(v, b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), b);
    }

    static TextView find(View v, String text) {
        return find(v, text, false);
    }

    /** The first TextView showing text; with clickable, the first one inside a view that listens for clicks. */
    static TextView find(View v, String text, boolean clickable) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && (!clickable || listener(v) != null)) return (TextView) v;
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
        listener(t).performClick();
        idle();
    }

    /** Lets the main looper and the app's workers run a little (about 0.2 s). */
    static void idle() {
        int[] n = {0};
        TestApp.settle(() -> ++n[0] > 20);
    }

    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static String subline(RecyclerView list, String title) {
        return ((TextView) ((View) find(list, title).getParent()).findViewById(R.id.subline)).getText().toString();
    }

    /** The activity a row started, as Android would start it. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent[] next = new Intent[1];
        assertTrue(TestApp.settle(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null));
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        T a = Robolectric.buildActivity(type, next[0]).setup().get();
        idle();
        return a;
    }

    static DocumentSnapshot doc(String collection, String id) {
        Task<DocumentSnapshot> t = FirebaseFirestore.getInstance().collection("users").document(FirebaseAuth.getInstance().getCurrentUser().getUid())
                .collection(collection).document(id).get();
        assertTrue(TestApp.settle(t::isComplete));
        return t.getResult();
    }

    static SettingsModelBase stored() {
        return doc("settings", "base").toObject(SettingsModelBase.class);
    }

    /** Drags a seek bar as a user does (the change arrives from the user). */
    static void drag(SeekBar bar, float value) {
        Bundle args = new Bundle();
        args.putFloat(AccessibilityNodeInfo.ACTION_ARGUMENT_PROGRESS_VALUE, value);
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
        assertEquals("[General, Language, Theme, Country, Fonts, Calculation, House system, Zodiac calculation, Lilith, Lunar node, "
                + "Part of Fortune, Orb calculation, Planet in house, Modern rulers, Display, Alternative symbols, quick info, AstroTime, "
                + "Place for AstroTime, Charts, Chart graphics, Colours, Orbs, Emphases, Account, Licence, Delete account]", titles.toString());
        assertEquals("Placidus", subline(list, "House system"));

        // FREE offers two house systems; the choice is stored and shown in the row.
        tap(list, "House system");
        assertEquals("House system||How the houses are calculated.|PL|Placidus|✓|GO|Koch|", texts(dialog()));
        tap(dialog(), "Koch");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(AW.HOUSES.Koch.getHouseID(), stored().getDefaultHousesystem());
        assertEquals("Koch", subline(list, "House system"));

        tap(list, "Lilith");
        tap(dialog(), "True Lilith");
        assertEquals(Enums.Lilith.True.ordinal(), stored().getLilithMode());
        assertEquals("True Lilith", subline(list, "Lilith"));

        // The AstroTime place row opens the place picker (offline in FREE) and stores the place.
        tap(list, "Place for AstroTime");
        ((TextView) dialog().findViewById(R.id.city_picker_search)).setText("Munich");
        idle();
        ListView cities = dialog().findViewById(R.id.city_picker_listview);
        cities.performItemClick(cities.getChildAt(0), 0, 0);
        idle();
        assertEquals("DE, Munich", subline(list, "Place for AstroTime"));
        assertEquals("DE", stored().getDefaultPlace().getCountrycode());
        assertEquals(TestApp.MUNICH, stored().getDefaultPlace().getCode());
    }

    @Test
    public void languageAndThemeRestartCoreOnTheSettings() throws Exception {
        Core core = TestApp.signedInCore();
        tap(openSettings(core), "Language");
        tap(dialog(), "French");
        Core again = started(core, Core.class);
        assertTrue(core.isFinishing());
        assertEquals("fr", stored().getLanguage());
        RecyclerView list = openSettingsShown(again);
        assertEquals("French", subline(list, "Language"));

        tap(list, "Theme");
        assertEquals("Theme||Colours of the app.|Dark blue|White|✓|", texts(dialog()));
        tap(dialog(), "Dark blue");
        Core third = started(again, Core.class);
        assertEquals(Enums.Theme.DarkBlue.ordinal(), stored().getTheme());
        assertEquals(R.style.Theme_Aw_blue, Core.APP_THEME);
        assertEquals("Dark blue", subline(openSettingsShown(third), "Theme"));
    }

    /** Core started with display=1 shows the settings by itself. */
    static RecyclerView openSettingsShown(Core core) {
        assertTrue(TestApp.settle(() -> TestApp.visibleFragment(core) instanceof FragSettings && core.findViewById(R.id.recyclerViewItems) != null
                && ((RecyclerView) core.findViewById(R.id.recyclerViewItems)).getChildCount() > 0));
        return core.findViewById(R.id.recyclerViewItems);
    }

    @Test
    public void defaultCountryFromTheDatabase() throws Exception {
        Core core = TestApp.signedInCore();
        RecyclerView list = openSettings(core);
        tap(list, "Country");
        ((TextView) dialog().findViewById(R.id.country_picker_search)).setText("Fra");
        idle();
        ListView countries = dialog().findViewById(R.id.country_picker_listview);
        assertEquals(1, countries.getAdapter().getCount());
        countries.performItemClick(countries.getChildAt(0), 0, 0);
        idle();
        assertEquals("FR", stored().getDefaultCountry());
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
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 5, 12);
        tap(dialog(), "OK");
        assertEquals(12.0, stored().getPlanetIntoHouseValue(), 0);
    }
}
