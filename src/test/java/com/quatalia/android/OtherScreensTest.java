/*
 * Robolectric tests that drive the language picker, the two web page screens and the push message
 * service. Each test builds the real activity or service, then acts on its views or callbacks. It
 * then reads the results through Robolectric shadows: started intents, toasts, WebView history and
 * load calls, and the "GoView" shared preferences. The tests share only the application object. In
 * the language test, the last language chosen has to carry over to the main screen opened
 * afterwards.
 */
package com.quatalia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quatalia.android.activity.AppRulesActivity;
import com.quatalia.android.activity.LanguageActivity;
import com.quatalia.android.activity.PrivacyPolicyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Jobs 20, 21 and 23: the language screen, the two web page screens and the push message. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    /**
     * The Robolectric application, used for shared preferences, system services and the package
     * manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    // A choice is stored as "Language" and switches the locale; Start opens Main.
    @Test
    public void languageChoiceIsStoredAndAppliedThenStartOpensMain() {
        LanguageActivity screen = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        RadioGroup group = screen.findViewById(R.id.radiogroup);
        // Each pair holds the button text and the language code expected in both the "Language"
        // preference and the resource locale. The order ends on Portuguese, so the main screen
        // opened below is checked with Portuguese titles.
        for (String[] choice : new String[][]{{"Russian", "ru"}, {"English", "en"}, {"Portuguese", "pt"}}) {
            View button = findByText(group, choice[0]);
            button.performClick();
            assertEquals(choice[1], app.getSharedPreferences("GoView", Context.MODE_PRIVATE).getString("Language", null));
            assertEquals(choice[1], screen.getResources().getConfiguration().locale.getLanguage());
        }
        screen.findViewById(R.id.tv_start).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainNewActivity.class.getName(), next.getComponent().getClassName());
        // Opening Main must not finish the language screen.
        assertFalse(screen.isFinishing());
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class, next).setup().get();
        // These titles only come out in Portuguese if the stored "pt" choice reaches the new
        // activity.
        assertEquals("Assistir", main.toolbarTitle.getText().toString());
        assertEquals("Início", ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).getMenu().getItem(0).getTitle());
    }

    // Each screen loads its page with the progress bar, follows links inside and walks back.
    @Test
    public void webScreensLoadPageShowProgressAndWalkBackThroughHistory() {
        // Each row holds the screen class, the URL it must load first and the string resource
        // expected in its toolbar.
        Object[][] screens = {
                {AppRulesActivity.class, "https://app-rules.example/home", R.string.app_rule},
                {PrivacyPolicyActivity.class, "https://privacy-policy.example/home", R.string.privacy_policy}};
        for (Object[] s : screens) {
            // The class comes out of an Object array, so asSubclass is needed to give
            // buildActivity a Class of Activity.
            Activity screen = Robolectric.buildActivity(((Class<?>) s[0]).asSubclass(Activity.class)).setup().get();
            WebView web = screen.findViewById(R.id.webView_BookingTab);
            ProgressBar bar = screen.findViewById(R.id.prgBar_BookingTab);
            ShadowWebView page = shadowOf(web);
            String home = (String) s[1];
            assertEquals(home, page.getLastLoadedUrl());
            assertEquals(View.VISIBLE, bar.getVisibility());
            assertEquals(screen.getString((Integer) s[2]), ((TextView) screen.findViewById(R.id.toolbarTitle)).getText().toString());

            // The shadow keeps no history of its own loads, so the home page is pushed by hand to
            // give the back button something to return to.
            page.pushEntryToHistory(home);
            WebViewClient client = page.getWebViewClient();
            client.onPageFinished(web, home);
            assertEquals(View.GONE, bar.getVisibility());
            assertEquals(100, bar.getProgress());

            page.performSuccessfulPageLoadClientCallbacks();
            // Returning true means the screen loads the link itself into the same WebView, which
            // also shows the bar again.
            assertTrue(client.shouldOverrideUrlLoading(web, home + "/next"));
            assertEquals(home + "/next", page.getLastLoadedUrl());
            assertEquals(View.VISIBLE, bar.getVisibility());
            page.pushEntryToHistory(home + "/next");
            // Here the bar only hides once the main looper runs the queued work, unlike the first
            // page, where onPageFinished was called directly.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.GONE, bar.getVisibility());
            assertEquals(100, bar.getProgress());

            // The first back press steps from the "/next" entry to home and keeps the screen open;
            // the second has no history left and finishes it.
            screen.onBackPressed();
            assertEquals(home, web.getOriginalUrl());
            assertFalse(screen.isFinishing());
            screen.onBackPressed();
            assertTrue(screen.isFinishing());
        }
    }

    // Offline, both screens show please_connect_internet, load nothing and close.
    @Test
    public void webScreensCloseWhenOffline() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is a Wi-Fi entry in the DISCONNECTED state, which the screens must
        // read as offline.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        for (Class<? extends Activity> type : List.of(AppRulesActivity.class, PrivacyPolicyActivity.class)) {
            // Toasts are reset for each screen, so the check below only sees the toast this screen
            // showed.
            ShadowToast.reset();
            Activity screen = Robolectric.buildActivity(type).setup().get();
            assertEquals(app.getString(R.string.please_connect_internet), ShadowToast.getTextOfLatestToast());
            assertTrue(screen.isFinishing());
            // A null last URL shows that loadUrl was never called on the WebView.
            assertNull(shadowOf((WebView) screen.findViewById(R.id.webView_BookingTab)).getLastLoadedUrl());
        }
    }

    // The service the manifest registers for push messages reads the data's "uId" and does nothing else.
    @Test
    public void pushMessageServiceReadsUid() throws Exception {
        // An intent with the messaging event action, limited to this package, resolves only to
        // services the manifest declares for that action; exactly one is expected.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(event, 0);
        assertEquals(1, found.size());
        // The service class is loaded from the resolved entry, so the test does not depend on its
        // name.
        Class<?> type = Class.forName(found.get(0).serviceInfo.name);
        FirebaseMessagingService service = (FirebaseMessagingService) Robolectric
                .buildService(type.asSubclass(FirebaseMessagingService.class), event).create().get();

        List<Object> read = new ArrayList<>();
        // The anonymous HashMap subclass records each key passed to get, which shows what the
        // service reads from the message data.
        Map<String, String> data = new HashMap<String, String>() {
            @Override
            public String get(Object key) {
                read.add(key);
                return super.get(key);
            }
        };
        data.put("uId", "push-user-23");
        service.onMessageReceived(new RemoteMessage(data));
        // This second message uses a plain map, so its reads are not recorded; it only has to be
        // handled without an exception.
        service.onMessageReceived(new RemoteMessage(new HashMap<>()));
        // Across both messages, the recording map was read once, for "uId" alone.
        assertEquals(List.of("uId"), read);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
    }

    /**
     * Returns the first child whose text matches exactly, or fails the test with the missing
     * button's text. Every child is cast to TextView, so the group must hold only text views.
     */
    private static View findByText(RadioGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (((TextView) group.getChildAt(i)).getText().toString().equals(text)) {
                return group.getChildAt(i);
            }
        }
        throw new AssertionError("no button " + text);
    }
}
