/*
 * Robolectric tests export one saved chart through the export dialog reached by long-pressing its
 * row, and all charts through the drawer's import/export screen. Each output is checked at its
 * destination. Files in the external cache, Pictures or Documents folders are read back; .aaf text
 * is re-imported with AAF_Validator; PNGs are decoded and measured; the QR bitmap is decoded with
 * ZXing; and the JSON is parsed. Share intents go through shared, which resolves the FileProvider
 * URI and compares its name and size with the file. drainStarted empties the started-intent queue
 * first, so nextStarted returns the export's own intent.
 */
package de.belbenex;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.*;
import com.google.zxing.common.HybridBinarizer;

import org.joda.time.DateTime;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.*;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.models.ChartData;
import de.belbenex.constants.Constants;
import de.belbenex.exportimport.ExportChartDialog;
import de.belbenex.exportimport.aaf.AAF_Validator;
import de.belbenex.settings.UserSettings;
import de.belbenex.viewholder.HolderChartNatal;

import static de.belbenex.TestApp.coreWithAda;
import static de.belbenex.TestApp.documents;
import static de.belbenex.TestApp.drawer;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 30-35: exports from a chart's export dialog and from the drawer's import/export screen. */
@RunWith(RobolectricTestRunner.class)
public class ExportTest {

