/*
 * Drives the app's campaign screens under Robolectric against Firestore. Each test writes user and
 * campaign documents directly and signs a user in through Support. It then checks the Home tab,
 * the View tab, GetViewDetailActivity and the two detail screens through their views, toasts,
 * dialogs and started intents. await blocks on one Firestore task, and Support.idleUntil keeps
 * running the main looper until a condition holds, so assertions follow the screens' asynchronous
 * loads. MyApplication.launchCount is static and counts the signed-in user's campaigns, so tests
 * that depend on it set it first. Each test uses its own user ids.
 */
package com.quatalia.android;

import static com.quatalia.android.Support.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.quatalia.android.Bean.CampaignListBean;
import com.quatalia.android.activity.GetViewDetailActivity;
import com.quatalia.android.activity.GetViewsFirstActivity;
import com.quatalia.android.activity.ListHomeDetail;
import com.quatalia.android.activity.ListViewDetail;
import com.quatalia.android.fragment.HomeFragment;
import com.quatalia.android.fragment.ViewFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

/** Jobs 5-7 and 9-11: the Home and View tabs, creating and deleting campaigns, campaign details. */
@RunWith(RobolectricTestRunner.class)
public class CampaignTest {
    /**
     * One Firestore instance for the class; the documents the tests write here are what the
     * screens read.
     */
    private static final FirebaseFirestore db = FirebaseFirestore.getInstance();
    private final Context app = RuntimeEnvironment.getApplication();

    // The host's part: Android installs Picasso's manifest provider when the process starts.
    @Before
    public void installProviders() throws Exception {
        Support.installProviders();
    }

    /**
     * Writes the user document with the coin count and stores the session with the same count as
     * text, so both balances agree at the start.
     */
    private static void signIn(String uid, long coins) throws Exception {
        Support.putUser(uid, coins);
        Support.signIn(uid, "" + coins);
    }

    /**
     * Every count and flag is written as a string, so count 10 with 3 done becomes "10" and "3".
     * On Home rows, type "1" shows as Subscribers and "2" as Views. The View tab leaves out
     * campaigns whose active flag is above "0".
     */
    private static void campaign(String uid, String id, int count, int done, String type, String active) throws Exception {
        await(db.collection("campaign").document(id).set(Map.of("campaignId", id, "userId", uid, "campaignTitle", "T " + id,
                "campaignUrl", "https://youtu.be/" + id, "campaignImageUrl", "http://localhost/" + id + ".jpg", "campaignCount",
                "" + count, "campaignCompletedCount", "" + done, "campaignType", type, "campaignIsActive", active)));
    }

    private static List<DocumentSnapshot> campaignsOf(String uid) throws Exception {
        return await(db.collection("campaign").whereEqualTo("userId", uid).get()).getDocuments();
    }

