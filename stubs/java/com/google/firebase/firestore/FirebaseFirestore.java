// Stand-in for Firebase's FirebaseFirestore, written for this project: an in-process document
// store in static memory, the same data for every instance in the process.
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();
    // collection path -> document id -> fields; documents kept in id order, as queries give them
    private static final Map<String, Map<String, Map<String, Object>>> store = new HashMap<>();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(path);
    }

    static Map<String, Map<String, Object>> documents(String path) {
        return store.computeIfAbsent(path, p -> new TreeMap<>());
    }
}
