/*
 * Prepares state for a fresh install. Constructing it makes sure the data database is initialised
 * and opens a preference editor. execute then records the installed version code and marks both
 * imports as done, so a later VersionUpdate run finds "version_code" present and
 * "imported_settings" set.
 */
package de.belbenex.updates;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.preference.PreferenceManager;

import de.belbenex.utils.DataBase;

public class UpdateInit {
    protected final Context context;
    protected final SharedPreferences preferences;
    protected final SharedPreferences.Editor editor;

    public UpdateInit(Context context) {
        this.context = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        this.editor = this.preferences.edit();
        DataBase.getInstance(this.context, DataBase.DB_NAME_DATA).initDataDB();
    }

    public void execute() {
        this.setPreferences();
    }

    protected void setPreferences() {
        this.editor.putInt("version_code", UpdateInit.getVersionCode(this.context));
        this.editor.putBoolean("aafFileImportDone", true);
        this.editor.putBoolean("imported_settings", true);
        // commit writes the three values synchronously before execute returns.
        this.editor.commit();
    }

    /**
     * Returns 0 when the package lookup fails, so callers get 0 rather than an exception.
     */
    public static int getVersionCode(Context context) {
        int result = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            result = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }
}
