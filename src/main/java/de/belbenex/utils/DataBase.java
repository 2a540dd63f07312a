/*
 * Opens a prebuilt SQLite data file that ships as a raw resource, instead of building a schema.
 * initDataDBIfMissing checks whether the file can be opened and, if not, removes any old copy and
 * streams the resource into the app's database directory. The static DB_PATH set by the
 * two-argument constructor and the singleton returned by getInstance are shared by these steps.
 * getCountryNameFromDB reads a localized country name through that singleton.
 */
package de.belbenex.utils;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import de.belbenex.astro.R;
import de.belbenex.settings.UserSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataBase extends SQLiteOpenHelper {

    private Context context;

    /**
     * Parent directory of the database file, with a trailing slash. It is rewritten by every
     * two-argument construction and used by the open, copy and delete paths.
     */
    public static String DB_PATH = "";
    public static String DB_NAME_DATA = "astroworx_data_v3.sqlite";

    /**
     * Created on the first getInstance call with that call's name; later calls return it whatever
     * name they pass.
     */
    private static DataBase mInstance = null;
    private static final int DB_VERSION = 1;

    public final static String tableCountries = "ix_countries";
    public final static String tableCitys       = "app_Belbenex_Geodata_Cities";
    public final static String tableRegions     = "app_Belbenex_Geodata_Regions";
    public static String tableRadix           = Enums.Interpretation.CortesiNatal.getTableName();
    public final static String tableForecast    = "app_Cortesi_Interpretations_Forecast";
    public final static String tableSynastry    = "app_Cortesi_Interpretations_Synastry";


    /**
     * Closed by close() alongside the helper's own connection.
     */
    public SQLiteDatabase database;
    private Resources resources;

    public DataBase(Context context) {
        super(context, DB_NAME_DATA, null, DB_VERSION);
    }

    public DataBase(Context context, String DBName) {
        super(context, DBName, null, DB_VERSION);

        resources = context.getResources();
        this.context = context;

        DB_PATH = context.getDatabasePath(DBName).getParent() + "/";
    }

    public static DataBase getInstance(Context ctx, String dbName) {
        if (mInstance == null) {
            mInstance = new DataBase(ctx, dbName);

        }

        return mInstance;
    }

    /**
     * No tables are created or migrated here; the contents come from the copied file.
     */
    public void onCreate(SQLiteDatabase db) {
    }

    public void onUpgrade(SQLiteDatabase db, int arg1, int arg2){}

    /**
     * Returns true only if the file opens read-only. Only SQLiteCantOpenDatabaseException is
     * caught; other SQLite errors propagate.
     */
    public boolean checkDataBase(String dbName){
        SQLiteDatabase checkDB = null;
        try {
            checkDB = SQLiteDatabase.openDatabase(DB_PATH + dbName, null, SQLiteDatabase.OPEN_READONLY);
        }
        catch (SQLiteCantOpenDatabaseException e) {
            e.printStackTrace();
        }

        if (checkDB != null) {
            checkDB.close();
            return true;
        }else
            return false;
    }

    public synchronized void close(){
        if(this.database != null) {
            this.database.close();
        }
        super.close();
    }

    /**
     * Uses the settings language if it is the DE or EN abbreviation, otherwise EN, upper-cased,
     * and looks the code up upper-cased. Example: settings language "fr" and country "at" query
     * with ("EN", "AT"). With no matching row, the input code is returned unchanged. Settings must
     * already be loaded.
     */
    public static String getCountryNameFromDB(Context ctx, String country) {
        String name = country;
        SQLiteDatabase dataDB = DataBase.getInstance(ctx, DataBase.DB_NAME_DATA).getReadableDatabase();

        String language = UserSettings.getInstance().getSettings().getLanguage();
        language = (!language.equalsIgnoreCase(Enums.Language.DE.getAbbrev()) && !language.equalsIgnoreCase(Enums.Language.EN.getAbbrev()) ? "en" : language).toUpperCase();

        String sql = "SELECT `name` FROM " + DataBase.tableCountries + " WHERE language = ? AND iso_alpha2 = ?";
        Cursor cursor = dataDB.rawQuery(sql, new String[] { language, country.toUpperCase() });

        boolean hasItemRows = cursor.moveToFirst();

        if(hasItemRows) {
            int countryColIndex = cursor.getColumnIndex("name");
            name = cursor.getString(countryColIndex);
        }

        cursor.close();

        return name;
    }

    /**
     * Streams the raw resource in 1024-byte chunks to DB_PATH plus the name, overwriting any file
     * there. Both streams are closed in finally blocks. It relies on resources, which only the
     * two-argument constructor sets.
     */
    private void copyDataBase(int tempdb, String dbname) throws IOException{

        InputStream myInput = resources.openRawResource(tempdb);

        String outFileName = DB_PATH + dbname;

        try {
            OutputStream myOutput = new FileOutputStream(outFileName);
            try {
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((length = myInput.read(buffer))>0){
                    myOutput.write(buffer, 0, length);
                }

                //Close the streams
                myOutput.flush();
            } finally {
                myOutput.close();
            }
        } finally {
            myInput.close();
        }

        File file = new File(outFileName);

    }

    /**
     * Deletes the named database only if it can be opened first; an open failure is caught and
     * nothing is deleted.
     */
    public void deleteOldDataBase(String dbname) {
        try{
            SQLiteDatabase checkDB = SQLiteDatabase.openDatabase(DB_PATH + dbname, null, SQLiteDatabase.OPEN_READONLY);

            if(checkDB != null){
                context.deleteDatabase(dbname);
                checkDB.close();
            }
        }
        catch(SQLiteException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Copies the bundled data database when none can be opened yet. A separate instance does the
     * copy and is closed right afterwards.
     */
    public static void initDataDBIfMissing(Context context) {
        if (!getInstance(context, DB_NAME_DATA).checkDataBase(DB_NAME_DATA)) {
            DataBase base = new DataBase(context, DB_NAME_DATA);
            base.initDataDB();
            base.close();
        }
    }

    public void initDataDB() {
        // Opening through the helper creates the database and its directory if absent, so the copy
        // has a target folder. The handle is closed before the file is deleted and replaced.
        SQLiteDatabase checkDB = getReadableDatabase();

        if(checkDB.isOpen()){
            checkDB.close();
        }

        try {
            deleteOldDataBase(DB_NAME_DATA);
            copyDataBase(R.raw.astroworx_data_v3, DB_NAME_DATA);
        }
        catch (IOException e){
            e.printStackTrace();
        }
    }
}
