// Stand-in for Firebase Firestore's DocumentReference.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore db;
    final String path;

    DocumentReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(db, path + "/" + collectionPath);
    }

    public Task<DocumentSnapshot> get() {
        synchronized (db.docs) {
            Map<String, Object> data = db.docs.get(path);
            return Tasks.forResult(new DocumentSnapshot(getId(), data == null ? null : ClassMapper.toMap(data)));
        }
    }

    public Task<Void> set(Object data) {
        Map<String, Object> map = ClassMapper.toMap(data);
        synchronized (db.docs) {
            db.docs.put(path, map);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> update(Map<String, Object> data) {
        Map<String, Object> map = ClassMapper.toMap(data);
        synchronized (db.docs) {
            Map<String, Object> doc = db.docs.get(path);
            if (doc == null)
                return Tasks.forException(new FirebaseFirestoreException("NOT_FOUND: No document to update: " + path));
            // Keys are stored as given, so a dotted key such as "a.b" becomes one top-level field,
            // where Firestore's update reads it as a path to field b inside map a.
            doc.putAll(map);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> delete() {
        synchronized (db.docs) {
            db.docs.remove(path);
        }
        return Tasks.forResult(null);
    }
}
