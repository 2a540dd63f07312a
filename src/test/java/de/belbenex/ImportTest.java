/*
 * Robolectric tests of the import paths: a camera-gated QR scan, AAF files handed to Core by an
 * ACTION_VIEW intent from a file or content URI, and a comparison of the documents folder with the
 * account's charts. Core launches AAF_Import, ImportQRCode or CompareCharts, and each of these
 * fills the same aaf_import_list with name rows and offers import-all or import-selected buttons.
 * Tests drive them by clicks, then poll accountCharts() and the queue of started activities. The
 * helpers wait for the list, find imported charts, draw QR bitmaps and read the snackbar text.
 * Before each test, storage is prepared exactly as ExportTest prepares it.
 */
package de.belbenex;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.*;
import com.google.zxing.common.BitMatrix;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.*;

import de.belbenex.activities.Core;
import de.belbenex.activities.Start;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.models.ChartModel;
import de.belbenex.exportimport.aaf.AAF_Import;
import de.belbenex.exportimport.qrcode.ImportQRCode;
import de.belbenex.utils.CompareCharts;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

import static de.belbenex.ExportTest.*;
import static de.belbenex.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 36-39: imports by QR scan, from an AAF file opened with the app, from the documents folder. */
@RunWith(RobolectricTestRunner.class)
public class ImportTest {

    /**
     * Each constant is one chart as an #A93 and a #B93 row joined by CRLF, and tests concatenate
     * them to build multi-chart files; TURING alone adds a #COM row.
     */
    static final String TURING = "#A93:Turing,Alan,m,23.06.1912,02:15,London,GB\r\n#B93:*,51n30:26,000w07:39,00he00:00,m\r\n#COM:mathematician\r\n";
    /**
     * The first A93 field and the time field are "*"; job37 checks that this comes out as an empty
     * first name and timeUnknown true.
     */
    static final String FRIDA = "#A93:*,Frida,f,06.07.1907,*,Mexico City,MX\r\n#B93:*,19n25:42,099w07:58,06hw00:00,m\r\n";
    /**
     * job38 expects a folder file holding ADA not to be listed as missing, so this row must match
     * the chart that coreWithAda already put in the account.
     */
    static final String ADA = "#A93:Lovelace,Ada,f,15.06.1990,12:30,Munich,DE\r\n#B93:*,48n08:15,011e34:32,02he00:00,m\r\n";
    /** Born in Dakar: SN is not among the database's countries. */
    static final String AWA = "#A93:Diop,Awa,f,04.04.1960,10:00,Dakar,SN\r\n#B93:*,14n41:34,017w26:48,00hw00:00,m\r\n";

    @Before
    public void phoneStorage() throws Exception {
        // Reuses ExportTest's setup so that both classes start each test from the same phone
        // storage state.
        new ExportTest().phoneStorage();
    }

    /** Names on the import list's rows, once it shows n. */
    static List<String> rows(Activity a, int n) {
        RecyclerView list = a.findViewById(R.id.aaf_import_list);
        // settle polls until the list is shown with exactly n children, so a list that stays
        // longer or shorter fails here with the message; only attached children are read, in their
        // on-screen order.
        assertTrue("import list shows " + n, TestApp.settle(() -> list.isShown() && list.getChildCount() == n));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    static ChartModel chart(String lastname) {
        // Optional.get throws NoSuchElementException when no account chart has that last name, so
        // a chart that failed to import fails the test at this lookup.
        return accountCharts().stream().filter(m -> m.lastname.equals(lastname)).findFirst().get();
    }

    static Bitmap qr(String text) throws Exception {
        // Encodes the text as a 300×300 QR matrix with no hints, so a scanner can decode it like a
        // camera frame.
        BitMatrix m = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300, null);
        int[] px = new int[300 * 300];
        for (int i = 0; i < px.length; i++) {
            // Fills the pixels row by row: index i maps to x = i % 300 and y = i / 300, so i = 301
            // is module (1, 1); set modules become opaque black and the rest opaque white.
            px[i] = m.get(i % 300, i / 300) ? 0xFF000000 : 0xFFFFFFFF;
        }
        return Bitmap.createBitmap(px, 300, 300, Bitmap.Config.ARGB_8888);
    }

