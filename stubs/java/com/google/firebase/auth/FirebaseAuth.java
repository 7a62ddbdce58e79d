// Stand-in for Firebase Auth's FirebaseAuth, written for this project: signs in the user that a
// Google ID token names; the signed-in user is process-wide.
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    // uid -> creation time of each user signed in during this process
    private static final Map<String, Long> created = new HashMap<>();
    private static long lastSignIn;
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public String getUid() {
        return currentUser == null ? null : currentUser.getUid();
    }

    public void signOut() {
        currentUser = null;
    }

    // The ID token is a JWT: its payload's claims give the uid (sub), name, email and picture.
    // A token that cannot be read fails the task.
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        return Tasks.call(TaskExecutors.MAIN_THREAD, () -> {
            String[] parts = credential.idToken.split("\\.");
            if (parts.length != 3) {
                throw new IllegalArgumentException("The ID token is not a JWT");
            }
            JSONObject claims = new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE), StandardCharsets.UTF_8));
            String uid = claims.getString("sub");
            // Each sign-in is later than the one before, so only a first one has equal times.
            long now = lastSignIn = Math.max(System.currentTimeMillis(), lastSignIn + 1);
            created.putIfAbsent(uid, now);
            currentUser = new FirebaseUser(uid, claims.optString("name", null), claims.optString("email", null),
                    claims.optString("picture", null), new FirebaseUserMetadata(created.get(uid), now));
            return new AuthResult();
        });
    }
}
