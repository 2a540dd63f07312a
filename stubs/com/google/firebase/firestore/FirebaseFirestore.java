// Stand-in for Firebase Firestore's FirebaseFirestore: an in-memory document store, server and
// local cache in one, empty at start. Documents are maps of plain values (String, Long, Double,
// Boolean, List, Map, null) kept under their full path; model objects are mapped as Firestore's
// class mapper does (ClassMapper). Results are real Tasks, whose listeners run on the main looper.
// Network switching changes nothing here. clearPersistence() empties the store: a test starts clean
// with it.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();
    final TreeMap<String, Map<String, Object>> docs = new TreeMap<>();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    public WriteBatch batch() {
        return new WriteBatch(this);
    }

    public Task<Void> enableNetwork() {
        return Tasks.forResult(null);
    }

    public Task<Void> disableNetwork() {
        return Tasks.forResult(null);
    }

    public Task<Void> clearPersistence() {
        synchronized (docs) {
            docs.clear();
        }
        return Tasks.forResult(null);
    }
}
