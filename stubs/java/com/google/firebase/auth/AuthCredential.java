// Stand-in for Firebase Auth's AuthCredential, written for this project: carries the Google ID
// token that FirebaseAuth.signInWithCredential signs in with.
package com.google.firebase.auth;

public class AuthCredential {
    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
