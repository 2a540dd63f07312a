package de.belbenex;

import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.geonames.server.GeoNamesServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.Locale;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.constants.Constants;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AstroTimeTest {
    @Test
    public void live() throws Exception {
        Core core = TestApp.signedInCore();
        de.belbenex.settings.SettingsModelBase set = de.belbenex.settings.UserSettings.getInstance().getSettings();
        System.out.println("DEFAULT PLACE " + set.getDefaultPlace().getCity() + " mode " + set.getAstrotime().getOptionsInt());
        set.getAstrotime().getOptionsInt().put(Constants.KEYS.AstrotimeMode.getKey(), 0);
        core.findViewById(R.id.nav_astrotime).performClick();
        TestApp.settle(() -> TestApp.visibleFragment(core) instanceof de.belbenex.fragments.FragAstrotime && TestApp.visibleFragment(core).getView() != null);
        System.out.println("CHILD " + ((android.widget.ViewSwitcher) core.findViewById(R.id.astroTimeSwitcher)).getDisplayedChild());
        core.findViewById(R.id.btnCalculate).performClick();
        TestApp.settle();
        Toolbar tb = core.findViewById(R.id.toolbar);
        TextView time = core.findViewById(R.id.single_birthDateTime);
        System.out.println("CHILD " + ((android.widget.ViewSwitcher) core.findViewById(R.id.astroTimeSwitcher)).getDisplayedChild() + " MENU " + tb.getMenu().size() + " loc " + ((TextView) core.findViewById(R.id.single_birthLocation)).getText() + " time " + time.getText() + " name " + ((TextView) core.findViewById(R.id.single_name)).getText() + " title " + core.getTitle());
        tb.getMenu().performIdentifierAction(R.id.menu_play_stop, 0);
        String t0 = time.getText().toString();
        TestApp.settle(() -> !time.getText().toString().equals(t0));
        System.out.println("after play " + t0 + " -> " + time.getText());
        tb.getMenu().performIdentifierAction(R.id.menu_play_stop, 0);
        String t1 = time.getText().toString();
        TestApp.settle(() -> !time.getText().toString().equals(t1));
        System.out.println("after stop " + t1 + " -> " + time.getText());
        tb.getMenu().performIdentifierAction(R.id.menu_export, 0);
        TestApp.settle();
        ChartTypesTest.dump(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "EXP ");
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        tb.getMenu().performIdentifierAction(R.id.menu_save, 0);
        TestApp.settle();
        ChartTypesTest.dump(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "SAVE ");
    }

    @org.robolectric.annotation.Implements(Geocoder.class)
    public static class PhoneGeocoder {
        @org.robolectric.annotation.Implementation
        protected java.util.List<Address> getFromLocationName(String name, int max) {
            Address a = new Address(Locale.GERMANY);
            a.setLocality("Wien"); a.setLatitude(48.2085); a.setLongitude(16.3721);
            return Collections.singletonList(a);
        }
    }

    @Test
    @org.robolectric.annotation.Config(shadows = PhoneGeocoder.class)
    public void gps() throws Exception {
        ShadowLog.stream = System.out;
        GeoNamesServer geo = new GeoNamesServer();
        geo.start();
        Constants.GEONAMES_SERVER = geo.getUrl();
        Core core = TestApp.signedInCore();
        shadowOf(core.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        core.findViewById(R.id.nav_astrotime).performClick();
        TestApp.settle(() -> TestApp.visibleFragment(core) instanceof de.belbenex.fragments.FragAstrotime && TestApp.visibleFragment(core).getView() != null);
        TestApp.settle(() -> false);
        core.findViewById(R.id.btnCalculate).performClick();
        TestApp.settle(() -> false);
        java.lang.reflect.Field f = de.belbenex.fragments.FragAstrotime.class.getDeclaredField("location");
        f.setAccessible(true);
        System.out.println("LOCATION " + f.get(TestApp.visibleFragment(core)));
        System.out.println("CHILD " + ((android.widget.ViewSwitcher) core.findViewById(R.id.astroTimeSwitcher)).getDisplayedChild());
        ChartTypesTest.shot(core.getWindow().getDecorView(), "gps");
        geo.stop();
    }
}