    /**
     * Clicking action_home swaps in HomeFragment tagged with its class name. The lookup waits
     * until that transaction has run.
     */
    private static HomeFragment homeTab(MainNewActivity main) throws Exception {
        main.findViewById(R.id.action_home).performClick();
        Support.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName()) != null);
        return (HomeFragment) main.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
    }

    /**
     * Waits until the adapter exists and holds exactly n rows, after the Firestore load has
     * reached the list.
     */
    private static void rows(HomeFragment home, int n) throws InterruptedException {
        Support.idleUntil(() -> home.campaignList.getAdapter() != null && home.campaignList.getAdapter().getItemCount() == n);
    }

    /**
     * The list is measured and laid out by hand, tall enough for every test's rows, so the adapter
     * has bound children before one is read.
     */
    private static View row(RecyclerView list, int i) {
        int exactly = View.MeasureSpec.EXACTLY;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, exactly), View.MeasureSpec.makeMeasureSpec(4000, exactly));
        list.layout(0, 0, 1080, 4000);
        return list.getChildAt(i);
    }

    /**
     * Compares pixels with the decoded resource, because the ImageView holds a bitmap drawable
     * rather than a resource id.
     */
    private boolean shows(View parent, int drawable) {
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) parent.findViewById(R.id.img_progress)).getDrawable();
        return shown.getBitmap().sameAs(BitmapFactory.decodeResource(app.getResources(), drawable));
    }

    /**
     * Joins the texts with "|" and appends progress/max when the view has the total progress bar.
     * For example, a bar at 3 of 20 ends the string with "|3/20".
     */
    private static String texts(View parent, int... ids) {
        StringBuilder all = new StringBuilder();
        for (int id : ids) {
            all.append(all.length() == 0 ? "" : "|").append(((TextView) parent.findViewById(id)).getText());
        }
        ProgressBar bar = parent.findViewById(R.id.progress_bar_total);
        return bar == null ? all.toString() : all + "|" + bar.getProgress() + "/" + bar.getMax();
    }

    /**
     * Takes the next started intent off the queue, so a later call sees only later starts. null
     * means nothing was started.
     */
    private static String started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Adds the counter's colour as text so one string check covers both. Only red and colorGreen
     * are named; any other colour adds nothing.
     */
    private String counter(HomeFragment home) {
        int color = home.activeCampaignText.getCurrentTextColor();
        return home.activeCampaignText.getText() + (color == app.getColor(R.color.red) ? " (red)"
                : color == app.getColor(R.color.colorGreen) ? " (green)" : "");
    }

    @Test
    public void homeTabListsSignedInUsersCampaigns() throws Exception {
        signIn("home5", 100);
        campaign("home5", "h5a", 10, 10, "1", "1");
        campaign("home5", "h5b", 20, 3, "2", "0");
        campaign("other5", "o5", 30, 0, "2", "0");
        HomeFragment home = homeTab(Robolectric.buildActivity(MainNewActivity.class).setup().get());
        rows(home, 2);
        View done = row(home.campaignList, 0), running = row(home.campaignList, 1);
        int[] ids = {R.id.campaign_title, R.id.campaign_id, R.id.campaign_count_tv, R.id.campaign_type_tv};
        // h5a has 10 of 10 done, so its row shows 10/10 and the finished icon. h5b at 3 of 20
        // shows the in-progress icon. other5's campaign is not listed, and the counter reads 2 out
        // of a limit of 3.
        assertEquals("T h5a|https://youtu.be/h5a|10/10|Subscribers|10/10", texts(done, ids));
        assertEquals("T h5b|https://youtu.be/h5b|3/20|Views|3/20", texts(running, ids));
        assertTrue(shows(done, R.drawable.icon_right_round));
        assertTrue(shows(running, R.drawable.icon_process));
        assertEquals("Active campaign: 2/3 (green)", counter(home));
    }

    @Test
    public void deleteCampaignFromRowMenuReloadsList() throws Exception {
        signIn("del6", 100);
        campaign("del6", "d6a", 10, 1, "2", "0");
        campaign("del6", "d6b", 10, 2, "2", "0");
        HomeFragment home = homeTab(Robolectric.buildActivity(MainNewActivity.class).setup().get());
        rows(home, 2);
        // Each pass deletes the top row through its menu and the dialog's positive button. After
        // the first pass d6b is the only row left; after the second the list is empty.
        for (String left : new String[]{"T d6b", null}) {
            row(home.campaignList, 0).findViewById(R.id.img_more_option).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            rows(home, left == null ? 0 : 1);
            if (left != null) {
                assertEquals(left, texts(row(home.campaignList, 0), R.id.campaign_title).split("\\|")[0]);
            }
        }
        assertTrue(campaignsOf("del6").isEmpty());
        assertEquals("Active campaign: 0/3 (green)", counter(home));
        // launchCount follows the two deletions back down to 0.
        assertEquals(0, MyApplication.launchCount);
    }

    @Test
    public void newCampaignNeedsFiftyCoins() throws Exception {
        // 49 coins is one short of the 50 needed, so the fab shows the minimum toast and starts
        // nothing.
        signIn("coin7", 49);
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        HomeFragment home = homeTab(main);
        home.fab.performClick();
        assertEquals(app.getString(R.string.minimum_champaign), getTextOfLatestToast());
        assertNull(started(main));
        // The coins change only in Firestore. The Home tab copies the new balance into UserCoin in
        // the app preferences, and the same click then opens GetViewsFirstActivity.
        await(db.collection("users").document("coin7").update(Map.of("user_coin", 50)));
        Support.idleUntil(() -> "50".equals(home.prefs.sharedPreferences.getString("UserCoin", "")));
        home.fab.performClick();
        assertEquals(GetViewsFirstActivity.class.getName(), started(main));
    }

    @Test
    public void newCampaignNeedsFreeSlotAndCounterTurnsRedAtThree() throws Exception {
        signIn("slot7", 100);
        campaign("slot7", "s7a", 10, 0, "2", "0");
        campaign("slot7", "s7b", 10, 0, "2", "0");
        // The controller is kept so the activity can be paused and resumed, which reloads the list
        // with the third campaign.
        var main = Robolectric.buildActivity(MainNewActivity.class).setup();
        HomeFragment home = homeTab(main.get());
        rows(home, 2);
        home.fab.performClick();
        assertEquals(GetViewsFirstActivity.class.getName(), started(main.get()));
        campaign("slot7", "s7c", 10, 0, "2", "0");
        main.pause().resume();
        rows(home, 3);
        // At 3 of 3 the counter adds a second line and turns red, and the fab is then refused with
        // a toast.
        assertEquals("Active campaign: 3/3\nNo available slot for new campaign (red)", counter(home));
        home.fab.performClick();
        assertEquals(app.getString(R.string.maximum_campaign_alert), getTextOfLatestToast());
        assertNull(started(main.get()));
    }

    private GetViewDetailActivity detail(String uid, long coins) throws Exception {
        signIn(uid, coins);
        Intent intent = new Intent(app, GetViewDetailActivity.class).putExtra("ChannelId", "vid" + uid)
                .putExtra("Title", "Video " + uid).putExtra("Thumbnails", "http://localhost/" + uid + ".jpg")
                .putExtra("VideoUrl", "https://youtu.be/vid" + uid);
        return Robolectric.buildActivity(GetViewDetailActivity.class, intent).setup().get();
    }

    /**
     * Typing a count updates the price text at once, at 10 coins per view: 50 views give "500
     * Coins".
     */
    private static String views(GetViewDetailActivity screen, String n) {
        screen.viewCountInput.setText(n);
        return screen.totalCoinPriceView.getText().toString();
    }

    @Test
    public void createCampaignWritesItAndTakesCoins() throws Exception {
        // launchCount is static, so it is zeroed to start this user from no campaigns.
        MyApplication.launchCount = 0;
        GetViewDetailActivity screen = detail("make9", 600);
        assertEquals("500 Coins", views(screen, "50"));
        // Saving writes the campaign, takes 500 of the 600 coins from both the user document and
        // the stored balance, and shows a dialog whose positive button closes the screen.
        screen.saveButton.performClick();
        Support.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Map<String, Object> doc = campaignsOf("make9").get(0).getData();
        // campaignId holds the document's own generated id.
        assertEquals(doc.get("campaignId"), campaignsOf("make9").get(0).getId());
        assertTrue(doc.entrySet().containsAll(Map.of("campaignTitle", "Video make9", "campaignUrl", "https://youtu.be/vidmake9",
                "campaignImageUrl", "http://localhost/make9.jpg", "campaignPrice", "500", "campaignCount", "50").entrySet()));
        assertEquals(100L, (long) await(db.collection("users").document("make9").get()).getLong("user_coin"));
        assertEquals("100", screen.totalCoinView.getText().toString());
        assertEquals("100", screen.sharedPrefs.preferences.getString("UserCoin", ""));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Support.idleUntil(screen::isFinishing);
    }

    @Test
    public void campaignCostComesFromTheBalanceStoredAtSaveAndNeedsTheCoinsTaken() throws Exception {
        MyApplication.launchCount = 0;
        GetViewDetailActivity screen = detail("cost9", 600);
        // After the screen opens, the balance is changed to 300 in both places. 10 views cost 100,
        // which leaves 200 in the user document.
        await(db.collection("users").document("cost9").update(Map.of("user_coin", 300)));
        screen.sharedPrefs.editor.putString("UserCoin", "300").commit();
        views(screen, "10");
        screen.saveButton.performClick();
        // launchCount reaching 1 marks the save as finished.
        Support.idleUntil(() -> MyApplication.launchCount == 1);
        assertEquals(200L, (long) await(db.collection("users").document("cost9").get()).getLong("user_coin"));

        // Without a user document no coins can be taken, so no campaign stays.
        Support.signIn("cost9-nodoc", "600");
        // The same intent is reused, but cost9-nodoc has no user document. Taking the coins fails,
        // the error toast shows, the campaign is not kept, and launchCount stays at 1.
        GetViewDetailActivity nodoc = Robolectric.buildActivity(GetViewDetailActivity.class, screen.getIntent()).setup().get();
        views(nodoc, "10");
        nodoc.saveButton.performClick();
        Support.idleUntil(() -> "Something went wrong! Please try again later!".equals(getTextOfLatestToast()));
        assertTrue(campaignsOf("cost9-nodoc").isEmpty());
        assertEquals(1, MyApplication.launchCount);

        // With no balance stored yet, the screen opens and nothing can be bought.
        nodoc.sharedPrefs.editor.remove("UserCoin").commit();
        GetViewDetailActivity unknown = Robolectric.buildActivity(GetViewDetailActivity.class, screen.getIntent()).setup().get();
        views(unknown, "5");
        unknown.saveButton.performClick();
        assertTrue(campaignsOf("cost9-nodoc").isEmpty());
    }

    @Test
    public void viewsPriceBoundsAndSaveGates() throws Exception {
        MyApplication.launchCount = 0;
        GetViewDetailActivity screen = detail("gate9", 50);
        // 1001 is over the limit, so the price reads Invalid Number and saving does nothing. 1000
        // views price at 10000 coins, more than the 50 held, and that save shows no toast either.
        assertEquals("Invalid Number", views(screen, "1001"));
        screen.saveButton.performClick();
        assertEquals("10000 Coins", views(screen, "1000"));
        screen.saveButton.performClick();
        assertNull(ShadowToast.getLatestToast());
        // 4 views is below the minimum of 5, so saving shows the minimum_view_champaign toast.
        assertEquals("40 Coins", views(screen, "4"));
        screen.saveButton.performClick();
        assertEquals(app.getString(R.string.minimum_view_champaign), getTextOfLatestToast());
        assertEquals("50 Coins", views(screen, "5"));
        // A launchCount of 3 is the campaign limit, so saving is refused. At 2 the save goes
        // through, spends all 50 coins and raises the count to 3.
        MyApplication.launchCount = 3;
        screen.saveButton.performClick();
        assertEquals(app.getString(R.string.maximum_campaign_alert), getTextOfLatestToast());
        assertTrue(campaignsOf("gate9").isEmpty());
        MyApplication.launchCount = 2;
        screen.saveButton.performClick();
        Support.idleUntil(() -> MyApplication.launchCount == 3);
        assertEquals("5", campaignsOf("gate9").get(0).get("campaignCount"));
        assertEquals("0", screen.totalCoinView.getText().toString());
    }

    @Test
    public void viewTabListsInactiveCampaignsAndTapOpensDetail() throws Exception {
        // The viewer has no campaigns of their own. The tab lists other users' campaigns, and
        // v10b's active flag of "1" keeps it out.
        signIn("view10", 0);
        campaign("other10", "v10a", 10, 0, "2", "0");
        campaign("other10", "v10b", 10, 0, "2", "1");
        var screen = Robolectric.buildActivity(MainNewActivity.class).setup();
        MainNewActivity main = screen.get();
        // ViewFragment.campaigns is the static list the tab fills; the test keeps a reference and
        // polls it.
        List<Object> shown = ViewFragment.campaigns;
        Support.idleUntil(() -> shown.stream().anyMatch(c -> "v10a".equals(((CampaignListBean) c).getCampaignId())));
        assertTrue(shown.stream().allMatch(c -> ((CampaignListBean) c).getCampaignIsActive().compareTo("0") <= 0));
        RecyclerView list = ((ViewFragment) main.getSupportFragmentManager().findFragmentByTag(ViewFragment.class.getName())).recyclerView;
        View first = row(list, 0);
        // A down and an up 50 ms apart at the row's centre form a tap for the list's touch
        // handling. The tap starts ListViewDetail with position 0.
        long t = SystemClock.uptimeMillis();
        float x = first.getX() + first.getWidth() / 2f, y = first.getY() + first.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ListViewDetail.class.getName(), open.getComponent().getClassName());
        assertEquals(0, open.getIntExtra("position", -1));
        CampaignListBean picked = (CampaignListBean) shown.get(0);
        // ListViewDetail reads the campaign by position, so its title and URL match the first list
        // entry.
        View detail = Robolectric.buildActivity(ListViewDetail.class, open).setup().get().getWindow().getDecorView();
        assertEquals(picked.getCampaignTitle() + "|" + picked.getCampaignUrl(), texts(detail, R.id.title_tv, R.id.id_tv));

        // With no campaign left, coming back to the tab shows none.
        for (DocumentSnapshot gone : await(db.collection("campaign").get()).getDocuments()) {
            await(db.collection("campaign").document(gone.getId()).delete());
        }
        screen.pause().resume();
        Support.idleUntil(shown::isEmpty);
        // Extra looper time lets the adapter change reach the list before its children are
        // counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void homeRowTapOpensDetailWithProgressCountsAndType() throws Exception {
        signIn("hd11", 100);
        campaign("hd11", "hd1", 20, 5, "2", "0");
        campaign("hd11", "hd2", 20, 21, "1", "0");
        // The created and updated times are stored as Date fields. The detail screen formats them
        // as hour:minute, then day, short month and year.
        await(db.collection("campaign").document("hd1").update(
                Map.<String, Object>of("campaignCreated", new GregorianCalendar(2026, Calendar.MARCH, 4, 13, 5).getTime())));
        await(db.collection("campaign").document("hd2").update(
                Map.<String, Object>of("campaignUpdated", new GregorianCalendar(2026, Calendar.MARCH, 5, 0, 30).getTime())));
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        HomeFragment home = homeTab(main);
        rows(home, 2);
        int[] ids = {R.id.title_tv, R.id.id_tv, R.id.created_date_tv, R.id.campaign_progress_tv, R.id.finished_date_tv,
                R.id.campaign_completed_count_tv, R.id.campaign_total_count_tv, R.id.campaign_type_tv};
        row(home.campaignList, 0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(0, open.getIntExtra("position", -1));
        View screen = Robolectric.buildActivity(ListHomeDetail.class, open).setup().get().getWindow().getDecorView();
        // hd1, at 5 of 20, shows In progress in both the progress field and the finished-date
        // field.
        assertEquals("T hd1|https://youtu.be/hd1|13:05 04 Mar 2026|In progress|In progress|5|20|Views|5/20", texts(screen, ids));
        assertTrue(shows(screen, R.drawable.icon_process));
        row(home.campaignList, 1).performClick();
        screen = Robolectric.buildActivity(ListHomeDetail.class, shadowOf(main).getNextStartedActivity()).setup().get().getWindow().getDecorView();
        // hd2, at 21 of 20, is Finished and shows its updated time. The completed text keeps 21,
        // but the bar stops at 20/20.
        assertEquals("Finished|00:30 05 Mar 2026|21|20|Subscribers|20/20", texts(screen, ids[3], ids[4], ids[5], ids[6], ids[7]));
        assertTrue(shows(screen, R.drawable.icon_right_round));
    }
}
