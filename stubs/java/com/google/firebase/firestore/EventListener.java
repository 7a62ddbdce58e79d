// Stand-in for Firebase's Firestore EventListener, written for this project.
package com.google.firebase.firestore;

public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
