/*
 * Renders one or two charts into a square bitmap, writes it as a PNG in the app's external
 * Pictures directory and opens a share chooser for it. exportImage runs the three private steps in
 * order: draw, save, share. A save failure shows a toast instead of sharing. The file is exposed
 * through FileProvider under the authority package name plus ".provider", so a provider must be
 * registered under that authority.
 */
package de.belbenex.exportimport.image;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.Charts;
import de.belbenex.drawing.ImageRadix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ImageExporter {

    /**
     * The ImageRadix view is never attached to a layout: it gets layout params and draws straight
     * onto the bitmap's canvas. ARGB_8888 takes four bytes per pixel, so size 1000 needs about
     * 4,000,000 bytes.
     */
    private static Bitmap createBitmap(Context context, int size, AW.ViewMode viewMode, Charts firstChart, Charts secondChart, Charts mixedChart, Core.RADIX radix) {

        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        ImageRadix imageRadix = new ImageRadix(context);
        imageRadix.setLayoutParams(new ViewGroup.LayoutParams(size,size));
        imageRadix.setBackgroundColor(Color.WHITE);
        // Single-chart modes pass one chart, with mixedChart used only for MixedChart. The three
        // combined modes pass the first and second charts, and any other mode draws with no chart
        // set.
        switch (viewMode){
            case FirstChart:
                imageRadix.setChart(firstChart, viewMode, size, size, size, radix);
                break;
            case SecondChart:
                imageRadix.setChart(secondChart, viewMode, size, size, size, radix);
                break;
            case MixedChart:
                imageRadix.setChart(mixedChart, viewMode, size, size, size, radix);
                break;
            case DoubleChart:
            case MixedChartWithFirst:
            case MixedChartWithSecond:
                imageRadix.setCharts(firstChart, secondChart, viewMode, size, size,size, radix);
                break;
            default:
                break;
        }
        imageRadix.draw(canvas);

        return bitmap;
    }

    /**
     * ".png" is appended to the name, and an existing file with that name is overwritten. Returns
     * null if writing fails, which shareImage turns into an error toast. PNG is lossless, so the
     * quality argument 100 has no effect.
     */
    private static File saveBitmap(Context context, Bitmap bitmap, String fileName) {

        File directory = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File file = new File(directory, fileName + ".png");
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            file=null;
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    private static void shareImage(Context context, File file) {
        if(file!=null){
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/png");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            Intent chooser = Intent.createChooser(shareIntent, context.getString(R.string.share_via));
            // Besides the flag on the intent, read and write access to the URI is granted
            // explicitly to every package whose activity can handle the send intent.
            List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }

            context.startActivity(chooser);
        }
        else {
            Toast.makeText(context, "Es ist ein Fehler aufgetreten. Horoskop konnte nicht exportiert werden", Toast.LENGTH_SHORT).show();
        }
    }

    public static void exportImage(Context context, int imageSize, String fileName, AW.ViewMode viewMode, Charts firstChart, Charts secondChart, Charts mixedChart, Core.RADIX radix) {
        Bitmap bitmap = createBitmap(context, imageSize, viewMode, firstChart, secondChart, mixedChart, radix);
        if (bitmap != null) {
            File file = saveBitmap(context, bitmap, fileName);
            if (file != null) {
                shareImage(context, file);
            } else {
                Toast.makeText(context, "Fehler beim Speichern des Bildes", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
