package de.belbenex.exportimport.qrcode;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.Charts;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class QRCodeExport {
    private static final int BLACK = 0xFF000000;
    private static final int WHITE = 0xFFFFFFFF;

    private final Context context;
    /**
     * Used for both width and height, so the QR image is always square.
     */
    private int QRcodeWidth;
    private final Charts chart;


    public QRCodeExport(Context context, int height, Charts chart) {
        this.context = context;
        QRcodeWidth = height;
        this.chart = chart;
        showQRDialog();
    }


    /**
     * If encoding throws a WriterException, the trace is logged and no dialog is shown.
     */
    private void showQRDialog() {
        try {
            Bitmap bitmap = textToImageEncode(generateQRCodeString());
            Dialog dialog = new Dialog(context, Core.DIALOG_THEME);
            dialog.setContentView(R.layout.dialog_qr_code);
            ((TextView) dialog.findViewById(R.id.toolbarTitle)).setText(String.format("%s %s %s", context.getString(R.string.qrcode_for_scan), context.getString(R.string.for_chart), chart.getChartData().getName()));
            ((ImageView) dialog.findViewById(R.id.qrCodeView)).setImageBitmap(bitmap);
            dialog.show();
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Text fields go through enc; numbers are appended as they are. The date uses the importer's
     * yyyyMMddHHmmss pattern. Offsets are divided by 1000, turning milliseconds into whole seconds
     * (3600000 becomes 3600), and the importer multiplies them by 1000 again. hs is the house
     * system's ordinal, which the importer checks against the HOUSES range.
     */
    String generateQRCodeString() {

        // With tu=1 the importer replaces the stored time of day with 12:00.
        int birthTime = chart.getChartData().isBirthTimeUnknown() ? 1 : 0;

        // assign date format pattern
        DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyyMMddHHmmss");

        // build actual query.
        return "astroworx3://radix?" +
                "gn="  + enc(chart.getChartData().getForename()) +
                "&ln="  + enc(chart.getChartData().getLastname()) +
                "&g="   + chart.getChartData().getChartGender().getQrCodeID() +

                "&bd="  + dtf.print(chart.getChartData().getChartDate()) +

                "&tu="  + birthTime +
                "&lid="  + 0 +


                /* City, Country, region, timezone, offset, lon/lat */
                "&lcc=" + enc(chart.getChartData().getBirthLocation().getIso()) +
                "&lcr=" + enc(chart.getChartData().getBirthLocation().getRegion()) +
                "&lcy=" + enc(chart.getChartData().getBirthLocation().getCity()) +
                "&ltz=" + enc(chart.getChartData().getBirthLocation().getTimezone()) +
                "&lto=" + chart.getChartData().getBirthOffset() / 1000 +
                "&llng="  + chart.getChartData().getBirthLocation().getLongitude() +
                "&llat="  + chart.getChartData().getBirthLocation().getLatitude() +

                "&rid=" + chart.getChartData().getResidenceLocation().getCityID() +
                "&rcc=" + enc(chart.getChartData().getResidenceLocation().getIso()) +
                "&rcr=" + enc(chart.getChartData().getResidenceLocation().getRegion()) +
                "&rcy=" + enc(chart.getChartData().getResidenceLocation().getCity()) +
                "&rtz=" + enc(chart.getChartData().getResidenceLocation().getTimezone()) +
                "&rto=" + chart.getChartData().getBirthOffset() / 1000 +
                "&rlng="  + chart.getChartData().getResidenceLocation().getLongitude() +
                "&rlat="  + chart.getChartData().getResidenceLocation().getLatitude() +


                // house system
                "&hs="  + chart.getChartData().getHouseSystem().ordinal() +


                // options
                "&xp="  + chart.getChartData().getShowPlanetsRadix() +
                "&xpa=" + chart.getChartData().getShowPlanetsAspectarian() +
                "&xa="  + chart.getChartData().getShowAspectsRadix() +
                "&xaa=" + chart.getChartData().getShowAspectsAspectarian();
    }

    // Percent-encodes a value, a space as %20 because the importer keeps '+' literal; '/' may
    // stand in a query, so time zone ids stay as they are.
    private static String enc(Object value) {
        return Uri.encode(String.valueOf(value), "/");
    }


    /**
     * Returns null when the writer rejects its arguments with an IllegalArgumentException, and the
     * dialog then sets a null bitmap. The hints argument is null, so the writer's defaults apply.
     */
    private Bitmap textToImageEncode(String value) throws WriterException {
        BitMatrix bitMatrix;
        try {
            bitMatrix = new MultiFormatWriter().encode(
                    value, BarcodeFormat.QR_CODE, QRcodeWidth, QRcodeWidth, null
            );

        } catch (IllegalArgumentException Illegalargumentexception) {
            return null;
        }
        int bitMatrixWidth = bitMatrix.getWidth();
        int bitMatrixHeight = bitMatrix.getHeight();
        // The pixels are stored row by row: module (x, y) is at index y * width + x.
        int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];
        for (int y = 0; y < bitMatrixHeight; y++) {
            int offset = y * bitMatrixWidth;
            for (int x = 0; x < bitMatrixWidth; x++) {
                // A set module is drawn opaque black; every other module is opaque white.
                pixels[offset + x] = bitMatrix.get(x, y) ?
                        BLACK : WHITE;
            }
        }
        // With only two opaque colours, ARGB_4444 is enough and uses two bytes per pixel instead
        // of four.
        Bitmap bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.ARGB_4444);
        // The stride equals the width because the rows in the pixel array are packed with no
        // padding.
        bitmap.setPixels(pixels, 0, bitMatrixWidth, 0, 0, bitMatrixWidth, bitMatrixHeight);
        return bitmap;
    }
}
