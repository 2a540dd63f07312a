// Stand-in for Firebase Firestore's FirebaseFirestoreException: the failure of a Firestore Task.
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {

    public FirebaseFirestoreException(String message) {
        super(message);
    }
}
