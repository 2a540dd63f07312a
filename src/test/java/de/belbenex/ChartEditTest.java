/*
 * Robolectric tests for making, validating, editing, deleting and opening charts from Core's chart
 * list in the free tier. Each test starts from TestApp's signed-in Core, sometimes with the sample
 * chart already stored. It drives the dialogs through dialog(), click() and touch() and then
 * checks what accountCharts() returns. The shared helpers cover picking the first city found by a
 * search, opening a chart's menu with a long touch, and waiting for the natal view before reading
 * its name.
 */
package de.belbenex;

import android.app.Dialog;
import android.view.ViewConfiguration;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.models.ChartModel;
import de.belbenex.fragments.FragChartList;
import de.belbenex.fragments.FragChartNatal;
import de.belbenex.fragments.FragChartSolar;
import de.belbenex.fragments.FragChartSynastry;
import de.belbenex.fragments.FragChartTransit;

import static de.belbenex.ChartListTest.click;
import static de.belbenex.ChartListTest.row;
import static de.belbenex.ChartListTest.str;
import static de.belbenex.TestApp.accountCharts;
import static de.belbenex.TestApp.dialog;
import static de.belbenex.TestApp.drawer;
import static de.belbenex.TestApp.rows;
import static de.belbenex.TestApp.text;
import static de.belbenex.TestApp.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7 to 11: create, pick a place, edit, delete and open a chart from Core's chart list. */
@RunWith(RobolectricTestRunner.class)
public class ChartEditTest {

    /** Picks a city in DialogLocationPicker, opened from the given field of the chart form. */
    static void pickPlace(Dialog form, int field, String search) {
        click(form, field);
        Dialog picker = dialog();
        ((EditText) picker.findViewById(R.id.city_picker_search)).setText(search);
        ListView cities = picker.findViewById(R.id.city_picker_listview);
        // populateItems makes the list build its row views, so the click on position 0 has a row
        // to hit.
        shadowOf(cities).populateItems();
        shadowOf(cities).performItemClick(0);
        dialog();
        // Choosing a city must close the picker.
        assertFalse(picker.isShowing());
    }

    static void save(Dialog form) {
        click(form, R.id.button_save);
    }

    /** Long-presses the chart's row and returns DialogChartlist. */
    static Dialog longPress(Core core, String name) {
        // The touch lasts 100 ms longer than the system's long-press timeout, so it counts as a
        // long press.
        touch(row(core.findViewById(R.id.chartList), name), ViewConfiguration.getLongPressTimeout() + 100);
        Dialog menu = dialog();
        // The title tells this menu apart from other dialogs.
        assertEquals(str(R.string.choose_charttype), text(menu, R.id.toolbarTitle));
        return menu;
    }

    static String natalName(Core core) {
        // Waits for the natal fragment and its name view before reading it.
        assertTrue(TestApp.settle(() -> TestApp.visibleFragment(core) instanceof FragChartNatal && core.findViewById(R.id.single_name) != null));
        return text(core.getWindow().getDecorView(), R.id.single_name);
    }

