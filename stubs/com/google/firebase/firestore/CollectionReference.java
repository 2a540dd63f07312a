// Stand-in for Firebase Firestore's CollectionReference (with Query.get()).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Every Task here is already complete when it is returned, while Firestore's complete later, once
 * the read or write is done.
 */
public class CollectionReference {

    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();
    private final FirebaseFirestore db;
    private final String path;

    CollectionReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    /** A reference with a new 20-character id. */
    public DocumentReference document() {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++)
            id.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        return document(id.toString());
    }

    public DocumentReference document(String id) {
        return new DocumentReference(db, path + "/" + id);
    }

    public Task<DocumentReference> add(Object data) {
        DocumentReference ref = document();
        ref.set(data);
        return Tasks.forResult(ref);
    }

    /** The collection's documents, ordered by id. */
    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> list = new ArrayList<>();
        synchronized (db.docs) {
            for (Map.Entry<String, Map<String, Object>> e : db.docs.subMap(path + "/", path + "0").entrySet()) {
                String id = e.getKey().substring(path.length() + 1);
                if (id.indexOf('/') < 0)
                    list.add(new QueryDocumentSnapshot(id, ClassMapper.toMap(e.getValue())));
            }
        }
        return Tasks.forResult(new QuerySnapshot(list));
    }
}
