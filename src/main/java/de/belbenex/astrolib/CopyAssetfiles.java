/*
 * Copies nine bundled data files from the app's assets into an ephe folder under the app's private
 * files directory, skipping any file already there. Each copy streams the asset through a 1 KB
 * buffer. A failed copy is logged, its streams are closed and its partial file is deleted, so the
 * existence check lets a later call of copy retry it.
 */
package de.belbenex.astrolib;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CopyAssetfiles {

    Context context;

    public CopyAssetfiles(Context context) {
        this.context = context;
    }

    void copy() {
        AssetManager assetManager = context.getAssets();

        String[] files = {
                "seas_18.se1",
                "seas_24.se1",
                "semo_18.se1",
                "semo_24.se1",
                "sepl_18.se1",
                "sepl_24.se1",
                "sefstars.txt",
                "seleapsec.txt",
                "seorbel.txt"
        };

        // The result of mkdirs is not checked, so a folder that cannot be created shows up as an
        // IOException for each file.
        String dir = this.context.getFilesDir() + File.separator + "ephe";

        //noinspection ResultOfMethodCallIgnored
        new File(dir).mkdirs();
        dir += File.separator;

        InputStream in = null;
        OutputStream out = null;
        String filename = "";
        File file;
        for (int i = 0; i < files.length; i++) {
            String name = files[i];
            filename = dir + name;
            file = new File(filename);
            // Only missing files are copied, so existing copies are never refreshed from the
            // assets.
            if (!file.exists())
                try {
                    in = assetManager.open(name);
                    file = new File(dir, name);
                    out = new FileOutputStream(file);

                    copyFile(in, out);
                    in.close();
                    in = null;
                    out.flush();
                    out.close();
                    out = null;
                } catch (IOException e) {
                    Log.e("tag", "Failed to copy asset file: " + name, e);
                    // Both streams are closed before the partly written file is removed, so a
                    // later run sees it as missing and copies it again.
                    closeQuietly(in);
                    in = null;
                    closeQuietly(out);
                    out = null;
                    //noinspection ResultOfMethodCallIgnored
                    file.delete();
                }
        }
    }

    /**
     * Null-tolerant close that swallows IOException, used on the failure path.
     */
    private void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Copies until read returns -1; it closes neither stream, which is left to the caller.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
