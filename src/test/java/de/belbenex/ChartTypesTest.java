package de.belbenex;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 19-28: the chart types a FREE user opens from the chart list's long-press grid. */
@RunWith(RobolectricTestRunner.class)
public class ChartTypesTest {

    /** The app's clock (Joda) stands still at 2026-12-17 09:00 UT (10:00 in Munich). */
    @Before
    public void clock() {
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2026, 12, 17, 9, 0, DateTimeZone.UTC).getMillis());
    }

    @After
    public void systemClock() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    static void shot(View v, String name) throws Exception {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/tmp/i10/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }

    static void dump(View v, String ind) {
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        System.out.println(ind + v.getClass().getSimpleName() + " " + id + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight() + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(String.valueOf(((TextView) v).getText()))) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    static void texts(View v, List<String> out) {
        if (v instanceof TextView && v.isShown()) out.add(String.valueOf(((TextView) v).getText()));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    static String text(Activity a, int id) {
        return String.valueOf(((TextView) a.findViewById(id)).getText());
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        TestApp.settle();
    }

    static View rowOf(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** Core with Ada and Bob in the chart list. */
    static Core listWithCharts() throws Exception {
        Core core = TestApp.signedInCore();
        TestApp.saveChart("Ada", "Lovelace", AW.CHARTTYPE.genderFemale, new DateTime(1990, 6, 15, 12, 30), 7200000, TestApp.MUNICH);
        TestApp.saveChart("Bob", "Builder", AW.CHARTTYPE.genderMale, new DateTime(1990, 12, 15, 12, 0), 3600000, TestApp.MUNICH);
        core.recreate();
        assertTrue("list shows the charts", TestApp.settle(() -> Core.getInstance() != null && find(Core.getInstance().getWindow().getDecorView(), "Bob Builder") != null));
        return Core.getInstance();
    }

    /** Long-presses the chart's row in the list and returns the chart-type grid. */
    static Dialog longPress(Core core, String name) {
        View row = rowOf(find(core.getWindow().getDecorView(), name));
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 5, 5, 0));
        TestApp.settle();
        return ShadowDialog.getLatestDialog();
    }

    static List<String> gridTitles(Dialog grid) {
        List<String> out = new ArrayList<>();
        texts(grid.findViewById(R.id.recyclerView), out);
        return out;
    }

    /** Opens a chart type for the chart as the user does: long-press, then the grid entry. */
    static void open(Core core, String name, int title) {
        Dialog grid = longPress(core, name);
        rowOf(find(grid.getWindow().getDecorView(), core.getString(title))).performClick();
        TestApp.settle(() -> TestApp.visibleFragment(core) != null && TestApp.visibleFragment(core).getView() != null);
        TestApp.settle();
    }

    @Test
    public void explore() throws Exception {
        Core core = listWithCharts();
        Dialog grid = longPress(core, "Ada Lovelace");
        System.out.println("GRID " + gridTitles(grid));
        grid.dismiss();
        open(core, "Ada Lovelace", R.string.title_transit);
        System.out.println("T " + core.getTitle() + " " + text(core, R.id.baseName) + " " + text(core, R.id.baseChartDate) + " " + text(core, R.id.nowDate) + " " + text(core, R.id.nowTime));
        System.out.println("DRAW " + ((ImageView) core.findViewById(R.id.tabRadix)).getDrawable());
        click(core, R.id.button_positions);
        System.out.println("SUN " + text(core, R.id.degree1) + text(core, R.id.signName1) + " " + text(core, R.id.degree2) + text(core, R.id.signName2));
        click(core, R.id.dateUnit);
        Dialog units = ShadowDialog.getLatestDialog();
        List<String> u = new ArrayList<>();
        texts(units.getWindow().getDecorView(), u);
        System.out.println("UNITS " + u);
        find(units.getWindow().getDecorView(), core.getString(R.string.oneHour)).performClick();
        TestApp.settle();
        click(core, R.id.setNext);
        System.out.println("HOUR " + text(core, R.id.dateUnit) + " " + text(core, R.id.nowDate) + " " + text(core, R.id.nowTime) + " PD " + ((ViewGroup) core.findViewById(R.id.pickerOptions)).getChildCount());
        click(core, R.id.setDate);
        Dialog dd = ShadowDialog.getLatestDialog();
        DatePicker dp = dd.findViewById(R.id.datePicker);
        System.out.println("DATEPICKER " + new DateTime(dp.getMinDate()) + " " + new DateTime(dp.getMaxDate()));
        dp.updateDate(2026, 11, 15);
        dd.findViewById(R.id.apply).performClick();
        TestApp.settle();
        System.out.println("DATE " + text(core, R.id.nowDate) + " " + text(core, R.id.nowTime));
        click(core, R.id.setTime);
        Dialog td = ShadowDialog.getLatestDialog();
        TimePicker tp = td.findViewById(R.id.birthTimePicker);
        System.out.println("TIMEPICKER " + tp.getHour() + ":" + tp.getMinute());
        tp.setHour(6); tp.setMinute(15);
        td.findViewById(R.id.apply).performClick();
        TestApp.settle();
        System.out.println("TIME " + text(core, R.id.nowDate) + " " + text(core, R.id.nowTime));
        click(core, R.id.refresh);
        System.out.println("REFRESH " + text(core, R.id.nowDate) + " " + text(core, R.id.nowTime));
        Toolbar tb = core.findViewById(R.id.toolbar);
        for (int i = 0; i < tb.getMenu().size(); i++) System.out.println("  MENU " + tb.getMenu().getItem(i).getTitle());
        shot(core.getWindow().getDecorView(), "transit");
    }
}
