/*
 * Loads all of the signed-in user's charts from the Firestore path users/{uid}/charts and rebuilds
 * each document as a ChartData with a display name and with sun and ascendant signs computed by
 * SwissChart. Each chart is then handed to the caller as a list item. doInBackground only starts
 * the query; the documents are processed later in the completion listener, and onPostExecute does
 * no work, so callers learn that loading has finished through Callback.checkIfCompleted. In
 * transit mode (showNative false) each item is converted to a transit item, and the shared static
 * flag Core.TRANSITS_CALCULATED, reset in the constructor, is set true only after a successful
 * load.
 */
package de.belbenex.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;

import de.belbenex.activities.Core;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.SwissChart;
import de.belbenex.astrolib.models.ChartData;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class FetchChartsFromFBDatabase extends BackgroundTask {

    private final boolean showFirstNameFirst;
    private static final String TAG = "FetchChartsFromFBDatabase";
    private final Context context;
    public interface Callback{

        void reduceChartsNumber();

        void addItemToList(ItemDefaultChartList item);

        void checkIfCompleted();

    }
    /**
     * Read once at construction. A user must be signed in by then, because doInBackground
     * dereferences it through user.getUid().
     */
    private final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
    private final boolean showNative;
    Callback callback;

    public FetchChartsFromFBDatabase (Context context, boolean showNative, boolean showFirstNameFirst, Callback callback)
    {
        // The Context must be an Activity because of this cast; any other Context type throws
        // ClassCastException here.
        super ((Activity) context);
        this.context = context;
        this.showNative = showNative;
        this.showFirstNameFirst = showFirstNameFirst;
        this.callback = callback;

        Core.TRANSITS_CALCULATED = false;
    }

    @Override
    public void doInBackground() {
        Log.d(TAG, "fetching charts");
        if (!showNative)
            Core.TRANSITS_CALCULATED = false;



        FirebaseFirestore.getInstance().collection("users")
                .document(user.getUid())
                .collection("charts")
                .get()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        for (QueryDocumentSnapshot document : task.getResult()) {
                            Log.d(TAG, "validating object " + document.toString());
                            String name;

                            ChartData data = new ChartData(context);

                            data.setForename(document.getString("firstname"));
                            data.setLastname(document.getString("lastname"));
                            data.setChartGender(AW.getChartTypeByStringValue(document.getString("chart_gender")));
                            data.setBirthTimeUnknown(Boolean.TRUE.equals(document.getBoolean("timeunknown")));
                            // The offset is in milliseconds because it feeds
                            // DateTimeZone.forOffsetMillis, so 3600000 gives UTC+1.
                            // Math.toIntExact throws ArithmeticException outside the int range,
                            // and a missing field throws NullPointerException when the Long is
                            // unboxed.
                            int offset = Math.toIntExact(document.getLong("offset"));
                            data.setBirthOffset(offset);
                            data.setDateTimeDetails(new DateTime(document.getLong("birthdate")), DateTimeZone.forOffsetMillis(offset));

                            Location bLocation = new Location(document.getString("country"), document.getString("city"), document.getDouble("lat"), document.getDouble("lng"));
                            if (document.getString("region") != null)
                                bLocation.setRegion(document.getString("region"));

                            data.setBirthLocation(bLocation);

                            // The residence location is filled from the same fields as the birth
                            // location but as a separate object, so changing one later does not
                            // alter the other.
                            Location rLocation = new Location(document.getString("country"), document.getString("city"), document.getDouble("lat"), document.getDouble("lng"));
                            if (document.getString("region") != null)
                                rLocation.setRegion(document.getString("region"));

                            data.setResidenceLocation(rLocation);

                            data.setChartOptions(Math.toIntExact(document.getLong("planets_radix")),
                                    Math.toIntExact(document.getLong("planets_aspectarian")),
                                     Math.toIntExact(document.getLong("aspects_radix")),
                                     Math.toIntExact(document.getLong("aspects_aspectarian")),
                                    AW.getHousesystemByStringValue(document.getString("housesystem")).getHouseID());

                            data.setChartGroup(1);


                            // showFirstNameFirst sets the order of the name parts, and trim drops
                            // the space left by an empty part, so forename "X" with an empty last
                            // name gives "X".
                            if (this.showFirstNameFirst)
                                name  = String.format("%s %s", data.getForename(), data.getLastname()).trim();
                            else
                                name  = String.format("%s %s", data.getLastname(), data.getForename()).trim();
                            // Only one leading underscore is removed, so "_X Y" becomes "X Y" and
                            // "__X" becomes "_X".
                            if (name.startsWith("_"))
                                name = name.substring(1, name.length());
                            data.setName(name);

                            SwissChart swissChart = new SwissChart(
                                    context,
                                    data.getChartDateUTC(),
                                    data.getBirthLocation().getLatitude(),
                                    data.getBirthLocation().getLongitude(),
                                    data.getHouseSystem().getSwissChar(),
                                    0
                            );

                            // SwissChart's results are used as positions in AW.SIGNS.values(), so
                            // they must lie within that enum's range.
                            data.setSunSign(AW.SIGNS.values()[swissChart.getSun()]);
                            data.setACSign(AW.SIGNS.values()[swissChart.getASC()]);

                            ItemDefaultChartList item = new ItemDefaultChartList(data, context);


                            if (!this.showNative)
                                item.castToTransitItem();

                            callback.addItemToList(item);

                        }

                        // The flag becomes true only after every document has been added. On
                        // failure it keeps the false set in the constructor.
                        if (!this.showNative)
                            Core.TRANSITS_CALCULATED = true;

                        callback.checkIfCompleted();
                    } else {
                        // On failure the error is logged and no items are added, but
                        // checkIfCompleted is still called so the caller is not left waiting.
                        Log.d(TAG, "Error getting documents: ", task.getException());
                        callback.checkIfCompleted();
                    }
                });
    }

    @Override
    public void onPostExecute() {

    }
}
