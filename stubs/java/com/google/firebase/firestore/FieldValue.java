// Stand-in for Firebase's FieldValue, written for this project: serverTimestamp() is a marker
// that a write stores as the time of that write.
package com.google.firebase.firestore;

public final class FieldValue {
    private static final FieldValue SERVER_TIMESTAMP = new FieldValue();

    private FieldValue() { }

    public static FieldValue serverTimestamp() {
        return SERVER_TIMESTAMP;
    }
}
