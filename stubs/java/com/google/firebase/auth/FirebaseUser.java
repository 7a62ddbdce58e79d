// Stand-in for Firebase Auth's FirebaseUser, written for this project: the user an ID token names.
package com.google.firebase.auth;

import android.net.Uri;

public class FirebaseUser {
    private final String uid;
    private final String displayName;
    private final String email;
    private final String photoUrl;
    private final FirebaseUserMetadata metadata;

    FirebaseUser(String uid, String displayName, String email, String photoUrl, FirebaseUserMetadata metadata) {
        this.uid = uid;
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
        this.metadata = metadata;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }

    public FirebaseUserMetadata getMetadata() {
        return metadata;
    }

    // A Firebase user's own provider id
    public String getProviderId() {
        return "firebase";
    }
}
