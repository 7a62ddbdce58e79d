/*
 * Robolectric tests of the video lookup screen and of the lists filled from a REST stub server:
 * the two leaderboard pages, the blacklist and the campaign list. Before each test, Support starts
 * the stub server and installs providers. Support.idleUntil then waits for the asynchronous loads,
 * because rows and dialogs only change after network work. The paging tests scroll a list in small
 * steps and read the screen's offset field to see when the next page is requested.
 * RecordingWebView captures a WebView that the screen builds but never attaches, so the lookup
 * test can reach it.
 */
package com.quatalia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quatalia.android.Bean.CampaignListBean;
import com.quatalia.android.activity.BlacklistActivity;
import com.quatalia.android.activity.GetViewDetailActivity;
import com.quatalia.android.activity.GetViewsFirstActivity;
import com.quatalia.android.activity.LeaderBoardActivity;
import com.quatalia.android.activity.ListViewDetail;
import com.quatalia.android.activity.WatchViewActivity;
import com.quatalia.android.adapter.ViewPagerAdapter;
import com.quatalia.android.fragment.leaderboard.LBCoinFragment;
import com.quatalia.android.fragment.leaderboard.LBViewFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.function.IntSupplier;

/** Jobs 8 and 17-19: the video lookup and the REST lists, with the stub server behind. */
@RunWith(RobolectricTestRunner.class)
public class RestScreensTest {

    /**
     * Runs before each test. The screens start fetching as soon as they are built, so the server
     * and providers must be ready before any activity is created.
     */
    @Before
    public void setUp() throws Exception {
        Support.startServer();
        Support.installProviders();
    }

