/*
 * Robolectric tests for the navigation drawer, logout confirmation and rate dialog of
 * MainNewActivity and MainActivity, each driven as a real user would. Each test signs a user in,
 * starts an activity through start(), then clicks views or presses Back. It reads the intents the
 * shadow activity records, or the dialog ShadowDialog last saw. The helpers rely on order: start()
 * empties the started-activity queue, so each later click() returns only the intent that click
 * launched. rateDialog() presses Back and sets the stars before the caller picks a button.
 */
package com.quatalia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.quatalia.android.activity.BlacklistActivity;
import com.quatalia.android.activity.LanguageActivity;
import com.quatalia.android.activity.LeaderBoardActivity;
import com.quatalia.android.activity.SplashActivity;
import com.quatalia.android.fragment.CoinFragment;
import com.quatalia.android.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DrawerAndRateTest {
    /**
     * The https store page that MainNewActivity's drawer Rate row and MainActivity's rate dialog
     * are both expected to open.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.quatalia.android";

    /**
     * Gives the user a starting coin value of 100, passed as "100" to the sign-in and as 100 to
     * the stored user record.
     */
    private static void signIn(String uid) throws Exception {
        Support.signIn(uid, "100");
        Support.putUser(uid, 100);
    }

    /**
     * Runs the full create, start and resume lifecycle, then lets pending work run through
     * Support.idleUntil with a condition that already holds.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Support.idleUntil(() -> true);
        // getNextStartedActivity removes the intent it returns, so this empty loop discards every
        // launch made during startup, for example a redirect. Without it, the first click() would
        // return one of those launches instead of its own.
        while (shadowOf(activity).getNextStartedActivity() != null) { }
        return activity;
    }

    private static MainNewActivity main(String uid) throws Exception {
        signIn(uid);
        return start(MainNewActivity.class, new Intent());
    }

    /**
     * Returns null when the click starts nothing right away, as with the Share row, whose chooser
     * only appears once the short link is built.
     */
    private static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    private static void assertView(Intent intent, String url) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    /**
     * Unwraps a chooser intent to the SEND intent inside it, after checking that it really is a
     * chooser.
     */
    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * With the drawer closed, Back shows the rate dialog rather than leaving. Setting the rating
     * before returning lets the caller test how the star count decides what Rate Now does.
     */
    private static Dialog rateDialog(Activity a, float stars) {
        a.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((RatingBar) dialog.findViewById(R.id.mRatingBar)).setRating(stars);
        return dialog;
    }

    /** The drawer rows that start a screen or an outside app. */
    @Test
    public void drawerRowsStartTheirIntents() throws Exception {
        MainNewActivity a = main("drawer-rows");
        assertView(click(a, R.id.linear_Rate), STORE);
        assertView(click(a, R.id.linear_AppRules), "https://appsite.example/home");
        assertView(click(a, R.id.linear_PrivacyPolicy), "https://appsite.example/home");
        assertEquals(LanguageActivity.class.getName(), click(a, R.id.linear_language).getComponent().getClassName());
        assertEquals(LeaderBoardActivity.class.getName(), click(a, R.id.ll_leaderBoard).getComponent().getClassName());
        assertEquals(BlacklistActivity.class.getName(), click(a, R.id.ll_blacklist).getComponent().getClassName());

        Intent mail = chosen(click(a, R.id.linear_ContactUs));
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // Share first builds a dynamic short link in the background. The chooser is started only
        // after shortLink is set, so it is read from the queue after the wait.
        assertNull(click(a, R.id.linear_Share));
        Support.idleUntil(() -> a.shortLink != null);
        Intent share = chosen(shadowOf(a).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(a.shortLink.toString(), share.getStringExtra(Intent.EXTRA_TEXT));
        // Opening the short link must lead back to a long link that carries this user's id as
        // User_id.
        Task<PendingDynamicLinkData> opened = FirebaseDynamicLinks.getInstance()
                .getDynamicLink(new Intent(Intent.ACTION_VIEW, a.shortLink));
        Support.idleUntil(opened::isComplete);
        assertEquals("https://www.links.example/?User_id=drawer-rows", opened.getResult().getLink().toString());
        // Shortening the same long link again must give the same short link, which shows the
        // activity built its link from exactly this URL with apn and amv=1.
        Task<ShortDynamicLink> expected = FirebaseDynamicLinks.getInstance().createDynamicLink().setLongLink(Uri.parse(
                "https://links.example/?link=https%3A%2F%2Fwww.links.example%2F%3FUser_id%3Ddrawer-rows&apn=com.quatalia.android&amv=1"))
                .buildShortDynamicLink();
        Support.idleUntil(expected::isComplete);
        assertEquals(expected.getResult().getShortLink(), a.shortLink);
    }

    /** Log out asks first; No keeps the user, Yes signs out and returns to the splash screen. */
    @Test
    public void logOutConfirmsThenSignsOut() throws Exception {
        MainNewActivity a = main("drawer-logout");
        a.findViewById(R.id.linear_resolvedtickets).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Support.idleUntil(() -> !confirm.isShowing());
        assertEquals("drawer-logout", FirebaseAuth.getInstance().getUid());
        assertFalse(a.isFinishing());

        a.findViewById(R.id.linear_resolvedtickets).performClick();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Firebase sign-out follows once Google's sign-out completes.
        Support.idleUntil(() -> FirebaseAuth.getInstance().getCurrentUser() == null);
        assertTrue(a.isFinishing());
        Intent splash = shadowOf(a).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
    }

    /** Back closes an open drawer first, then offers the rate dialog; Later closes the task. */
    @Test
    public void backOffersRateDialogAndLaterClosesApp() throws Exception {
        MainNewActivity a = main("rate-later");
        // Startup leaves exactly one fragment transaction on the back stack.
        assertEquals(1, a.getSupportFragmentManager().getBackStackEntryCount());
        a.drawerLayout.openDrawer(GravityCompat.START, false);
        assertTrue(a.drawerLayout.isDrawerOpen(GravityCompat.START));
        a.onBackPressed();
        // A drawer that is not animated open still animates closed. Twenty steps of 50 ms give one
        // second of simulated time, and computeScroll drives the drawer's settling on each step
        // until it reports closed.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            a.drawerLayout.computeScroll();
        }
        assertFalse(a.drawerLayout.isDrawerOpen(GravityCompat.START));
        // The first Back only closes the drawer and must not show the rate dialog yet.
        assertFalse(a.rateUsDialog.isShowing());

        Dialog dialog = rateDialog(a, 5);
        // Checks that the dialog Back showed is the activity's own rateUsDialog field.
        assertEquals(a.rateUsDialog, dialog);
        dialog.findViewById(R.id.txtLater).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(a.isFinishing());
    }

    /** 3 stars only thank the user, 4 stars open the store. */
    @Test
    public void rateDialogStarThreshold() throws Exception {
        MainNewActivity a = main("rate-threshold");
        // At 3 stars Rate Now only shows a toast and starts nothing. At 4 it opens the store, here
        // through a market: URI and not the https page.
        Dialog dialog = rateDialog(a, 3);
        dialog.findViewById(R.id.txtRateNow).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(a.getString(R.string.vote_added), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        rateDialog(a, 4).findViewById(R.id.txtRateNow).performClick();
        assertView(shadowOf(a).getNextStartedActivity(), "market://details?id=com.quatalia.android");
        assertFalse(a.isFinishing());
    }

    /** Jobs 22 and 25: MainActivity opened from a referral link; tabs ($3), header rows, rate dialog ($7, $8). */
    @Test
    public void olderMainScreenTabsRowsAndRateDialog() throws Exception {
        signIn("old-main");
        // A link with no User_id must not make MainActivity finish, while the next start carries a
        // referrer id.
        assertFalse(start(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.links.example/welcome"))).isFinishing());
        MainActivity a = start(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.links.example/?User_id=someone")));
        BottomNavigationView bar = a.findViewById(R.id.bottom_navigation);
        // MainActivity opens on the coin tab with the tab4_title title. Choosing home swaps in
        // HomeFragment after the transaction runs.
        assertEquals(a.getString(R.string.tab4_title), a.toolbarTitle.getText().toString());
        assertTrue(shownFragment(a) instanceof CoinFragment);
        bar.setSelectedItemId(R.id.action_home);
        Support.idleUntil(() -> shownFragment(a) instanceof HomeFragment);
        assertEquals(a.getString(R.string.home_title), a.toolbarTitle.getText().toString());
        assertEquals(R.id.action_home, bar.getSelectedItemId());

        assertEquals(LeaderBoardActivity.class.getName(), click(a, R.id.ll_leaderBoard).getComponent().getClassName());
        assertEquals(BlacklistActivity.class.getName(), click(a, R.id.ll_blacklist).getComponent().getClassName());

        Dialog low = rateDialog(a, 3);
        low.findViewById(R.id.txtRateNow).performClick();
        assertFalse(low.isShowing());
        assertEquals(a.getString(R.string.vote_added), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        rateDialog(a, 4).findViewById(R.id.txtRateNow).performClick();
        // Unlike MainNewActivity, MainActivity's rate dialog opens the https STORE page at 4
        // stars.
        assertView(shadowOf(a).getNextStartedActivity(), STORE);
        // Later ends the activity whatever the rating is, here 5 stars.
        rateDialog(a, 5).findViewById(R.id.txtLater).performClick();
        assertTrue(a.isFinishing());
    }

    private static Fragment shownFragment(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** DismissDialogClickListener, LogoutClickListener and ShortLinkCompleteListener, which nothing constructs, given MainActivity's own dialog, client and link task. */
    @Test
    public void unusedMainActivityListeners() throws Exception {
        signIn("old-main-orphans");
        MainActivity a = start(MainActivity.class, new Intent());
        // A plain dialog shown only so the listener has something to dismiss.
        Dialog dialog = new Dialog(a);
        dialog.show();
        new DismissDialogClickListener(a).onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());

        Task<ShortDynamicLink> link = FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLongLink(Uri.parse("https://links.example/?link=https%3A%2F%2Fwww.links.example%2F%3FUser_id%3Dx"))
                .buildShortDynamicLink();
        Support.idleUntil(link::isComplete);
        // Hands over an already completed link task, so the listener copies its short link into
        // a.shortLink at once.
        new ShortLinkCompleteListener(a).onComplete(link);
        assertEquals(link.getResult().getShortLink(), a.shortLink);

        new LogoutClickListener(a).onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        // Logout is confirmed by the IsLoggedIn flag in the GoViewSession preferences turning
        // false, followed by a start of SplashActivity.
        Support.idleUntil(() -> !RuntimeEnvironment.getApplication()
                .getSharedPreferences("GoViewSession", 0).getBoolean("IsLoggedIn", false));
        assertEquals(SplashActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
