/*
 * Robolectric tests of MainNewActivity's main screen against the Firebase Auth and Firestore
 * instances. They cover the profile header, creating and following the user document, bottom tabs,
 * the coin tab actions, referral payouts and the blocked-app dialog. Each test signs a user in,
 * often writes their document with putUser, then opens the activity with an intent. After idling
 * the main looper it reads view text, the GoView shared preferences and Firestore documents.
 * Referral tests share the users collection through the static db handle, so every test picks its
 * own user ids.
 */
package com.quatalia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.quatalia.android.Support.await;
import static com.quatalia.android.Support.putUser;
import static com.quatalia.android.Support.signIn;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.quatalia.android.activity.BuyCoinActivity;
import com.quatalia.android.activity.SplashActivity;
import com.quatalia.android.fragment.CoinFragment;
import com.quatalia.android.fragment.HomeFragment;
import com.quatalia.android.fragment.ViewFragment;
import com.quatalia.android.utils.SessionManager;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** MainNewActivity: jobs 3, 4, 12, 13 and 16. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Shared by every test. Reads through user() wait on the Firestore task with await.
     */
    private static final FirebaseFirestore db = FirebaseFirestore.getInstance();

    private static DocumentSnapshot user(String uid) throws Exception {
        return await(db.collection("users").document(uid).get());
    }

    private static SharedPreferences prefs() {
        // The GoView preferences, where the screen stores UserCoin, UserId, UserProfile and
        // REFERRAL_ID.
        return RuntimeEnvironment.getApplication().getSharedPreferences("GoView", Context.MODE_PRIVATE);
    }

    /**
     * Unlike DrawerAndRateTest's start(), this leaves the started-activity queue as it is, so
     * tests can check for a redirect after opening.
     */
    private static MainNewActivity open(Intent intent) {
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static MainNewActivity open() {
        return open(new Intent(RuntimeEnvironment.getApplication(), MainNewActivity.class));
    }

    private static String coinText(MainNewActivity main) {
        return main.totalCoinText.getText().toString();
    }

    private static void tab(MainNewActivity main, int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object shown(MainNewActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    @Test
    public void showsUserFromPrefsCreatesDocumentAndFollowsCoins() throws Exception {
        signIn("ms-new", "7");
        // Only onCreate runs here. The header must already show name, email, photo URL and the
        // coin value "7" given at sign-in, before any Firestore read.
        ActivityController<MainNewActivity> screen = Robolectric.buildActivity(MainNewActivity.class).create();
        MainNewActivity main = screen.get();
        assertEquals("7", coinText(main));
        assertEquals("Ann ms-new", main.nameText.getText().toString());
        assertEquals("ms-new@example.com", main.emailText.getText().toString());
        Object picture = main.profileImage.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        assertEquals("http://localhost/ms-new.png", ReflectionHelpers.<Object>getField(picture, "model").toString());

        // Once the screen is started, the missing user document is created with 0 coins and the
        // user's name, and the coin text changes from "7" to "0".
        screen.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        DocumentSnapshot doc = user("ms-new");
        assertEquals(Long.valueOf(0), doc.getLong("user_coin"));
        assertEquals("Ann ms-new", doc.get("user_name"));
        assertEquals("0", coinText(main));

        Map<String, Object> coins = new HashMap<>();
        coins.put("user_coin", 120);
        // Raising the document to 120 updates both the on-screen text and the UserCoin preference
        // with no new activity, so the screen follows the document as it changes.
        await(db.collection("users").document("ms-new").update(coins));
        assertEquals("120", coinText(main));
        assertEquals("120", prefs().getString("UserCoin", null));

        // With no signed-in user, even a referral link sends the activity to SplashActivity and
        // makes it finish.
        FirebaseAuth.getInstance().signOut();
        MainNewActivity out = open(referral("ms-ref-x"));
        assertEquals(SplashActivity.class.getName(),
                shadowOf(out).getNextStartedActivity().getComponent().getClassName());
        assertTrue(out.isFinishing());
    }

    @Test
    public void newUserWithoutProfilePhotoGetsDocumentAndSession() throws Exception {
        // The signed-in Google account has a name but a null photo.
        await(FirebaseAuth.getInstance().signInWithCredential(
                GoogleAuthProvider.getCredential(Support.idToken("ms-nophoto", "No Photo", null), null)));
        new SessionManager(RuntimeEnvironment.getApplication()).setLoggedIn(true);
        MainNewActivity main = open();
        // A null photo is stored as an empty string, both in the document and, after two seconds
        // of simulated time, in the UserProfile preference.
        assertEquals("", user("ms-nophoto").get("user_profile"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("", prefs().getString("UserProfile", null));
        assertEquals("ms-nophoto", prefs().getString("UserId", null));
        // Those two seconds also end in MainNewActivity starting itself again.
        assertEquals(MainNewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bottomTabsSwapFragmentAndTitleStartingOnView() throws Exception {
        signIn("ms-tabs", "0");
        putUser("ms-tabs", 0);
        MainNewActivity main = open();
        // The first tab shown is View. Each tab click below swaps the fragment in frame_container
        // and sets the matching toolbar title.
        assertTrue(shown(main) instanceof ViewFragment);
        assertEquals("View", main.toolbarTitle.getText().toString());
        tab(main, R.id.action_home);
        assertTrue(shown(main) instanceof HomeFragment);
        assertEquals("Home", main.toolbarTitle.getText().toString());
        tab(main, R.id.action_coin);
        assertTrue(shown(main) instanceof CoinFragment);
        assertEquals("Coins", main.toolbarTitle.getText().toString());
        tab(main, R.id.action_view);
        assertTrue(shown(main) instanceof ViewFragment);
        assertEquals("View", main.toolbarTitle.getText().toString());
    }

    @Test
    public void coinTabInvitesWatchesAndBuys() throws Exception {
        signIn("ms-coin", "0");
        putUser("ms-coin", 0);
        MainNewActivity main = open();
        tab(main, R.id.action_coin);

        tab(main, R.id.cv_inviteFriend);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri shortLink = Uri.parse(send.getStringExtra(Intent.EXTRA_TEXT));
        // The shared text is a short link that hides the inviter's id. Only resolving it through
        // Dynamic Links gives back the long link with User_id=ms-coin.
        assertFalse(shortLink.toString().contains("User_id"));
        PendingDynamicLinkData opened = await(FirebaseDynamicLinks.getInstance().getDynamicLink(opening(shortLink)));
        assertEquals("https://www.invite.example/?User_id=ms-coin", opened.getLink().toString());

        tab(main, R.id.cv_buyCoin);
        assertEquals(BuyCoinActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Watch Video does not start an activity. It switches the screen to the View tab.
        tab(main, R.id.cv_watchVideo);
        assertTrue(shown(main) instanceof ViewFragment);
        assertEquals("View", main.toolbarTitle.getText().toString());
    }

    /**
     * Builds a long dynamic link whose link parameter names the referrer, the same shape the
     * invite short link expands to.
     */
    private static Intent referral(String referrer) {
        Uri link = Uri.parse("https://invite.example/").buildUpon()
                .appendQueryParameter("link", "https://www.invite.example/?User_id=" + referrer)
                .appendQueryParameter("apn", "com.quatalia.android").build();
        return new Intent(Intent.ACTION_VIEW, link);
    }

    /** What Android opens for a tapped link: the VIEW Intent, resolved by the package manager. */
    private static Intent opening(Uri link) {
        Intent view = new Intent(Intent.ACTION_VIEW, link);
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(view, 0);
        // Exactly one activity must handle the link, so the invite opens the app itself, and the
        // test then opens that exact component.
        assertEquals(1, found.size());
        return view.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
    }

    @Test
    public void referralLinkPaysUserAndReferrer() throws Exception {
        signIn("ms-ref-x", "30");
        putUser("ms-ref-x", 30);
        ActivityController<MainNewActivity> referrer = Robolectric.buildActivity(MainNewActivity.class).setup();
        tab(referrer.get(), R.id.action_coin);
        tab(referrer.get(), R.id.cv_inviteFriend);
        Intent send = shadowOf(referrer.get()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The referrer's screen is fully torn down before a second user signs in on the same
        // device.
        referrer.pause().stop().destroy();

        signIn("ms-ref-a", "100");
        putUser("ms-ref-a", 100);
        Intent link = opening(Uri.parse(send.getStringExtra(Intent.EXTRA_TEXT)));
        assertEquals(MainNewActivity.class.getName(), link.getComponent().getClassName());
        MainNewActivity main = open(link);
        // Both sides get 250 coins: the referrer goes from 30 to 280 and the new user from 100 to
        // 350. The new user's document and preferences record ms-ref-x as the referrer, and a
        // toast names the 250-coin bonus.
        Support.idleUntil(() -> Long.valueOf(280).equals(userCoins("ms-ref-x")));
        assertEquals(Long.valueOf(350), user("ms-ref-a").getLong("user_coin"));
        assertEquals("ms-ref-x", user("ms-ref-a").get("referral_id"));
        assertEquals("350", coinText(main));
        assertEquals("ms-ref-x", prefs().getString("REFERRAL_ID", null));
        assertEquals("You Got 250 Coins as a referral bonus!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Wraps the checked Firestore read so it can be used in the idleUntil lambdas.
     */
    private static Long userCoins(String uid) {
        try {
            return user(uid).getLong("user_coin");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void referralPaysOnceAndNeverForOwnLink() throws Exception {
        putUser("ms-once-x", 0);
        signIn("ms-once-a", "0");
        putUser("ms-once-a", 0);
        open(referral("ms-once-x"));
        // The first open pays the referrer 250 from 0.
        Support.idleUntil(() -> Long.valueOf(250).equals(userCoins("ms-once-x")));

        // Neither a second open nor a third one after removing the REFERRAL_ID preference pays
        // again. Both users stay at 250, so the preference alone does not decide whether a payout
        // happens.
        open(referral("ms-once-x"));
        prefs().edit().remove("REFERRAL_ID").commit();
        open(referral("ms-once-x"));
        assertEquals(Long.valueOf(250), userCoins("ms-once-a"));
        assertEquals(Long.valueOf(250), userCoins("ms-once-x"));

        signIn("ms-self", "10");
        putUser("ms-self", 10);
        ShadowToast.reset();
        // A user's own link pays nothing, records no referrer and shows no toast, so ms-self stays
        // at 10 coins.
        open(referral("ms-self"));
        assertEquals(Long.valueOf(10), userCoins("ms-self"));
        assertNull(user("ms-self").get("referral_id"));
        assertNull(prefs().getString("REFERRAL_ID", null));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void linkWithoutReferrerOrWithUnknownReferrer() throws Exception {
        signIn("ms-noref", "0");
        putUser("ms-noref", 0);
        // A link whose target has no User_id pays nothing.
        open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://invite.example/?link=https%3A%2F%2Fwww.invite.example%2Fwelcome")));
        assertEquals(Long.valueOf(0), userCoins("ms-noref"));

        // A referrer with no user document still earns the opening user 250 coins, and no document
        // is created for that referrer.
        open(referral("ms-nobody"));
        Support.idleUntil(() -> Long.valueOf(250).equals(userCoins("ms-noref")));
        assertFalse(user("ms-nobody").exists());
    }

    @Test
    public void installedBlockedAppBringsDialogWhoseButtonClosesApp() throws Exception {
        signIn("ms-block", "0");
        putUser("ms-block", 0);
        // Installs a package whose presence the screen checks for at startup, so that the blocking
        // dialog appears.
        PackageInfo adguard = new PackageInfo();
        adguard.packageName = "com.adguard.android";
        adguard.applicationInfo = new ApplicationInfo();
        adguard.applicationInfo.packageName = adguard.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(adguard);

        MainNewActivity main = open();
        // Other dialogs may be shown too, so the first AlertDialog among them is picked.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof AlertDialog).findFirst().get();
        assertTrue(dialog.isShowing());
        // The dialog cannot be cancelled, so its Exit button is the only way out.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("Exit", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        // A one-element array, because the anonymous SecurityManager can only write to an
        // effectively final variable.
        int[] exitStatus = {-1};
        SecurityManager previous = System.getSecurityManager();
        // Turns System.exit into a SecurityException that records the status, so Exit can be
        // tested without stopping the JVM. The empty checkPermission allows every other action,
        // including putting the previous manager back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) { }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } catch (SecurityException exit) {
            // System.exit(0) stopped here instead of ending the test JVM
        } finally {
            System.setSecurityManager(previous);
        }
        // Exit must call System.exit with status 0 after finishing the activity and dismissing the
        // dialog.
        assertEquals(0, exitStatus[0]);
        assertTrue(main.isFinishing());
        assertFalse(dialog.isShowing());
    }
}