    @Test
    public void videoLookupShowsTheVideoAndConfirmOpensDetail() throws Exception {
        GetViewsFirstActivity a = Robolectric.buildActivity(GetViewsFirstActivity.class).setup().get();
        a.submitButton.performClick();
        // With empty input, or text that is not a URL, each screen shows its own message before
        // any request is made.
        assertEquals(a.getString(R.string.plz_enter_url), ShadowToast.getTextOfLatestToast());
        a.urlInput.setText("not a url");
        a.submitButton.performClick();
        assertEquals(a.getString(R.string.enter_valid_url), ShadowToast.getTextOfLatestToast());

        // lookUp returns only after the progress dialog has closed, so the result views are final
        // here.
        lookUp(a, "https://www.youtube.com/watch?v=Qm3RtY7pLa1");
        assertEquals("Morning run in the hills", a.titleView.getText().toString());
        assertEquals(View.GONE, a.firstLayout.getVisibility());
        assertNotNull(a.avatarImage.getDrawable());

        // Confirm hands the detail screen the channel id, title, thumbnail URL and bare video id.
        // The thumbnail URL points at the stub server.
        a.confirmButton.performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(GetViewDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("UCa1b2c3d4e5f6g7h8i9j0kA", detail.getStringExtra("ChannelId"));
        assertEquals("Morning run in the hills", detail.getStringExtra("Title"));
        assertEquals("http://localhost:8089/vi/Qm3RtY7pLa1/mqdefault.jpg", detail.getStringExtra("Thumbnails"));
        assertEquals("Qm3RtY7pLa1", detail.getStringExtra("VideoUrl"));

        // Cancel clears the input and returns the screen to its first layout.
        a.cancelButton.performClick();
        assertEquals("", a.urlInput.getText().toString());
        assertEquals(View.VISIBLE, a.firstLayout.getVisibility());
        assertEquals(View.GONE, a.secondLayout.getVisibility());
    }

    // An unknown video shows nothing but a message, a lost connection another; a URL with "_" is
    // looked up from the page its WebView ends on.
    @Test
    @Config(shadows = RecordingWebView.class)
    public void videoLookupUnknownVideoAndRedirectedUrl() throws Exception {
        GetViewsFirstActivity a = Robolectric.buildActivity(GetViewsFirstActivity.class).setup().get();
        lookUp(a, "https://youtu.be/Zz0Unknown00");
        assertEquals(View.GONE, a.secondLayout.getVisibility());
        assertNull(a.video);
        // An id the server does not know leaves video null, keeps the result layout hidden and
        // reuses the invalid URL message.
        assertEquals(a.getString(R.string.enter_valid_url), ShadowToast.getTextOfLatestToast());
        // The server is stopped so this lookup fails while connecting. The finally block restarts
        // it even if lookUp throws, so the steps and tests that follow still have it.
        Support.stopServer();
        try {
            lookUp(a, "https://youtu.be/Qm3RtY7pLa1");
        } finally {
            Support.startServer();
        }
        assertNull(a.video);
        assertEquals("Something went wrong! Please try again later!", ShadowToast.getTextOfLatestToast());

        // Cleared so that the WebView checked next can only be one built by this submit.
        RecordingWebView.last = null;
        // A URL containing "_" is not parsed directly; the screen loads it in a WebView and takes
        // the video from the page that WebView ends on.
        a.urlInput.setText("https://example.com/share_link");
        a.submitButton.performClick();
        WebView web = RecordingWebView.last;
        assertEquals("https://example.com/share_link", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The client loads the redirect into the same WebView itself, rather than leaving it to
        // the system.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://m.youtube.com/watch?v=Vb8NcX2kWd4"));
        assertEquals("https://m.youtube.com/watch?v=Vb8NcX2kWd4", shadowOf(web).getLastLoadedUrl());
        // A load error on the original URL shows a toast holding the error description, without
        // stopping the lookup.
        client.onReceivedError(web, -2, "net::ERR", "https://example.com/share_link");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("net::ERR"));
        // Finishing on the video page starts a lookup of the id taken from that URL, and the
        // result layout appears once it returns.
        client.onPageFinished(web, "https://m.youtube.com/watch?v=Vb8NcX2kWd4");
        Support.idleUntil(() -> a.secondLayout.getVisibility() == View.VISIBLE);
        assertEquals("Five minute pasta", a.titleView.getText().toString());
    }

    @Test
    public void extractVideoIdReadsEachUrlForm() {
        GetViewsFirstActivity a = Robolectric.buildActivity(GetViewsFirstActivity.class).setup().get();
        // The list covers full, mobile and short links, embed and "/v/" paths, a "vi" parameter,
        // other query parameters before or after the id, and a bare id. Each one must give the
        // same id.
        String[] urls = {"https://www.youtube.com/watch?v=Qm3RtY7pLa1", "http://youtube.com/watch?v=Qm3RtY7pLa1&t=30",
                "www.youtube.com/watch?v=Qm3RtY7pLa1", "youtube.com/watch?feature=share&v=Qm3RtY7pLa1",
                "https://m.youtube.com/watch?v=Qm3RtY7pLa1", "https://youtu.be/Qm3RtY7pLa1", "youtu.be/Qm3RtY7pLa1?t=5",
                "https://www.youtube.com/embed/Qm3RtY7pLa1", "https://www.youtube.com/v/Qm3RtY7pLa1?version=3",
                "https://www.youtube.com/?vi=Qm3RtY7pLa1", "Qm3RtY7pLa1"};
        for (String url : urls) {
            // The URL is passed as the assertion message, so a failure names the form that broke.
            assertEquals(url, "Qm3RtY7pLa1", a.extractVideoId(url));
        }
        // A six-character id containing "-" and "_" is still returned whole, so extraction does
        // not require one fixed length.
        assertEquals("a-B_c9", a.extractVideoId("https://www.youtube.com/watch?v=a-B_c9"));
    }

    @Test
    public void leaderBoardPagesListUsersRankedByViewsAndCoinsAndBottomBarSwitchesPages() throws Exception {
        LeaderBoardActivity a = Robolectric.buildActivity(LeaderBoardActivity.class).setup().get();
        // The view ranking is fragment 0 of the pager adapter, and its first page fills 10 rows.
        RecyclerView list = leaderBoardPage(a).recyclerView;
        Support.idleUntil(() -> rows(list) == 10);
        // The rank column is the 1-based position. The third column holds the ranking's total.
        assertRow(list, 0, "1", "Chen Wei", "240");
        assertRow(list, 1, "2", "Marco Ricci", "203");
        RecyclerView coins = coinPage(a).recyclerView;
        Support.idleUntil(() -> rows(coins) == 10);
        assertRow(coins, 0, "1", "Ivan Petrov", "1500");
        assertRow(coins, 1, "2", "Dana Levi", "980");

        // The coin item switches the pager to page 1, sets the activity title and checks that menu
        // item. The view item then reverses all three.
        a.bottomNavigation.findViewById(R.id.action_coin).performClick();
        assertEquals(1, a.viewPager.getCurrentItem());
        assertEquals(a.getString(R.string.lb_coin), a.getTitle().toString());
        assertTrue(a.bottomNavigation.getMenu().getItem(1).isChecked());
        a.bottomNavigation.findViewById(R.id.action_view).performClick();
        assertEquals(0, a.viewPager.getCurrentItem());
        assertEquals(a.getString(R.string.lb_view), a.getTitle().toString());
        assertTrue(a.bottomNavigation.getMenu().getItem(0).isChecked());
    }

    @Test
    public void blacklistListsBlockedUsersRanked() throws Exception {
        BlacklistActivity a = Robolectric.buildActivity(BlacklistActivity.class).setup().get();
        Support.idleUntil(() -> rows(a.recyclerView) == 10);
        assertRow(a.recyclerView, 0, "1", "Chen Wei", "240");
        assertRow(a.recyclerView, 1, "2", "Fatima Noor", "198");
    }

    @Test
    public void watchViewListsCampaignsAndTapOpensDetail() throws Exception {
        WatchViewActivity a = Robolectric.buildActivity(WatchViewActivity.class).setup().get();
        // The campaign list's first page holds 20 rows, twice the size of the other lists' pages.
        Support.idleUntil(() -> rows(a.recyclerView) == 20);
        View row = row(a.recyclerView, 1);
        assertEquals("Five minute pasta", text(row, R.id.campaign_title));
        assertEquals("Id : https://www.youtube.com/watch?v=Vb8NcX2kWd4", text(row, R.id.campaign_id));
        assertNotNull(((ImageView) row.findViewById(R.id.img_campaign)).getDrawable());

        // Taps with a real down/up touch pair at the row's centre instead of calling performClick
        // on the row view.
        tap(a.recyclerView, row);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(ListViewDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("Five minute pasta", ((CampaignListBean) detail.getSerializableExtra("bean")).getCampaignTitle());
        // The position extra is the adapter position that was tapped.
        assertEquals(1, detail.getIntExtra("position", -1));
    }

    // Each list asks for the next page (start += page size) only once scrolled to within 2 rows of its end.
    @Test
    public void listsPageOnScrollByStartOffset() throws Exception {
        LeaderBoardActivity board = Robolectric.buildActivity(LeaderBoardActivity.class).setup().get();
        LBViewFragment page = leaderBoardPage(board);
        Support.idleUntil(() -> rows(page.recyclerView) == 10);
        // For both leaderboard pages, the second request starts at 10 and brings the total to 16,
        // so that page holds 6 rows.
        pageOnScroll(page.recyclerView, () -> page.offset, 10, 16);
        assertRow(page.recyclerView, 10, "11", "Lena Berg", "54");
        LBCoinFragment coins = coinPage(board);
        Support.idleUntil(() -> rows(coins.recyclerView) == 10);
        pageOnScroll(coins.recyclerView, () -> coins.offset, 10, 16);
        assertRow(coins.recyclerView, 10, "11", "Julia Costa", "90");

        BlacklistActivity black = Robolectric.buildActivity(BlacklistActivity.class).setup().get();
        Support.idleUntil(() -> rows(black.recyclerView) == 10);
        // The blacklist's second page holds only 2 rows, giving 12 in all.
        pageOnScroll(black.recyclerView, () -> black.offset, 10, 12);
        assertRow(black.recyclerView, 10, "11", "Dana Levi", "15");

        WatchViewActivity watch = Robolectric.buildActivity(WatchViewActivity.class).setup().get();
        Support.idleUntil(() -> rows(watch.recyclerView) == 20);
        // A page lost with the connection is asked for again on the next scroll.
        Support.stopServer();
        try {
            while (watch.offset == 0) {
                watch.recyclerView.scrollBy(0, 15);
            }
            Support.idleUntil(() -> watch.canLoadMore);
        } finally {
            Support.startServer();
        }
        // After the failure the offset is back at 0, so the same start is asked for again.
        assertEquals(0, watch.offset);
        watch.recyclerView.scrollBy(0, 15);
        // The next scroll raises the offset by the page size of 20, and the 5 rows on that page
        // arrive, bringing the list to 25.
        assertEquals(20, watch.offset);
        Support.idleUntil(() -> rows(watch.recyclerView) == 25);
        assertEquals("Coffee at home", text(row(watch.recyclerView, 20), R.id.campaign_title));
    }

    /**
     * Requires the progress dialog to be showing straight after submit, then waits until it
     * closes, which happens on success and on failure alike.
     */
    private static void lookUp(GetViewsFirstActivity a, String url) throws InterruptedException {
        a.urlInput.setText(url);
        a.submitButton.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Support.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static LBViewFragment leaderBoardPage(LeaderBoardActivity a) {
        // Reads the adapter's fragments list directly: index 0 is the view ranking, index 1 the
        // coin ranking.
        return (LBViewFragment) ((ViewPagerAdapter) a.viewPager.getAdapter()).fragments.get(0);
    }

    private static LBCoinFragment coinPage(LeaderBoardActivity a) {
        return (LBCoinFragment) ((ViewPagerAdapter) a.viewPager.getAdapter()).fragments.get(1);
    }

    /**
     * Scrolls 15 pixels at a time, at most 500 steps, while the offset is still 0. Before each
     * step it asserts that the last visible row plus 2 is below pageSize, so no request may go out
     * earlier. With pageSize 10, for example, a request is first allowed once row 8 is visible (8
     * + 2 = 10). After that the offset must equal pageSize, the list must reach total rows, and
     * one more scroll must leave the offset unchanged.
     */
    private static void pageOnScroll(RecyclerView list, IntSupplier offset, int pageSize, int total) throws Exception {
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        for (int step = 0; offset.getAsInt() == 0 && step < 500; step++) {
            assertTrue(layout.findLastVisibleItemPosition() + 2 < pageSize);
            list.scrollBy(0, 15);
        }
        assertEquals(pageSize, offset.getAsInt());
        assertTrue(layout.findLastVisibleItemPosition() + 2 >= pageSize);
        Support.idleUntil(() -> rows(list) == total);
        list.scrollBy(0, 15);
        assertEquals(pageSize, offset.getAsInt());
    }

    private static int rows(RecyclerView list) {
        // A list whose adapter is not set yet counts as empty, so idleUntil can poll it before
        // data arrives.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder shown = list.findViewHolderForAdapterPosition(position);
        if (shown != null) {
            return shown.itemView;
        }
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /**
     * Checks a ranking row's position, user name and total text views against the expected
     * strings.
     */
    private static void assertRow(RecyclerView list, int position, String rank, String name, String tasks) {
        View row = row(list, position);
        assertEquals(rank, text(row, R.id.position_tv));
        assertEquals(name, text(row, R.id.user_name_tv));
        assertEquals(tasks, text(row, R.id.total_task_tv));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The row's x and y are relative to the list, so the centre point is in the list's own
     * coordinates. The up event follows 50 ms after the down and keeps the same down time.
     */
    private static void tap(RecyclerView list, View row) {
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Keeps the WebView the screen builds for a URL with "_" (never attached, so unreachable otherwise). */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        static WebView last;

        @Implementation
        protected void setWebViewClient(WebViewClient client) {
            super.setWebViewClient(client);
            last = (WebView) realView;
        }
    }
}