    @Test
    public void newChartIsStoredAndOpensAsNatal() throws Exception {
        Core core = TestApp.signedInCore();
        click(core.getWindow().getDecorView(), R.id.btnNewChart);
        Dialog form = dialog();
        ((EditText) form.findViewById(R.id.firstName)).setText("Ada");
        ((EditText) form.findViewById(R.id.lastName)).setText("Lovelace");
        click(form, R.id.txtChartType);
        // Position 1 is the type stored later as genderFemale.
        shadowOf((ListView) dialog().findViewById(R.id.dialog_listview)).performItemClick(1);
        click(form, R.id.setDateOfBirth);
        ((DatePicker) dialog().findViewById(R.id.datePicker)).updateDate(1990, 5, 15);
        click(dialog(), R.id.apply);
        click(form, R.id.setTimeOfBirth);
        ((TimePicker) dialog().findViewById(R.id.birthTimePicker)).setHour(12);
        ((TimePicker) dialog().findViewById(R.id.birthTimePicker)).setMinute(30);
        click(dialog(), R.id.apply);
        assertEquals("12:30", text(form, R.id.setTimeOfBirth));

        click(form, R.id.placeOfBirth);
        Dialog picker = dialog();
        // The free tier hides the sort bar and the online and manual tabs.
        assertFalse("FREE: no online/manual tabs", picker.findViewById(R.id.sort_bar).isShown());
        assertFalse(picker.findViewById(R.id.tab_search_online).isShown());
        assertFalse(picker.findViewById(R.id.tab_search_manual).isShown());
        EditText search = picker.findViewById(R.id.city_picker_search);
        ListView cities = picker.findViewById(R.id.city_picker_listview);
        // A search with no match gives zero rows; the next one matches exactly one city.
        search.setText("xyz");
        assertEquals(0, cities.getCount());
        search.setText("mun");
        assertEquals(1, cities.getCount());
        shadowOf(cities).populateItems();
        assertEquals("Munich", text(cities.getChildAt(0), R.id.row_city));
        assertEquals("48°08' N, 11°34' E (Bavaria), DE", text(cities.getChildAt(0), R.id.row_region));
        shadowOf(cities).performItemClick(0);
        dialog();
        assertEquals("DE, Munich\n48°08' N, 11°34' E", text(form, R.id.cityOfBirthDetail));
        // The offset defaults from the picked place.
        assertEquals("GMT +02:00", text(form, R.id.birthOffset));
        click(form, R.id.birthOffset);
        ((NumberPicker) dialog().findViewById(R.id.offsetMinutePicker)).setValue(30);
        click(dialog(), R.id.apply);
        assertEquals("GMT +02:30", text(form, R.id.birthOffset));

        click(form, R.id.switchHouseSystem);
        RecyclerView houses = dialog().findViewById(R.id.recyclerView);
        // A short 10 ms touch selects the row as a plain tap.
        touch(row(houses, str(AW.HOUSES.Koch.getStrResID())), 10);
        assertEquals(str(AW.HOUSES.Koch.getStrResID()), text(form, R.id.switchHouseSystem));

        save(form);
        // A missing residence raises a confirmation; the positive button accepts it and the
        // birthplace is used as the residence, as the stored Munich, Munich shows.
        assertEquals(str(R.string.error_residence_city), text(dialog(), android.R.id.message));
        click(dialog(), android.R.id.button1);
        assertEquals("Ada Lovelace", natalName(core));

        List<ChartModel> charts = accountCharts();
        assertEquals(1, charts.size());
        ChartModel m = charts.get(0);
        // The entered 12:30 is stored unchanged with a Z suffix, and the offset is kept separately
        // in tzoffset.
        assertEquals(Arrays.asList("Ada", "Lovelace", AW.CHARTTYPE.genderFemale.getQrCodeID(), "1990-06-15T12:30:00.000Z", 9000000, "Munich", "Munich", AW.HOUSES.Koch.getHouseID()),
                Arrays.asList(m.firstname, m.lastname, m.gender, m.dateTime, m.tzoffset, m.birthplace.getCity(), m.residence.getCity(), m.options.housesystem));
        // The sign indices 2 and 5 are the two signs named in the message.
        assertEquals("Sun in Gemini, ASC in Virgo", Arrays.asList(2, 5), Arrays.asList(m.calculatedValues.sunSign, m.calculatedValues.acSign));

        drawer(core, R.id.nav_chart_list);
        // The list puts a letter header row before the chart names.
        assertTrue(TestApp.settle(() -> rows(core).equals(Arrays.asList("A", "Ada Lovelace"))));
    }

    @Test
    public void newChartRefusesEmptyNameAndMissingPlace() throws Exception {
        Core core = TestApp.signedInCore();
        click(core.getWindow().getDecorView(), R.id.btnNewChart);
        Dialog form = dialog();
        click(form, R.id.txtChartType);
        ListView types = dialog().findViewById(R.id.dialog_listview);
        // Only three chart types are offered in the free tier, the third being event.
        assertEquals("FREE: first chart types only", 3, types.getCount());
        assertEquals(str(R.string.event), types.getItemAtPosition(2));
        shadowOf(types).performItemClick(0);
        assertFalse("FREE: no aspects picker", form.findViewById(R.id.pickerAspects).isShown());
        assertFalse("FREE: no comment", form.findViewById(R.id.set_chart_notice).isShown());

        ((EditText) form.findViewById(R.id.firstName)).setText("Ada");
        save(form);
        // A missing last name is reported in a snackbar; a name of only spaces counts as missing
        // too.
        assertEquals(str(R.string.error_lastName), text(form, R.id.snackbar_text));
        ((EditText) form.findViewById(R.id.lastName)).setText("  ");
        save(form);
        assertEquals(str(R.string.error_lastName), text(form, R.id.snackbar_text));
        ((EditText) form.findViewById(R.id.lastName)).setText("Lovelace");
        // Idling 10 s lets the first snackbar expire, so the next assertion reads the new message.
        TestApp.idle(10000); // the first message times out
        save(form);
        assertEquals(str(R.string.error_birth_city), text(form, R.id.snackbar_text));
        pickPlace(form, R.id.placeOfBirth, "Mun");
        save(form);
        assertEquals(str(R.string.error_residence_city), text(dialog(), android.R.id.message));
        // The negative button keeps the form open, and nothing is stored.
        click(dialog(), android.R.id.button2);
        assertTrue(form.isShowing());
        assertTrue(TestApp.visibleFragment(core) instanceof FragChartList);
        assertTrue(accountCharts().isEmpty());
    }

