// Stand-in for Firebase Firestore's WriteBatch: the writes are mapped when set and stored
// together on commit.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

public class WriteBatch {

    private final FirebaseFirestore db;
    private final Map<String, Map<String, Object>> writes = new LinkedHashMap<>();

    WriteBatch(FirebaseFirestore db) {
        this.db = db;
    }

    public WriteBatch set(DocumentReference documentRef, Object data) {
        writes.put(documentRef.path, ClassMapper.toMap(data));
        return this;
    }

    public Task<Void> commit() {
        synchronized (db.docs) {
            db.docs.putAll(writes);
        }
        return Tasks.forResult(null);
    }
}
