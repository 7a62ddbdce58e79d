// Stand-in for Firebase's CollectionReference, written for this project: a collection of the
// in-process store.
package com.google.firebase.firestore;

import java.security.SecureRandom;
import java.util.ArrayList;

public class CollectionReference extends Query {
    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom random = new SecureRandom();

    CollectionReference(String path) {
        super(path, new ArrayList<>());
    }

    // A new document with a generated 20-character id
    public DocumentReference document() {
        StringBuilder id = new StringBuilder();
        while (id.length() < 20) {
            id.append(ID_CHARS.charAt(random.nextInt(ID_CHARS.length())));
        }
        return document(id.toString());
    }

    public DocumentReference document(String id) {
        return new DocumentReference(path, id);
    }
}