    static String snackbar(Activity a) {
        TextView t = a.findViewById(R.id.snackbar_text);
        // Returns null while no snackbar is attached, which lets settle loops wait for one to
        // appear.
        return t == null ? null : t.getText().toString();
    }

    @Test
    public void job36_qrScanAddsChartAndCameraRefusalToasts() throws Exception {
        Core core = TestApp.signedInCore();
        // born west of Greenwich (Chicago, GMT-5)
        TestApp.saveChart("Ines Marie", "Doe & Roe", AW.CHARTTYPE.genderFemale, new DateTime(1992, 7, 4, 18, 30), -18000000, 4887398);
        // The QR image is built from the account's only chart, so decoding it later must add a
        // second chart with the same data.
        Bitmap code = qrBitmap(core);
        drawer(core, R.id.nav_import_export);
        // Empties the started queue so that the assertNull(nextStarted()) after the refusal sees
        // only what the denial causes.
        drainStarted();
        core.findViewById(R.id.import_qrcode).performClick();
        // The click must ask for CAMERA alone; the recorded request supplies the requestCode that
        // is answered below.
        ShadowActivity.PermissionsRequest ask = shadowOf(core).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, ask.requestedPermissions);
        drainStarted();
        // Answering with DENIED must raise the permissionCamera toast and start no scanner.
        core.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(core.getString(R.string.permissionCamera), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        // The grant is application-wide, so the second click starts ImportQRCode without asking
        // again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        core.findViewById(R.id.import_qrcode).performClick();
        ImportQRCode importer = started(ImportQRCode.class).get();
        // The scanner view is the first child of the content root, and decode() feeds it a bitmap
        // as if the camera had seen it.
        ZXingScannerView scanner = (ZXingScannerView) ((ViewGroup) importer.findViewById(android.R.id.content)).getChildAt(0);
        // A QR code whose text is not a chart must be refused with the wrong_file_format snackbar
        // rather than a list row.
        scanner.decode(qr("https://example.org/radix?gn=Eve"));
        TestApp.settle(() -> snackbar(importer) != null);
        assertEquals(importer.getString(R.string.wrong_file_format), snackbar(importer));
        // The snackbar's action is tapped before the real code is scanned.
        importer.findViewById(R.id.snackbar_action).performClick();
        scanner.decode(code);
        // The row joins first and last name with one space and keeps "&" unescaped.
        assertEquals(List.of("Ines Marie Doe & Roe"), rows(importer, 1));
        importer.findViewById(R.id.button_import_all).performClick();
        // Two charts means the original plus its imported copy; the import then returns to Core.
        assertTrue(TestApp.settle(() -> accountCharts().size() == 2));
        assertEquals(Core.class.getName(), nextStarted().getComponent().getClassName());
        ChartModel a = accountCharts().get(0), b = accountCharts().get(1);
        // The imported copy must reproduce the value built from time, offset, latitude and the
        // ascendant and sun signs of the chart it was exported from.
        assertEquals(a.dateTime + a.tzoffset + a.birthplace.getLatitude() + a.calculatedValues.acSign + a.calculatedValues.sunSign,
                b.dateTime + b.tzoffset + b.birthplace.getLatitude() + b.calculatedValues.acSign + b.calculatedValues.sunSign);
    }

    static Core openWith(Uri uri) {
        // Draining first lets started() and nextStarted() see only what this launch starts;
        // setup() runs create, start and resume with the VIEW intent, as when another app opens
        // the file.
        drainStarted();
        return Robolectric.buildActivity(Core.class, new Intent(Intent.ACTION_VIEW, uri)).setup().get();
    }