    /** Host: public Documents under the external storage root as on a phone; FileProvider's cached roots of earlier tests dropped. */
    @Before
    public void phoneStorage() throws Exception {
        // Pointing the public directories at the external storage root places Documents where the
        // export code writes.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Reflection reaches FileProvider's private static cache; if the field were renamed,
        // getDeclaredField would throw and every test would fail here.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Chart list → long-press the chart → menu_export: the export dialog. */
    static ExportChartDialog exportDialog(Core core) {
        drawer(core, R.id.nav_chart_list);
        RecyclerView list = core.findViewById(R.id.chartList);
        View[] row = new View[1];
        assertTrue("chart listed", TestApp.settle(() -> {
            // Only a HolderChartNatal row counts, so letter headers are skipped; positions not
            // laid out return null, which instanceof treats as no match.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
                if (h instanceof HolderChartNatal) {
                    row[0] = h.itemView;
                    return true;
                }
            }
            return false;
        }));
        // A 1000 ms touch opens the long-press menu, and clicking its export entry makes the
        // export dialog the newest one; the cast fails if it is not.
        TestApp.touch(row[0], 1000);
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_export).performClick();
        TestApp.settle();
        return (ExportChartDialog) ShadowDialog.getLatestDialog();
    }

    static Intent nextStarted() {
        // Removes and returns the next queued started intent, or null when the queue is empty.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void drainStarted() {
        while (nextStarted() != null) ;
    }

    /** The chooser shares file through the app's FileProvider, readable by the target. */
    static Intent shared(Intent chooser, String type, File file) {
        // The chooser wraps the real send intent in EXTRA_INTENT. Querying the provider for
        // DISPLAY_NAME and SIZE shows that the shared URI maps to the file written.
        assertNotNull("chooser started", chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(type, send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(TestApp.context().getPackageName() + ".provider", uri.getAuthority());
        try (Cursor c = TestApp.context().getContentResolver().query(uri, null, null, null, null)) {
            // moveToFirst fails when the URI resolves to no row.
            assertTrue(c.moveToFirst());
            assertEquals(file.getName(), c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(file.length(), c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }
        return send;
    }

    static void assertAda(ChartData c) {
        // Joining the fields gives one readable failure message; 12:30 local corresponds to 10:30
        // UT in Munich's summer time.
        assertEquals("Ada Lovelace 15.06.1990 12:30 Munich Gemini", String.join(" ", c.getForename(), c.getLastname(),
                c.getChartDate().toString("dd.MM.yyyy HH:mm"), c.getBirthLocation().getCity(), c.getSunSign().name()));
    }

    @Test
    public void job30_natalChartExportedAsAafAndShared() throws Exception {
        Core core = coreWithAda();
        ExportChartDialog dialog = exportDialog(core);
        assertTrue(dialog.findViewById(R.id.export_aaf).isShown());
        drainStarted();
        dialog.findViewById(R.id.btn_export_aaf).performClick();
        // The file name is built from the forename, surname and birth date, inside the external
        // cache dir.
        File file = new File(TestApp.context().getExternalCacheDir(), "Ada-Lovelace-1990-06-15.aaf");
        assertEquals(Intent.ACTION_SEND, shared(nextStarted(), "application/octet-stream", file).getAction());
        String aaf = Files.readString(file.toPath());
        // Beyond the header the test shares with ImportTest, the text must use CRLF line breaks
        // before the #AW_BIR record and carry the Munich city id and name.
        assertTrue(aaf, aaf.startsWith(ImportTest.ADA) && aaf.contains("\r\n#AW_BIR:DE,") && aaf.contains("," + TestApp.MUNICH + ",Munich,"));
        // Re-importing must yield exactly one chart equal to Ada.
        List<ChartData> back = new AAF_Validator(core).importChartsFromExternFile(aaf);
        assertEquals(1, back.size());
        assertAda(back.get(0));
    }

    @Test
    public void job31_pdfNeedsSubscriptionSoNothingIsProduced() throws Exception {
        Core core = coreWithAda();
        ExportChartDialog dialog = exportDialog(core);
        drainStarted();
        dialog.findViewById(R.id.btn_export_pdf).performClick();
        TestApp.settle();
        // A FREE account has licencing off, so no viewer is started and no .pdf lands in the
        // cache; a missing cache dir makes listFiles return null, counted as zero.
        assertFalse(UserSettings.getInstance().getSettings().isLicencing());
        assertNull("no viewer opened", nextStarted());
        File[] cached = TestApp.context().getExternalCacheDir().listFiles((d, n) -> n.endsWith(".pdf"));
        assertEquals(0, cached == null ? 0 : cached.length);
    }

    @Test
    public void job32_pngAtThreeSizesInPicturesAndShared() throws Exception {
        Core core = coreWithAda();
        exportDialog(core).findViewById(R.id.btn_export_img).performClick();
        Dialog sizes = ShadowDialog.getLatestDialog();
        int[] ids = {R.id.btn_export_small_jpg, R.id.btn_export_medium_jpg, R.id.btn_export_large_jpg};
        int[] px = {768, 1024, 2048};
        // Each button writes a square PNG of that edge in the app's Pictures folder and shares it;
        // intents are drained before each size.
        for (int i = 0; i < 3; i++) {
            drainStarted();
            sizes.findViewById(ids[i]).performClick();
            File file = new File(TestApp.context().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Ada-Lovelace-" + core.getString(R.string.title_natal) + "-" + px[i] + ".png");
            shared(nextStarted(), "image/png", file);
            byte[] bytes = Files.readAllBytes(file.toPath());
            Bitmap png = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            assertEquals(px[i] + "x" + px[i], png.getWidth() + "x" + png.getHeight());
            int[] all = new int[px[i] * px[i]];
            png.getPixels(all, 0, px[i], 0, 0, px[i], px[i]);
            // Pixels differing from the top-left one count as ink. More than a twentieth must
            // differ: at 768 px, 589824 / 20 = 29491 pixels.
            long inked = Arrays.stream(all).filter(c -> c != all[0]).count();
            assertTrue("wheel drawn: " + inked, inked > all.length / 20);
        }
    }

    static String decodeQr(Bitmap b) throws Exception {
        // getPixels yields ARGB ints, the form RGBLuminanceSource takes; decode throws
        // NotFoundException when no code is found.
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)))).getText();
    }

    /** Export dialog → QR: the code's bitmap. */
    static Bitmap qrBitmap(Core core) {
        exportDialog(core).findViewById(R.id.btn_export_qr).performClick();
        Dialog qr = ShadowDialog.getLatestDialog();
        // The casts require the QR view to hold a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qrCodeView)).getDrawable()).getBitmap();
    }

    @Test
    public void job33_qrCodeEncodesTheChartLink() throws Exception {
        Core core = coreWithAda();
        // Only the prefix up to the city id is fixed, so parameters after the final "&" may vary.
        assertTrue(decodeQr(qrBitmap(core)).startsWith("astroworx3://radix?gn=Ada&ln=Lovelace&g=0&bd=19900615123000&tu=0&lid=0"
                + "&lcc=DE&lcr=Bavaria&lcy=Munich&ltz=Europe/Berlin&lto=7200&llng=11.57549&llat=48.13743&rid=" + TestApp.MUNICH + "&"));
    }

    @Test
    public void job34_jsonInDocumentsFolder() throws Exception {
        Core core = coreWithAda();
        ExportChartDialog dialog = exportDialog(core);
        dialog.findViewById(R.id.export_json).performClick();
        // The JSON export closes the dialog and writes forename_surname.json into Documents.
        assertFalse(dialog.isShowing());
        File file = new File(documents(), "Ada_Lovelace.json");
        JSONObject json = new JSONObject(Files.readString(file.toPath()));
        assertEquals("Ada Lovelace 1990-06-15 12:30 " + TestApp.MUNICH, String.join(" ", json.getString("first_name"), json.getString("last_name"),
                json.getString("birth_date"), json.getString("birth_time"), json.getString("birth_city_id")));
    }

    @Test
    public void job35_allChartsAsOneAafOrToastWhenNone() throws Exception {
        Core core = TestApp.signedInCore();
        drawer(core, R.id.nav_import_export);
        View button = core.findViewById(R.id.export_all_charts_as_aaf);
        button.performClick();
        // With no charts, the export only shows a toast and writes no file.
        assertTrue(TestApp.settle(() -> ShadowToast.getLatestToast() != null));
        assertEquals(core.getString(R.string.no_charts_to_export), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(documents(), Constants.ASTROWORX_AAF).exists());

        TestApp.saveAda();
        TestApp.saveChart("Alan", "Turing", AW.CHARTTYPE.genderMale, new DateTime(1912, 6, 23, 2, 15), 0, TestApp.MUNICH);
        drainStarted();
        button.performClick();
        Intent[] chooser = new Intent[1];
        // The chooser is awaited through settle, as it can start after the click returns.
        assertTrue(TestApp.settle(() -> (chooser[0] = nextStarted()) != null));
        File file = new File(documents(), Constants.ASTROWORX_AAF);
        // The combined export is shared as application/plain from Documents.
        shared(chooser[0], "application/plain", file);
        String aaf = Files.readString(file.toPath());
        List<ChartData> back = new AAF_Validator(core).importChartsFromExternFile(aaf);
        assertEquals(2, back.size());
        // The Lovelace chart is picked by surname, so the order of charts in the file does not
        // matter.
        assertAda(back.stream().filter(c -> c.getLastname().equals("Lovelace")).findFirst().get());
    }
}
