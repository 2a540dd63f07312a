/*
 * Runs one Robolectric pass through app start-up and leaves its results on stdout and as PNG
 * files. The GeoNames URL is redirected to a local server before anything queries it. Factory
 * settings are seeded and the main looper drained before the launcher activity is built, so the
 * first screen reads seeded data. collectTexts walks the visible view tree and save renders a view
 * into a bitmap; both run on the activity window and, when a dialog is showing, on the dialog's
 * window too.
 */
package de.belbenex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.geonames.WebService;
import org.geonames.server.GeoNamesServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import de.belbenex.astrolib.AW;
import de.belbenex.constants.Constants;
import de.belbenex.settings.FactorySettingsInit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host (Robolectric): `mvn -B test -Dtest=AppLauncher`. Not a test (its
 * name matches none of surefire's patterns). Starts the GeoNames stand-in server on loopback, lets
 * the store's operator seed factory_settings, launches the manifest's launcher activity, prints the
 * visible texts of the screen and saves a screenshot to target/screenshots/.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        GeoNamesServer geo = new GeoNamesServer();
        geo.start();
        // Both the app's constant and the GeoNames client library are pointed at the server, since
        // each keeps its own copy of the URL.
        Constants.GEONAMES_SERVER = geo.getUrl();
        WebService.setGeoNamesServer(geo.getUrl());

        Context context = RuntimeEnvironment.getApplication();
        new FactorySettingsInit().insertInitialFactorySettingsOutsideUserTable(context, AW.COLOR_AW_FILE);
        // Runs the work the seeding posted to the main thread, so the settings exist before the
        // activity starts.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() moves the activity through create, start, resume and visible before returning
        // it.
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        // The latest dialog may already be dismissed; only a showing one replaces the captured
        // screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            screen = dialog.getWindow().getDecorView();
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), texts);
        // A reference comparison: the two differ only when a showing dialog was picked above.
        if (screen != activity.getWindow().getDecorView()) {
            texts.append("--- dialog ---\n");
            collectTexts(screen, texts);
        }
        System.out.println("=== " + launcher.getSimpleName() + " ===\n" + texts);
        System.out.println("screenshot: " + save(activity.getWindow().getDecorView(), launcher.getSimpleName()));
        if (screen != activity.getWindow().getDecorView()) {
            System.out.println("screenshot: " + save(screen, launcher.getSimpleName() + "-dialog"));
        }
        geo.stop();
    }

    private static void collectTexts(View view, StringBuilder out) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so the output has one line per non-empty text in tree order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static File save(View view, String name) throws Exception {
        // A view that was never laid out reports zero size; it falls back to 1080 x 1920, because
        // a bitmap cannot be created with a zero dimension.
        int w = view.getWidth() > 0 ? view.getWidth() : 1080, h = view.getHeight() > 0 ? view.getHeight() : 1920;
        // Measuring and laying out at exactly that size gives every child bounds before drawing.
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The relative path is made absolute so the printed location is complete; mkdirs creates
        // the folder when it is missing.
        File file = new File("target/screenshots/" + name + ".png").getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
