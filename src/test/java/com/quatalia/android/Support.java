package com.quatalia.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.util.Base64;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.firestore.FirebaseFirestore;
import com.quatalia.android.utils.SessionManager;

import org.json.JSONException;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/** What the tests share: the stub server, the sign-in host's part, and waiting on the app. */
public final class Support {

    private static HttpServer server;

    public static void startServer() throws IOException {
        try {
            server = StubServer.start(StubServer.PORT);
        } catch (BindException alreadyRunning) {
            // An earlier test class (or the user) started it.
        }
    }

    /** The connection to the API is lost until startServer. */
    public static void stopServer() {
        server.stop(0);
    }

    /** The host's part at process start that Robolectric leaves out: the manifest's providers. */
    public static void installProviders() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        for (ProviderInfo provider : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class))
                    .create(provider.authority);
        }
    }

    /** A Google ID token (a JWT) naming the user; the signature part is not checked. */
    public static String idToken(String uid, String name) {
        return idToken(uid, name, "http://localhost/" + uid + ".png");
    }

    /** The same for an account whose profile photo is picture, or that has none (null). */
    public static String idToken(String uid, String name, String picture) {
        String claims = "{\"sub\":\"" + uid + "\",\"name\":\"" + name + "\",\"email\":\"" + uid
                + "@example.com\"" + (picture == null ? "" : ",\"picture\":\"" + picture + "\"") + "}";
        int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
        return "e30." + Base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8), flags) + ".sig";
    }

    /** What Google's sign-in screen hands back for the user. */
    public static Intent signInResult(String uid, String name) throws JSONException {
        return signInResult(uid, name, "http://localhost/" + uid + ".png");
    }

    /** The same for an account whose profile photo is photo, or that has none (null). */
    public static Intent signInResult(String uid, String name, String photo) throws JSONException {
        JSONObject account = new JSONObject()
                .put("id", "google-" + uid)
                .put("tokenId", idToken(uid, name, photo))
                .put("email", uid + "@example.com")
                .put("displayName", name)
                .put("photoUrl", photo)
                .put("expirationTime", Long.MAX_VALUE / 1000)
                .put("obfuscatedIdentifier", uid)
                .put("grantedScopes", new org.json.JSONArray().put("email"));
        return new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zab(account.toString()));
    }

    /** Signs uid in, with the session and preferences that sign-in leaves. */
    public static void signIn(String uid, String coins) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        await(FirebaseAuth.getInstance().signInWithCredential(
                GoogleAuthProvider.getCredential(idToken(uid, "Ann " + uid), null)));
        new SessionManager(app).setLoggedIn(true);
        app.getSharedPreferences("GoView", Context.MODE_PRIVATE).edit().putString("UserId", uid)
                .putString("UserName", "Ann " + uid).putString("UserEmail", uid + "@example.com")
                .putString("UserCoin", coins).putString("UserProfile", "http://localhost/" + uid + ".png").commit();
    }

    /** Writes users/{uid} with its coin total. */
    public static void putUser(String uid, long coins) throws Exception {
        Map<String, Object> doc = new HashMap<>();
        doc.put("user_id", uid);
        doc.put("user_coin", coins);
        await(FirebaseFirestore.getInstance().collection("users").document(uid).set(doc));
    }

    public static <T> T await(Task<T> task) throws InterruptedException {
        idleUntil(task::isComplete);
        return task.getResult();
    }

    /** Runs the main looper until the condition holds (background work included) or 10 s pass. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out waiting for the app");
    }
}
