// Stand-in for Firebase's FirebaseFirestoreException, written for this project.
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {
    public FirebaseFirestoreException(String message) {
        super(message);
    }
}