    @Test
    public void editFromLongPressReplacesTheChart() throws Exception {
        Core core = TestApp.coreWithAda();
        // The id is kept to prove that editing replaces the same record instead of adding one.
        String id = accountCharts().get(0).id;
        Dialog menu = longPress(core, "Ada Lovelace");
        click(menu, R.id.menu_edit);
        Dialog form = dialog();
        assertEquals(Arrays.asList("Ada", "Lovelace", "12:30", "GMT +02:00"), Arrays.asList(text(form, R.id.firstName), text(form, R.id.lastName),
                text(form, R.id.setTimeOfBirth), text(form, R.id.birthOffset)));
        assertTrue(text(form, R.id.cityOfBirthDetail).startsWith("DE, Munich"));
        ((EditText) form.findViewById(R.id.lastName)).setText("King");
        pickPlace(form, R.id.placeOfResidence, "Vie");
        save(form);
        assertEquals("Ada King", natalName(core));

        List<ChartModel> charts = accountCharts();
        assertEquals(1, charts.size());
        // The same id with the new last name, an offset of 7200000 ms (two hours) and the new
        // residence, while the birthplace stays.
        assertEquals(Arrays.asList(id, "King", "1990-06-15T12:30:00.000Z", 7200000, "Munich", "Vienna"), Arrays.asList(charts.get(0).id, charts.get(0).lastname,
                charts.get(0).dateTime, charts.get(0).tzoffset, charts.get(0).birthplace.getCity(), charts.get(0).residence.getCity()));
        drawer(core, R.id.nav_chart_list);
        assertTrue(TestApp.settle(() -> rows(core).equals(Arrays.asList("A", "Ada King"))));
    }

    @Test
    public void deleteFromLongPressAsksAndRestartsTheList() throws Exception {
        Core core = TestApp.coreWithAda();
        click(longPress(core, "Ada Lovelace"), R.id.menu_delete);
        assertEquals(str(R.string.message_horoscope_delete), text(dialog(), android.R.id.message));
        // Cancelling keeps the chart.
        click(dialog(), android.R.id.button2);
        assertEquals(1, accountCharts().size());

        click(longPress(core, "Ada Lovelace"), R.id.menu_delete);
        click(dialog(), android.R.id.button1);
        // Confirming recreates Core, so the test waits for a new instance and works on that one.
        assertTrue("Core recreated", TestApp.settle(() -> Core.getInstance() != core));
        Core again = Core.getInstance();
        assertTrue(TestApp.settle(() -> TestApp.shown(again, R.id.empty)));
        assertTrue(rows(again).isEmpty());
        assertTrue(accountCharts().isEmpty());
    }

    @Test
    public void longPressGridOpensTheFreeChartTypes() throws Exception {
        Core core = TestApp.coreWithAda();
        RecyclerView grid = longPress(core, "Ada Lovelace").findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList(str(R.string.title_natal_chart), str(R.string.title_transit), str(R.string.title_solar), str(R.string.compares),
                str(R.string.title_synastry)), rows(grid));
        // The compares entry has no fragment to check, so its null is skipped.
        Class<?>[] opens = {FragChartNatal.class, FragChartTransit.class, FragChartSolar.class, null, FragChartSynastry.class};
        for (int i = 0; i < opens.length; i++) {
            if (opens[i] == null) continue;
            // The earlier choice closed the grid's dialog, so each further entry starts again from
            // the list with a new long press.
            if (i > 0) {
                drawer(core, R.id.nav_chart_list);
                assertTrue(TestApp.settle(() -> rows(core).contains("Ada Lovelace")));
                grid = longPress(core, "Ada Lovelace").findViewById(R.id.recyclerView);
            }
            rows(grid);
            grid.getChildAt(i).performClick();
            Class<?> fragment = opens[i];
            assertTrue(fragment.getSimpleName(), TestApp.settle(() -> fragment.isInstance(TestApp.visibleFragment(core))));
            // Every opened view must show the long-pressed chart.
            assertEquals("Ada Lovelace", Core.getInstance().getChart().getChartData().getName());
        }
    }
}
