/*
 * Robolectric tests of Google sign-in on the splash screen and of the session rules that main
 * screen access depends on. signIn clicks the sign-in image and checks the request sent to
 * Google's sign-in hub. It then returns a result intent, just as the hub activity would. The tests
 * then check the Firebase "users" documents, the "GoView" profile preferences, the "GoViewSession"
 * login state, the toasts and the activities started. doc reads a user document without waiting on
 * callbacks by running the main looper until the Firestore task completes.
 */
package com.quatalia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.FirebaseMessaging;
import com.quatalia.android.activity.SplashActivity;
import com.quatalia.android.utils.SessionManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

/** Google sign-in on SplashActivity, and the session rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the profile fields, the FCM token and the coin count.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("GoView", Context.MODE_PRIVATE);
    /**
     * Holds the IsLoggedIn flag and the userId of the session.
     */
    private final SharedPreferences session = app.getSharedPreferences("GoViewSession", Context.MODE_PRIVATE);

    @Test
    public void firstSignInWritesUserSavesSessionAndOpensMainOnce() throws Exception {
        Support.startServer();
        // The token task is taken before sign-in so its result can be compared with the stored
        // FCMToken.
        Task<String> token = FirebaseMessaging.getInstance().getToken();
        SplashActivity splash = signIn(Support.signInResult("signin-first", "Ada First"));
        Support.idleUntil(() -> doc("signin-first").exists());

        assertEquals(token.getResult(), prefs.getString("FCMToken", null));
        assertEquals(app.getString(R.string.welcome) + "Ada First", ShadowToast.getTextOfLatestToast());
        Map<String, Object> user = doc("signin-first").getData();
        // A new user document starts with 0 coins, along with the email and Google social id.
        assertEquals(0, ((Number) user.get("user_coin")).intValue());
        assertEquals("signin-first@example.com", user.get("user_email"));
        assertEquals("google-signin-first", user.get("social_id"));
        assertOpened(splash, MainNewActivity.class);
        assertEquals("signin-first", prefs.getString("UserId", null));
        assertEquals("Ada First", prefs.getString("UserName", null));
        assertEquals("signin-first@example.com", prefs.getString("UserEmail", null));
        assertEquals("http://localhost/signin-first.png", prefs.getString("UserProfile", null));
        assertTrue(session.getBoolean("IsLoggedIn", false));
        assertEquals("signin-first", session.getString("userId", null));

        // Two more seconds bring a delayed "Register success!" toast. They open no second
        // activity, and the coin count is stored as the string "0".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Register success!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals("0", prefs.getString("UserCoin", null));

        // The signed-in session lets the main screen stay.
        Activity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        // With the session saved, the main screen neither finishes nor sends the user back to
        // splash.
        assertFalse(main.isFinishing());
        assertNoSplash(main);
    }

    @Test
    public void firstSignInWithoutProfilePhoto() throws Exception {
        // With no photo URL, the profile is stored as an empty string in both the document and the
        // preferences.
        SplashActivity splash = signIn(Support.signInResult("signin-nophoto", "Ed Nophoto", null));
        Support.idleUntil(() -> doc("signin-nophoto").exists());
        assertEquals("", doc("signin-nophoto").get("user_profile"));
        assertOpened(splash, MainNewActivity.class);
        assertEquals("", prefs.getString("UserProfile", null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Register success!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void returningUserIsWelcomedBackWithoutRewritingTheUser() throws Exception {
        // The user is signed in and given a stored document with 120 coins before the splash runs,
        // so sign-in finds an existing user.
        Task<?> earlier = FirebaseAuth.getInstance().signInWithCredential(
                GoogleAuthProvider.getCredential(Support.idToken("signin-back", "Bo Back"), null));
        Task<Void> stored = FirebaseFirestore.getInstance().collection("users").document("signin-back")
                .set(Collections.singletonMap("user_coin", 120));
        Support.idleUntil(() -> earlier.isComplete() && stored.isComplete());

        SplashActivity splash = signIn(Support.signInResult("signin-back", "Bo Back"));
        // For a returning user there is no new document to wait for, so the test waits for the
        // next activity to start instead.
        Support.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(app.getString(R.string.welcome_back) + "Bo Back", ShadowToast.getTextOfLatestToast());
        assertOpened(splash, MainNewActivity.class);
        assertEquals("signin-back", prefs.getString("UserId", null));
        assertEquals("signin-back", session.getString("userId", null));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // After three seconds the document still holds only user_coin 120, so sign-in added no
        // fields. longs makes numbers comparable whatever numeric type Firestore returns.
        assertEquals(Collections.singletonMap("user_coin", 120L), longs(doc("signin-back").getData()));
    }

    @Test
    public void cancelledAndRefusedSignInsShowTheirMessages() throws Exception {
        // An empty result intent carries no account, which gives google_login_failed and opens
        // nothing.
        SplashActivity cancelled = signIn(new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.google_login_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cancelled).getNextStartedActivity());

        // The account JSON carries an id token that is not a JWT and a far-off expiry, and it is
        // turned into a GoogleSignInAccount through zab.
        JSONObject account = new JSONObject().put("id", "google-signin-refused").put("tokenId", "not-a-jwt")
                .put("email", "signin-refused@example.com").put("displayName", "Cy Refused")
                .put("photoUrl", "http://localhost/signin-refused.png")
                .put("expirationTime", Long.MAX_VALUE / 1000).put("obfuscatedIdentifier", "signin-refused")
                .put("grantedScopes", new JSONArray().put("email"));
        SplashActivity refused = signIn(new Intent().putExtra("googleSignInAccount",
                GoogleSignInAccount.zab(account.toString())));
        // The cancelled sign-in already showed one toast, so waiting for more than one means this
        // sign-in's toast has appeared.
        Support.idleUntil(() -> ShadowToast.shownToastCount() > 1);
        assertEquals(app.getString(R.string.account_email_clash), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(refused).getNextStartedActivity());
        // The refused sign-in shows account_email_clash, opens nothing and writes no user
        // document.
        assertFalse(doc("signin-refused").exists());
    }

    @Test
    public void signedOutSessionSendsTheUserToSplash() throws Exception {
        Support.startServer();
        Task<?> signedIn = FirebaseAuth.getInstance().signInWithCredential(
                GoogleAuthProvider.getCredential(Support.idToken("signin-out", "Di Out"), null));
        Support.idleUntil(signedIn::isComplete);
        SessionManager manager = new SessionManager(app);
        // The flag is set first, so logoutUser has a stored session to clear.
        manager.setLoggedIn(true);

        manager.logoutUser();
        assertFalse(session.contains("IsLoggedIn"));
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // Only the new-task and clear-task bits are compared, so other flags on the intent do not
        // matter.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, splash.getFlags()
                & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

        // The Firebase user is still there, so only checkLogin can send Main's user away.
        Activity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        assertOpened(main, SplashActivity.class);
    }

    /**
     * Idles the looper so the splash startup work runs before the click. The request must use code
     * 1 and target the sign-in hub activity. The same intent also sits in the started-activity
     * queue, so it is removed there; later checks then see only activities opened after sign-in.
     * Finally the result intent is delivered with RESULT_OK.
     */
    private SplashActivity signIn(Intent result) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        splash.findViewById(R.id.image_Splash_SignIn).performClick();
        IntentForResult request = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(1, request.requestCode);
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity",
                request.intent.getComponent().getClassName());
        shadowOf(splash).getNextStartedActivity();
        shadowOf(splash).receiveResult(request.intent, Activity.RESULT_OK, result);
        return splash;
    }

    /**
     * Idling the main looper lets the read task complete. getResult then returns the snapshot,
     * which can be checked with exists even when no document is stored.
     */
    private static DocumentSnapshot doc(String uid) {
        Task<DocumentSnapshot> read = FirebaseFirestore.getInstance().collection("users").document(uid).get();
        shadowOf(Looper.getMainLooper()).idle();
        return read.getResult();
    }

    private static Map<String, Object> longs(Map<String, Object> data) {
        // Replaces each number with its long value in place and returns the same map.
        data.replaceAll((k, v) -> v instanceof Number ? ((Number) v).longValue() : v);
        return data;
    }

    private static void assertOpened(Activity from, Class<?> screen) {
        // Consumes the next started intent, so a repeat call checks the one after it.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    private static void assertNoSplash(Activity from) {
        // Drains every started intent and fails on any that names the splash screen. Intents with
        // no component are allowed.
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            assertFalse(next.toString(), next.getComponent() != null
                    && next.getComponent().getClassName().equals(SplashActivity.class.getName()));
        }
    }
}
