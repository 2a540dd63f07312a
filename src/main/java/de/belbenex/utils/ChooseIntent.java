/*
 * Shares one file through a system chooser. The file is exposed as a content URI from the app's
 * FileProvider, whose authority is the package name plus ".provider", and sent with the given
 * action and MIME type.
 */
package de.belbenex.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.List;

public class ChooseIntent extends Intent {
    private final Context context;
    private final String action;
    private final File file;
    private final String type;

    public ChooseIntent(Context context, File file, String action, String type) {
        this.context = context;
        this.action = action;
        this.file = file;
        this.type = type;
    }

    public void share(String title) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        Intent intent = new Intent(action);
        intent.setDataAndType( uri, type );
        intent.putExtra(Intent.EXTRA_STREAM, uri );
        // Grant temporary read permission to the content URI
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent it = Intent.createChooser(intent, title);
        // Besides the read flag on the intent, each app that resolves it with the default category
        // gets an explicit read and write grant on the URI, so whichever app is picked can open
        // the file.
        List<ResolveInfo> resInfoList =  context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        context.startActivity(it);
    }
}