    @Test
    public void job37_aafFileOpenedFromAnotherAppImportsAll() throws Exception {
        TestApp.signedInCore();
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "charts.aaf");
        // Three charts in one file, so one import screen has to list three rows.
        Files.writeString(file.toPath(), (TURING + FRIDA + AWA));
        openWith(Uri.fromFile(file));
        AAF_Import importer = started(AAF_Import.class).get();
        // The leading space in " Frida" is the empty first name joined to the last name.
        assertEquals(List.of("Alan Turing", " Frida", "Awa Diop"), rows(importer, 3));
        importer.findViewById(R.id.button_import_all).performClick();
        assertTrue(TestApp.settle(() -> accountCharts().size() == 3));
        // The country code is kept even though the database does not list that country.
        assertEquals("SN", chart("Diop").birthplace.getCountryname());
        // After an AAF import the app goes to Start, whereas the QR import returns to Core.
        assertEquals(Start.class.getName(), nextStarted().getComponent().getClassName());
        ChartModel t = chart("Turing"), f = chart("Frida");
        // Locale.ROOT keeps '.' as the decimal mark; -21600000 ms is −6 h, and the ascendant sign
        // index is turned into its AW.SIGNS name.
        assertEquals("Alan 51.507 -0.128 false 0 | true -21600000 19.428 -99.133 Libra", String.format(Locale.ROOT, "%s %.3f %.3f %s %d | %s %d %.3f %.3f %s",
                t.firstname, t.birthplace.getLatitude(), t.birthplace.getLongitude(), t.timeUnknown, t.tzoffset, f.firstname.isEmpty() && f.timeUnknown,
                f.tzoffset, f.birthplace.getLatitude(), f.birthplace.getLongitude(), AW.SIGNS.values()[f.calculatedValues.acSign]));
    }

    @Test
    public void aafFromContentUriImportsSelected() throws Exception {
        TestApp.signedInCore();
        Uri uri = Uri.parse("content://org.example.mail/attachments/charts.aaf");
        // The shadow content resolver serves these bytes for the URI, so no real provider is
        // needed.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri,
                new ByteArrayInputStream((TURING + FRIDA).getBytes()));
        openWith(uri);
        AAF_Import importer = started(AAF_Import.class).get();
        rows(importer, 2);
        ((RecyclerView) importer.findViewById(R.id.aaf_import_list)).getChildAt(1).findViewById(R.id.cbxImportChart).performClick();
        importer.findViewById(R.id.button_import_selected).performClick();
        assertTrue(TestApp.settle(() -> accountCharts().size() == 1));
        assertEquals("Frida", accountCharts().get(0).lastname);
    }

    @Test
    public void aafOpenRefusesBigFilesOtherSchemesAndTextWithoutRows() throws Exception {
        TestApp.signedInCore();
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "big.aaf");
        // 200 * 1024 = 204800 zero bytes must be refused with file_to_big before any import screen
        // starts.
        Files.write(file.toPath(), new byte[200 * 1024]);
        Core core = openWith(Uri.fromFile(file));
        assertEquals(core.getString(R.string.file_to_big), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        // A URI with an https scheme is refused with a snackbar on Core, and nothing is started.
        core = openWith(Uri.parse("https://example.org/charts.aaf"));
        TestApp.settle(() -> snackbar(Core.getInstance()) != null);
        assertEquals(core.getString(R.string.wrong_file_format), snackbar(core));
        assertNull(nextStarted());

        // 13 bytes plus 204786 bytes gives 204799, one byte under the refused file, so it passes
        // the size check and reaches AAF_Import; that screen finds no rows, toasts
        // wrong_file_format and leaves the list empty.
        Files.writeString(file.toPath(), ("Lovelace,Ada\n" + "x".repeat(200 * 1024 - 14)));
        openWith(Uri.fromFile(file));
        AAF_Import importer = started(AAF_Import.class).get();
        TestApp.settle(() -> importer.getString(R.string.wrong_file_format).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(importer.getString(R.string.wrong_file_format), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) importer.findViewById(R.id.aaf_import_list)).getChildCount());
    }

    @Test
    public void job38_documentsFolderComparedAndMissingImported() throws Exception {
        // The account then holds two charts, which is why the counts further down are 3 and 4.
        Core core = coreWithAda();
        TestApp.saveChart("Grace", "Hopper", AW.CHARTTYPE.genderFemale, new DateTime(1906, 12, 9, 10, 0), -18000000, TestApp.MUNICH);
        drawer(core, R.id.nav_import_export);
        drainStarted();
        core.findViewById(R.id.sync_aaf_firebase).performClick();
        CompareCharts none = started(CompareCharts.class).get();
        // With no documents folder the compare screen shows child 1 of its view switcher instead
        // of a list.
        assertTrue("no folder, nothing to import", TestApp.settle(() -> none.findViewById(R.id.view_switcher).isShown()));
        assertEquals(1, ((ViewSwitcher) none.findViewById(R.id.view_switcher)).getDisplayedChild());
        File dir = documents();
        // mkdirs() returning true proves the folder did not exist before this test.
        assertTrue(dir.mkdirs());
        Files.writeString(new File(dir, "Ada_Lovelace.aaf").toPath(), ADA);
        // The upper-case ".AAF" extension must still be read, while notes.txt is not an AAF file;
        // only FRIDA and TURING must be listed, so ADA is matched to the account and the renamed
        // chart in the .txt file is ignored.
        Files.writeString(new File(dir, "friends.AAF").toPath(), TURING + FRIDA);
        Files.writeString(new File(dir, "notes.txt").toPath(), ADA.replace("Ada", "Eve"));
        core.findViewById(R.id.sync_aaf_firebase).performClick();
        CompareCharts compare = started(CompareCharts.class).get();
        List<String> missing = rows(compare, 2);
        // The row order is not fixed, so the rows are compared as a set and indexOf locates
        // FRIDA's row.
        assertEquals(Set.of(" Frida", "Alan Turing"), new HashSet<>(missing));
        ((RecyclerView) compare.findViewById(R.id.aaf_import_list)).getChildAt(missing.indexOf(" Frida")).findViewById(R.id.cbxImportChart).performClick();
        compare.findViewById(R.id.button_import_selected).performClick();
        assertTrue(TestApp.settle(() -> accountCharts().size() == 3));
        assertEquals(Start.class.getName(), nextStarted().getComponent().getClassName());
        // getBoolean defaults to true here, so reading false proves that the import wrote the flag
        // as false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(compare).getBoolean("aafFileImportDone", true));

        // A second sync may list only TURING, because FRIDA is now in the account.
        core.findViewById(R.id.sync_aaf_firebase).performClick();
        CompareCharts again = started(CompareCharts.class).get();
        assertEquals(List.of("Alan Turing"), rows(again, 1));
        again.findViewById(R.id.button_import_all).performClick();
        // Waits for the activity started after import-all before counting, so the count reflects a
        // finished import.
        assertTrue(TestApp.settle(() -> nextStarted() != null));
        assertEquals(4, accountCharts().size());
        assertEquals("Alan", chart("Turing").firstname);
    }

    @Test
    public void job39_aafExplanationDialog() throws Exception {
        Core core = TestApp.signedInCore();
        drawer(core, R.id.nav_import_export);
        // This button opens an explanation dialog, not a file picker.
        core.findViewById(R.id.import_aaf).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(core.getString(R.string.pref_explanation_about_aaf), ((TextView) dialog.findViewById(R.id.toolbarTitle)).getText().toString());
        String text = ((TextView) dialog.findViewById(R.id.description)).getText().toString();
        // The description must be rendered text: it opens with the given phrase, quotes an #A93:
        // row and shows no literal <b> tag.
        assertTrue(text, text.startsWith("AAF is a plain text format") && text.contains("#A93:") && !text.contains("<b>"));
    }
}
