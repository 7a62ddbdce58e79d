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

    // A null id is refused, as a null document path is
    public DocumentReference document(String id) {
        if (id == null) {
            throw new NullPointerException("Document path is null in " + path);
        }
        return new DocumentReference(path, id);
    }
}
