/*
 * Reads, saves and deletes chart documents under users/{uid}/charts in Firestore for the signed-in
 * user. Before a save or delete, the Firestore network is switched on or off to match device
 * connectivity. When offline, callers are told of success as soon as the write is queued locally,
 * without waiting for the server.
 */
package de.belbenex.synchronize;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

import de.belbenex.astrolib.models.ChartModel;
import de.belbenex.dialogs.DialogAddEditChart;
import de.belbenex.utils.NetworkUtils;

public class ChartHandler {

    public interface Fetched {
        void fetched(ChartModel model);
    }

    public interface Callback {
        void onDone(boolean success);
    }

    public static final String TAG = "ChartHandler";

    /**
     * Calls back only when the read succeeds and the document maps to a model, and otherwise
     * never. A signed-in user is required.
     */
    public void getChart(String id, Fetched callback) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // Fetch document from Firestore
        FirebaseFirestore.getInstance()
                .collection("users")
                .document(user.getUid())
                .collection("charts")
                .document(id)
                .get()
                .addOnCompleteListener(task -> {
                    ChartModel model = task.isSuccessful() ? task.getResult().toObject(ChartModel.class) : null;
                    if (model != null) {
                        // The document id is copied onto the model so that later saves and deletes
                        // can address the same document.
                        model.id = id;
                        callback.fetched(model);
                    }
                });
    }

    public void saveChart(Context context, boolean update, ChartModel model, DialogAddEditChart.Callback callback) {
        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        if (user != null) {
            FirebaseFirestore db = FirebaseFirestore.getInstance();
            // The network state is set before the write, so Firestore either sends the write now
            // or only caches it. insertChart runs once the switch completes.
            boolean online = NetworkUtils.isNetworkAvailable(context);
            // Put in Firebase-Cloud
            if (online)
                db.enableNetwork().addOnCompleteListener(task -> insertChart(online, user, db, update, model, callback));
            else
                db.disableNetwork().addOnCompleteListener(task -> insertChart(online, user, db, update, model, callback));
        }
    }

    private void insertChart(boolean online, FirebaseUser user, FirebaseFirestore db, boolean update, ChartModel model, DialogAddEditChart.Callback callback) {
        CollectionReference ref = db
                .collection("users")
                .document(user.getUid())
                .collection("charts");
        if (update) {
            // An update replaces the whole document at model.id, so model.id must already be set.
            Task<Void> t = ref.document(model.id).set(model);
            if (online)
                t.addOnSuccessListener(unused -> {
                            if (callback != null) callback.chartSaved(model);
                        }
                ).addOnFailureListener(e -> {
                    // Failures are only logged, and the callback is not invoked.
                    Log.e(TAG, "edit chart failed");
                    e.printStackTrace();
                });
            else {
                // Offline, the set task would not complete until the server confirms it, so
                // success is reported at once for the locally queued write.
                if (callback != null) callback.chartSaved(model);
            }
        } else {
            if (online)
                ref.add(model)
                        .addOnSuccessListener(documentReference -> {
                            // Online, Firestore assigns the id, and it is copied onto the model
                            // before the callback.
                            model.id = documentReference.getId();
                            Log.e(TAG, "inserted : " + documentReference.getId());

                            if (callback != null) callback.chartSaved(model);
                        })
                        .addOnFailureListener(e -> {
                            Log.e(TAG, "save new chart failed");
                            e.printStackTrace();
                        });
            else {
                // Offline, ref.document() generates the id on the device, so the model has its id
                // before the write is queued and reported.
                DocumentReference docRef = ref.document();
                model.id = docRef.getId();
                docRef.set(model);
                if (callback != null) callback.chartSaved(model);
            }
        }
    }

    public void deleteChart(Context context, String chartID, ChartHandler.Callback callback) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        if (user != null) {
            FirebaseFirestore db = FirebaseFirestore.getInstance();
            Task<Void> t = db.collection("users")
                    .document(user.getUid())
                    .collection("charts")
                    .document(chartID)
                    .delete();
            // The delete is issued before the network state is switched. Online, its outcome is
            // reported after the switch; offline, true is reported without waiting for the server.
            boolean online = NetworkUtils.isNetworkAvailable(context);
            if (online)
                db.enableNetwork().addOnCompleteListener(task ->
                        t.addOnSuccessListener(unused -> {
                            Log.e(TAG, "### CHART DELETED : " + chartID);
                            callback.onDone(true);
                        }).addOnFailureListener(e -> {
                            callback.onDone(false);
                            Log.e(TAG, "### ERROR DELETING CHART : " + chartID);
                            e.printStackTrace();
                        })
                );
            else
                db.disableNetwork().addOnCompleteListener(task -> callback.onDone(true));
        }
    }
}
