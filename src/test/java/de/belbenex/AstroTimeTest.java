/*
 * Robolectric tests for the AstroTime screen opened from the navigation drawer. Joda's clock is
 * pinned with at() and released after each test, so the chart's current time and its ticking can
 * be checked minute by minute; shown() builds the expected info-bar text in the device zone. The
 * first test runs calculate, play/stop, export and save into the account's chart list. The second
 * replaces the platform Geocoder and points GeoNames at a local server to cover GPS mode without
 * Play services.
 */
package de.belbenex;

import android.Manifest;
import android.app.Dialog;
import android.location.Address;
import android.location.Geocoder;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.Toolbar;

import org.geonames.server.GeoNamesServer;
import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.models.ChartModel;
import de.belbenex.constants.Constants;
import de.belbenex.fragments.FragAstrotime;
import de.belbenex.fragments.FragChartNatal;
import de.belbenex.settings.UserSettings;
import de.belbenex.utils.Location;

import static de.belbenex.ChartTypesTest.click;
import static de.belbenex.ChartTypesTest.text;
import static de.belbenex.ChartTypesTest.texts;
import static de.belbenex.TestApp.draw;
import static de.belbenex.TestApp.find;
import static de.belbenex.TestApp.inked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 29: AstroTime from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class AstroTimeTest {

    @After
    public void systemClock() {
        // Without this reset the fixed clock would carry over into later tests in the same JVM.
        DateTimeUtils.setCurrentMillisSystem();
    }

    /**
     * Only Joda's clock is fixed; System.currentTimeMillis keeps running, which the stop check in
     * the first test depends on.
     */
    static void at(int hour, int minute) {
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2026, 12, 17, hour, minute, DateTimeZone.UTC).getMillis());
    }

    /** The chart's time as the info bar shows it (the device's zone). */
    static String shown(int hour, int minute) {
        // Takes the same UTC instant as at() and moves it into the default zone, so the
        // expectation follows the host: 09:20 UTC in a UTC+1 zone reads 10:20.
        DateTime t = new DateTime(2026, 12, 17, hour, minute, DateTimeZone.UTC).withZone(DateTimeZone.getDefault());
        return DateTimeFormat.mediumDate().print(t) + ", " + DateTimeFormat.forPattern("HH:mm").print(t);
    }

    static FragAstrotime astroTime(Core core) {
        // Clicks the drawer entry, waits until the fragment is visible with its view created, then
        // settles once more for pending work.
        core.findViewById(R.id.nav_astrotime).performClick();
        assertTrue(TestApp.settle(() -> TestApp.visibleFragment(core) instanceof FragAstrotime && TestApp.visibleFragment(core).getView() != null));
        TestApp.settle();
        return (FragAstrotime) TestApp.visibleFragment(core);
    }

    static boolean menu(Core core, int id) {
        // Returns whether a menu item handled the action; the settle afterwards lets the resulting
        // UI changes run.
        boolean done = ((Toolbar) core.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        TestApp.settle();
        return done;
    }

    @Test
    public void astroTimeShowsNowForTheSettingsPlaceTicksStopsSavesAndExports() throws Exception {
        at(9, 20);
        Core core = TestApp.signedInCore();
        // the AstroTime settings row GPS off; a new account's place is the factory one
        UserSettings.getInstance().getSettings().getAstrotime().getOptionsInt().put(Constants.KEYS.AstrotimeMode.getKey(), 0);
        astroTime(core);
        click(core, R.id.btnCalculate);

        assertEquals("AstroTime", core.getTitle().toString());
        // A new account shows the factory place.
        assertEquals("DE Munich", text(core, R.id.single_birthLocation));
        assertEquals(shown(9, 20), text(core, R.id.single_birthDateTime));
        assertTrue(inked(draw(core.findViewById(R.id.tabRadix))) > 0.2);

        // Starting playback; moving the pinned clock one minute on must reach the info bar.
        assertTrue(menu(core, R.id.menu_play_stop));
        at(9, 21);
        assertTrue("ticks while playing", TestApp.settle(() -> text(core, R.id.single_birthDateTime).equals(shown(9, 21))));
        assertEquals("the date bar is there once", 4, ((ViewGroup) core.findViewById(R.id.pickerOptions)).getChildCount());
        menu(core, R.id.menu_play_stop);
        at(9, 22);
        // The wait uses the wall clock because Joda time is frozen; after 2.5 s the text must
        // still read 09:21, proving the ticking stopped.
        long until = System.currentTimeMillis() + 2500;
        TestApp.settle(() -> System.currentTimeMillis() > until);
        assertEquals("stopped", shown(9, 21), text(core, R.id.single_birthDateTime));

        menu(core, R.id.menu_export);
        Dialog export = ShadowDialog.getLatestDialog();
        // AAF and QR code are for natal charts only
        assertEquals(Arrays.asList("Export", "Creating the PDF", "PNG", "JSON"), texts(export.getWindow().getDecorView()));
        export.dismiss();

        menu(core, R.id.menu_save);
        Dialog save = ShadowDialog.getLatestDialog();
        // The chart was stopped at 09:21 UTC; at the place's offset of +01:00 the form shows
        // 10:21, and the stored tzoffset checked below is that hour in milliseconds, 3600000.
        assertEquals("AstroTime " + DateTimeFormat.mediumDate().print(new DateTime(2026, 12, 17, 0, 0)) + " 10:21 GMT +01:00",
                text(save, R.id.lastName) + " " + text(save, R.id.setDateOfBirth) + " " + text(save, R.id.setTimeOfBirth) + " " + text(save, R.id.birthOffset));
        save.findViewById(R.id.button_save).performClick();
        // Saving switches to the natal view of the new chart.
        assertTrue(TestApp.settle(() -> TestApp.visibleFragment(core) instanceof FragChartNatal && TestApp.visibleFragment(core).getView() != null));
        List<ChartModel> charts = TestApp.accountCharts();
        ChartModel saved = charts.get(0);
        assertEquals(1, charts.size());
        assertEquals("AstroTime Munich 3600000", saved.lastname + " " + saved.birthplace.getCity() + " " + saved.tzoffset);
    }

    /** A phone's geocoder that finds Vienna for any name. */
    @Implements(Geocoder.class)
    public static class PhoneGeocoder {
        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            Address a = new Address(Locale.GERMANY);
            a.setLocality("Wien");
            a.setLatitude(48.2085);
            a.setLongitude(16.3721);
            return Collections.singletonList(a);
        }
    }

    @Test
    @Config(shadows = PhoneGeocoder.class)
    public void gpsModeWithoutPlayServicesEndsOnTheMapAndAsksGeoNamesForTheTimeZone() throws Exception {
        GeoNamesServer geo = new GeoNamesServer();
        geo.start();
        // The original host is kept and restored in finally so later tests see the normal server.
        String host = Constants.GEONAMES_SERVER;
        Constants.GEONAMES_SERVER = geo.getUrl();
        try {
            Core core = TestApp.signedInCore();
            // Granting the permission makes GPS mode try to locate instead of asking for it.
            shadowOf(core.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            FragAstrotime fragment = astroTime(core);
            // Reads the fragment's private location field by reflection and settles until the time
            // zone has arrived from the GeoNames server.
            Field field = FragAstrotime.class.getDeclaredField("location");
            field.setAccessible(true);
            assertTrue(TestApp.settle(() -> {
                try {
                    return "Europe/Vienna".equals(((Location) field.get(fragment)).getTimezone());
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }));
            // The offset is one hour, 3600000 ms.
            assertEquals(3600000, ((Location) field.get(fragment)).getOffsetDurationInMilis());
            // no location without Play services: the code's own snackbar
            assertNotNull(find(core.getWindow().getDecorView(), core.getString(R.string.no_connection)));
            click(core, R.id.btnCalculate);
            // Child 0 of the switcher is the map page; with no location, calculate does not switch
            // away from it.
            assertEquals("the map page stays", 0, ((ViewSwitcher) core.findViewById(R.id.astroTimeSwitcher)).getDisplayedChild());
            // The toolbar menu stays empty while no chart is shown.
            assertEquals(0, ((Toolbar) core.findViewById(R.id.toolbar)).getMenu().size());
        } finally {
            Constants.GEONAMES_SERVER = host;
            geo.stop();
        }
    }
}
