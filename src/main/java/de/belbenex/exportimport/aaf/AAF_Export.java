/*
 * Exports a signed-in user's stored charts from Firestore into one AAF text file in a folder under
 * the public Documents directory. exportAllChartsAsOneAafFile reads the charts collection and
 * builds a natal chart for each document. It passes each chart to convertChartToAafString and
 * writes the joined text with saveAsFile. convertChartToAafString stores the chart in the chart
 * field, which the comment and timezone helpers read, so those helpers work only after it has set
 * the field. chartsFound records whether the latest export converted at least one chart.
 */
package de.belbenex.exportimport.aaf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;

import de.belbenex.activities.Core;
import de.belbenex.activities.Start;
import de.belbenex.astrolib.CalcHelper;
import de.belbenex.astrolib.ChartNatal;
import de.belbenex.astrolib.Charts;
import de.belbenex.astrolib.models.ChartData;
import de.belbenex.astrolib.models.ChartModel;
import de.belbenex.constants.Constants;
import de.belbenex.utils.Callback;
import de.belbenex.utils.Functions;
import de.belbenex.utils.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class AAF_Export {
    private final String TAG = AAF_Export.class.getSimpleName();
    private final Context context;
    private final File folder;
    private Charts chart;
    private boolean chartsFound;

    public AAF_Export(Context context) {
        this.context = context;
        // The folder is fixed at construction; getAafFile and getNamedAafFile point into it
        // without checking that anything exists there.
        folder = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOCUMENTS), Constants.DIR_NAME);
    }

    public void exportAllChartsAsOneAafFile(Callback callback) {
        // Reset here and set inside the asynchronous listener, so isChartsFound reflects this run
        // only after the listener has finished.
        chartsFound = false;
        FirebaseUser fbUser = FirebaseAuth.getInstance().getCurrentUser();
        if (fbUser == null) {
            // Without a signed-in user the Start activity is launched and the callback is never
            // invoked.
            context.startActivity(new Intent(Core.getInstance(), Start.class));
        } else {
            final FirebaseFirestore db = FirebaseFirestore.getInstance();
            // Disabling the Firestore network while offline makes the following read answer from
            // the local cache instead of waiting on the server.
            if (NetworkUtils.isNetworkAvailable(context)) {
                db.enableNetwork();
            } else {
                db.disableNetwork();
            }
            db.collection("users").document(fbUser.getUid())
                    .collection("charts").get().addOnCompleteListener(task -> {
                if (task.isSuccessful()) {

                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    Handler handler = new Handler(Looper.getMainLooper());
                    // The executor task only posts the work to the main looper, so the conversion
                    // loop and file write run on the main thread; shutdown still lets the queued
                    // task finish.
                    executor.execute(() ->
                            handler.post(() -> {
                                StringBuilder out = new StringBuilder();
                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    // A document that fails to convert is logged and skipped, so
                                    // one bad chart does not stop the rest.
                                    try {
                                        ChartModel chartModel = document.toObject(ChartModel.class);
                                        chartModel.id = document.getId();
                                        ChartData chartData = new ChartData(context, chartModel);
                                        ChartNatal chartNatal = new ChartNatal(context, chartData);
                                        // Each record already ends with CRLF; the two extra
                                        // newlines separate charts.
                                        out.append(convertChartToAafString(chartNatal)).append("\n\n");
                                        chartsFound = true;
                                    } catch (Exception e) {
                                        Log.e(TAG, "### ERROR: " + e.toString());
                                        e.printStackTrace();
                                    }
                                }
                                // The file is written only if some chart converted, so an earlier
                                // file stays untouched when none did; the callback runs in both
                                // cases.
                                if (chartsFound) {
                                    saveAsFile(out.toString(), Constants.ASTROWORX_AAF);
                                }
                                callback.onUpdated();
                            })
                    );
                    executor.shutdown();

                } else {
                    // A failed query only writes a log line and the callback is not called.
                    Log.d(TAG, "Error getting documents: ", task.getException());
                }
            });
        }
    }


    public void saveAsFile(String aafContent, String filename) {
        if (!folder.exists()) {
            // A failed mkdirs is only logged; the write below then fails and is caught there.
            if (!folder.mkdirs()) {
                Log.d(TAG, "Can't create directory to save the aaf");
            }
        }
        String path = folder.getPath() + File.separator + filename;
        File file = new File(path);
        try {
            // FileOutputStream without append overwrites an existing file, and getBytes uses the
            // platform default charset. Any exception is printed rather than returned, so callers
            // cannot tell that the write failed.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(aafContent.getBytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String convertChartToAafString(Charts chart) {
        // Must be set first: getChartComment and convertTimezoneOffsetToAaf read this field rather
        // than a parameter.
        this.chart = chart;
        String date = chart.getChartData().getChartDate().toString("dd.MM.yyyy");
        String time = chart.getChartData().isBirthTimeUnknown() ? "*" : chart.getChartData().getChartDate().toString("HH:mm");

        // Builds one record. #A93 holds name, gender, date, time, city and country code, with "*"
        // for an empty sanitized name or unknown time. #B93 holds AAF-style latitude, longitude
        // and zone offset. Next come an optional #COM line, then #LPOS followed by the AC/MC line
        // and the #HPOS block. Last are the #AW_BIR and #AW_RES lines with raw location data and
        // #AW_OPT with sign ids, group and display flags.
        return String.format(
                Locale.getDefault(),
                "#A93:%s,%s,%s,%s,%s,%s,%s\r\n#B93:*,%s,%s,%s,m\r\n%s#LPOS:%s\r\n#AW_BIR:%s,%s,%s,%d,%s,%s,%s\r\n#AW_RES:%s,%s,%s,%d,%s,%s,%s\r\n#AW_OPT:%d,%d,%d,%d,%d,%d,%d\r\n",
                Functions.sanitizeNameString(chart.getChartData().getLastname()).equalsIgnoreCase("") ? "*" : Functions.sanitizeNameString(chart.getChartData().getLastname()), // lastname
                !Functions.sanitizeNameString(chart.getChartData().getForename()).equalsIgnoreCase("") ? Functions.sanitizeNameString(chart.getChartData().getForename()) : "*", // forename
                chart.getChartData().getChartGender().getAafAbbrev(), // gender
                date, // date
                time, // time
                chart.getChartData().getBirthLocation().getCity(), // city
                chart.getChartData().getBirthLocation().getIso(), // iso
                convertLatitudeCoordinateToAaf(chart.getChartData().getBirthLocation().getLatitude()), // lat
                convertLongitudeCoordinateToAaf(chart.getChartData().getBirthLocation().getLongitude()), // lng
                convertTimezoneOffsetToAaf(), // tz
                getChartComment(), // comment
                // house position
                convertHousesystemToAAF(chart),
                // aaw birth data
                chart.getChartData().getBirthLocation().getIso(), // iso
                chart.getChartData().getBirthLocation().getRegion(), // region
                chart.getChartData().getBirthLocation().getTimezone(), // tz
                chart.getChartData().getBirthLocation().getCityID(), // aw id
                chart.getChartData().getBirthLocation().getCity(), // city
                chart.getChartData().getBirthLocation().getLatitude(), // lat
                chart.getChartData().getBirthLocation().getLongitude(),  // lng

                chart.getChartData().getResidenceLocation().getIso(), // iso
                chart.getChartData().getResidenceLocation().getRegion(), // region
                chart.getChartData().getResidenceLocation().getTimezone(), // tz
                chart.getChartData().getResidenceLocation().getCityID(), // aw id
                chart.getChartData().getResidenceLocation().getCity(), // city
                chart.getChartData().getResidenceLocation().getLatitude(), // lat
                chart.getChartData().getResidenceLocation().getLongitude(),  // lng
                // aaw opt data
                chart.getChartData().getShowPlanetsRadix(),
                chart.getChartData().getShowAspectsRadix(),
                chart.getChartData().getSunSign().getSignId(),
                chart.getChartData().getAcSign().getSignId(),
                chart.getChartData().getChartGroup(),
                chart.getChartData().getShowPlanetsAspectarian(),
                chart.getChartData().getShowAspectsAspectarian()
        );
    }

    private String getChartComment() {
        // A null or empty comment gives an empty string, so the slot before #LPOS adds no line.
        return chart.getChartData().getComment() != null && chart.getChartData().getComment().length() > 0 ? "#COM:" + chart.getChartData().getComment() + "\r\n" : "";
    }

    private String convertHousesystemToAAF(Charts chart) {

        String asc_mc = String.format("AC%s,MC%s", CalcHelper.getAafDegree(chart.getASC()), CalcHelper.getAafDegree(chart.getMC()));

        // The block has seven comma-separated fields: "#HPOS:" with the house-system character,
        // then cusps 1 to 3 and cusps 10 to 12. That is the count AAFRecord.getValidHPOS requires.
        // Cusp 1 equal to the ascendant, or cusp 10 equal to the MC, is written as nine asterisks.
        String houses_1_3 = String.format("#HPOS:%s,\r\n%s,%s,%s,\r\n%s,%s,%s",
                chart.getChartData().getHouseSystem().getAafChar(),
                chart.getASC() == chart.getHouses()[0].getPosition() ? "*********" : CalcHelper.getAafDegree(chart.getHouses()[0].getPosition()),
                CalcHelper.getAafDegree(chart.getHouses()[1].getPosition()),
                CalcHelper.getAafDegree(chart.getHouses()[2].getPosition()),
                chart.getMC() == chart.getHouses()[9].getPosition() ? "*********" : CalcHelper.getAafDegree(chart.getHouses()[9].getPosition()),
                CalcHelper.getAafDegree(chart.getHouses()[10].getPosition()),
                CalcHelper.getAafDegree(chart.getHouses()[11].getPosition())
        );


        return asc_mc + "\r\n" + houses_1_3;
    }

    private String convertTimezoneOffsetToAaf() {

        // Splits the absolute offset into hours, minutes and seconds, and the sign picks "w" or
        // "e". Example: -19,800,000 ms gives 5 h, 1,800,000 ms left, 30 min and 0 s, so
        // "05hw30:00"; a zero offset gives "00he00:00".
        long milis = Math.abs(chart.getChartData().getBirthLocation().getOffsetDurationInMilis());
        long hours = TimeUnit.MILLISECONDS.toHours(milis);
        milis -= TimeUnit.HOURS.toMillis(hours);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(milis);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(milis - TimeUnit.MINUTES.toMillis(minutes));

        return String.format(chart.getChartData().getBirthLocation().getOffsetDurationInMilis() < 0 ? "%02dhw%02d:%02d" : "%02dhe%02d:%02d",
                hours,
                minutes,
                seconds
        );
    }

    /**
     * Longitude uses the east/west form with three-digit degrees; latitude uses north/south with
     * two.
     */
    private String convertLongitudeCoordinateToAaf(double coord) {
        return convertCoordinateToAaf(coord, true);
    }

    private String convertLatitudeCoordinateToAaf(double coord) {
        return convertCoordinateToAaf(coord, false);
    }

    private String convertCoordinateToAaf(double coord, boolean isWestEast) {
        // Rounding to whole arc seconds before splitting keeps seconds below 60. Example: 13.405
        // gives 48258 s, which is 13 degrees with 1458 s left, or 24 min 18 s: "013e24:18".
        // Latitude -33.8688 gives 121928 s and "33s52:08".
        double total = Math.abs(coord * 3600);
        total = Math.abs(Math.round(total));

        double degrees = Math.floor(total / 3600);
        double minutes = total % 3600;

        // The hemisphere letter comes from the sign of the original value, while the digits come
        // from its absolute value.
        return String.format(isWestEast ? (coord < 0 ? "%03dw%02d:%02d" : "%03de%02d:%02d") : (coord < 0 ? "%02ds%02d:%02d" : "%02dn%02d:%02d"),
                (int) degrees,
                (int) (minutes / 60),
                (int) (minutes % 60)
        );
    }

    public boolean isChartsFound() {
        return chartsFound;
    }

    public File getNamedAafFile(String filename) {
        return new File(folder, filename);
    }

    public File getAafFile() {
        return new File(folder, Constants.ASTROWORX_AAF);
    }
}
