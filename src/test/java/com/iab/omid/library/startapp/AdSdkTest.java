/*
 * Exercises the ad SDK's bundled measurement parts under Robolectric. These are the bridge that
 * turns calls into javascript: URLs loaded in a WebView, the volume observer and foreground
 * tracker that push readings to session WebViews, the view-tree walk and its Z ordering, and the
 * JSON string collector. Bridge checks read the last URL each WebView loaded through its shadow,
 * so an assertion sees only the most recent script. The session registry, the walker handler and
 * the last volume reading are static, so clearSessions resets them after every test.
 */
package com.iab.omid.library.startapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.iab.omid.library.startapp.a.DeviceVolumeObserver;
import com.iab.omid.library.startapp.adsession.AdSession;
import com.iab.omid.library.startapp.b.AdSessionRegistry;
import com.iab.omid.library.startapp.b.AppStateTracker;
import com.iab.omid.library.startapp.b.OmidBridge;
import com.iab.omid.library.startapp.b.SessionManager;
import com.iab.omid.library.startapp.c.ChildViewProcessor;
import com.iab.omid.library.startapp.c.RootViewProcessor;
import com.iab.omid.library.startapp.d.AdSessionContext;
import com.iab.omid.library.startapp.d.ViewStateUtil;
import com.iab.omid.library.startapp.publisher.AdSessionStatePublisher;
import com.iab.omid.library.startapp.walking.TreeWalker;
import com.startapp.sdk.json.StringFieldCollector;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The bundled OMID and JSON parts of the ad SDK. */
@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {

    /**
     * The walker singleton. sessionGetsVolumeStateAndTreeWalk reads the tree it last built after
     * foregrounding starts a walk.
     */
    private static final TreeWalker WALKER = TreeWalker.instance;
    /**
     * Each bridge call loads this guard, then the method call, then a closing brace. For example,
     * callMethod(web, "m") loads JS + "m()}".
     */
    private static final String JS = "javascript: if(window.omidBridge!==undefined){omidBridge.";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Through Robolectric the music stream volume can be set directly. Expected volumes are
     * fractions of the stream's maximum.
     */
    private final AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

    /**
     * Without this reset, a session, handler or volume reading left by one test would receive or
     * suppress another test's events. For example, volumeFractionAndChangeDetection expects a
     * volume of 0 to be treated as no change, because deviceVolume starts at 0.
     */
    @After
    public void clearSessions() {
        AdSessionRegistry.instance.adSessions.clear();
        AdSessionRegistry.instance.runningAdSessions.clear();
        TreeWalker.handler = null;
        SessionManager.getInstance().deviceVolume = 0f;
    }

    // A running session gets volume and state changes, its view tree is walked; strings are collected.
    @Test
    public void sessionGetsVolumeStateAndTreeWalk() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout ad = new FrameLayout(host);
        host.setContentView(ad);
        WebView web = new WebView(context);
        AdSession session = new AdSession(ad, new AdSessionStatePublisher(web));
        // The session is put in both lists. State changes reach every session in adSessions, while
        // volume changes reach only running sessions.
        AdSessionRegistry.instance.adSessions.add(session);
        AdSessionRegistry.instance.runningAdSessions.add(session);

        // The observer is registered for the whole settings tree, so notifyChange reaches it
        // through the main-looper handler, and idle() runs it. The WebView then gets 5 divided by
        // the maximum; a maximum of 15 would give 5f/15.
        context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true,
                volumeObserver(new Handler(Looper.getMainLooper())));
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        context.getContentResolver().notifyChange(Settings.System.CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(JS + "setDeviceVolume(" + 5f / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) + ")}",
                url(web));

        AppStateTracker tracker = new AppStateTracker();
        tracker.d = true;
        // The tracker reports to the SessionManager singleton, which publishes the state to the
        // sessions' WebViews.
        tracker.listener = SessionManager.getInstance();
        state(tracker, true);
        assertEquals(JS + "setState(\"backgrounded\")}", url(web));
        state(tracker, false);
        assertEquals(JS + "setState(\"foregrounded\")}", url(web));
        // Foregrounding starts the walker on the main looper, and idling runs it. The first child
        // of the tree is the ad's root view, with the same width.
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject root = WALKER.tree.getJSONArray("childViews").getJSONObject(0);
        assertEquals(ad.getRootView().getWidth(), root.getInt("width"));
        assertTrue(root.getJSONArray("childViews").length() > 0);

        // The key comes from the collector's private keyName through key(), so the row matches
        // whatever name the collector reads.
        JSONArray rows = new JSONArray().put(new JSONObject().put(key(), "x"));
        assertEquals("[[\"x\"]]", new StringFieldCollector().collectStrings(rows).toString());
    }

    // Script forms (no args, null, JSON text, strings, numbers, objects), video events, raw scripts, posting off-thread.
    @Test
    public void bridgeScriptForms() throws Exception {
        WebView web = new WebView(context);
        OmidBridge.instance.callMethod(web, "m");
        assertEquals(JS + "m()}", url(web));
        // Arguments become literals: null becomes an empty string, a string that parses as JSON is
        // passed unquoted, other strings are quoted, and numbers and JSONObjects appear as
        // written.
        OmidBridge.instance.callMethod(web, "m", null, "{\"k\":1}", "s", 5, new JSONObject().put("a", 1));
        assertEquals(JS + "m(\"\",{\"k\":1},\"s\",5,{\"a\":1})}", url(web));
        // A null data object drops the second argument entirely instead of sending null.
        OmidBridge.instance.publishVideoEvent(web, "start", null);
        assertEquals(JS + "publishVideoEvent(\"start\")}", url(web));
        OmidBridge.instance.publishVideoEvent(web, "start", new JSONObject().put("v", 2));
        assertEquals(JS + "publishVideoEvent(\"start\",{\"v\":2})}", url(web));
        // injectScript returns false for a missing WebView or an empty script. A script it does
        // load gets only the javascript: prefix, without the bridge guard.
        assertFalse(OmidBridge.injectScript(null, "f()"));
        assertFalse(OmidBridge.injectScript(web, ""));
        assertTrue(OmidBridge.injectScript(web, "f()"));
        assertEquals("javascript: f()", url(web));

        Handler main = new Handler(Looper.getMainLooper());
        // getHandler returns the main-looper handler. With it, a call made on the main thread
        // loads at once, while a call from another thread is posted.
        WebView threaded = new WebView(context) {
            @Override
            public Handler getHandler() {
                return main;
            }
        };
        OmidBridge.instance.callMethod(threaded, "now");
        assertEquals(JS + "now()}", url(threaded));
        Thread other = new Thread(() -> OmidBridge.instance.callMethod(threaded, "late"));
        other.start();
        other.join();
        // The other thread's call is still queued, so the last URL is unchanged until the main
        // looper runs it.
        assertEquals(JS + "now()}", url(threaded));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(JS + "late()}", url(threaded));
    }

    // Children by ascending Z (equal Z in layout order) or in layout order; session roots by Z, once each, visible only.
    @Test
    public void viewTreesAreWalkedInZOrder() throws Exception {
        FrameLayout group = new FrameLayout(context);
        // Child i is laid out i+1 wide. With Z values 4, 0, 4, 2, an ascending sort gives Z 0
        // (width 2), then Z 2 (width 4), then the two Z 4 children in layout order (widths 1 and
        // 3).
        float[] z = {4, 0, 4, 2};
        for (int i = 0; i < z.length; i++) {
            View child = new View(context);
            child.setTranslationZ(z[i]);
            group.addView(child);
            child.layout(0, 0, i + 1, 1);
        }
        assertEquals("[2,4,1,3]", widths(walk(new ChildViewProcessor(), group, true)));
        // Without sorting, children keep layout order, widths 1 to 4.
        assertEquals("[1,2,3,4]", widths(walk(new ChildViewProcessor(), group, false)));
        // A plain View has no children, yet the walk still adds an empty childViews array.
        assertEquals("[]", widths(walk(new ChildViewProcessor(), new View(context), true)));

        // Each view gets its own activity window, so there are four separate root views. place()
        // gives each root a distinct width to identify it.
        View high = adViewInWindow(), low = adViewInWindow(), mid = adViewInWindow(), hidden = adViewInWindow();
        shadowOf(Looper.getMainLooper()).idle();
        place(high, 200, 3f);
        place(low, 100, 0f);
        place(mid, 300, 1f);
        place(hidden, 400, 0f);
        ((View) hidden.getParent()).setAlpha(0f);
        // The sessions include a detached view, the hidden one, and the same root reached twice,
        // through high and through its holder. The result lists each visible root once by
        // ascending root Z: low at 0 (100), mid at 1 (300), high at 3 (200).
        for (View adView : new View[]{high, low, new View(context), hidden, mid, (View) high.getParent()}) {
            AdSessionRegistry.instance.runningAdSessions.add(new AdSession(adView, new AdSessionStatePublisher(null)));
        }
        // An empty 0x0 state serves as the top node that the roots are added under.
        JSONObject tree = ViewStateUtil.getViewState(0, 0, 0, 0);
        new RootViewProcessor(new ChildViewProcessor()).iterateViews(null, tree, WALKER, true);
        assertEquals("[100,300,200]", widths(tree));
    }

    // Volume is a fraction of the maximum, sent to running sessions only when the reading changes.
    @Test
    public void volumeFractionAndChangeDetection() {
        // idle is registered only in adSessions, so it must never get a volume.
        WebView running = new WebView(context), idle = new WebView(context);
        AdSessionRegistry.instance.runningAdSessions.add(new AdSession(null, new AdSessionStatePublisher(running)));
        AdSessionRegistry.instance.adSessions.add(new AdSession(null, new AdSessionStatePublisher(idle)));
        DeviceVolumeObserver volume = volumeObserver(null);
        // A reading of 0 equals the reset deviceVolume, so no change is seen and nothing loads.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        volume.onChange(false);
        assertNull(url(running));

        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
        volume.onChange(false);
        assertEquals(JS + "setDeviceVolume(1.0)}", url(running));
        assertEquals(1f, SessionManager.getInstance().deviceVolume, 0f);
        // A blank page marks the WebView. A second onChange with the same reading leaves it in
        // place, which shows that a repeated reading is not sent again.
        running.loadUrl("about:blank");
        volume.onChange(false);
        assertEquals("about:blank", url(running));

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        volume.onChange(false);
        assertEquals(JS + "setDeviceVolume(0.0)}", url(running));
        assertNull(url(idle));
    }

    // State is only published once d is set, only on a change, to every session; the walker follows it.
    @Test
    public void foregroundAndBackgroundArePublished() {
        WebView web = new WebView(context);
        AdSessionRegistry.instance.adSessions.add(new AdSession(null, new AdSessionStatePublisher(web)));
        AppStateTracker tracker = new AppStateTracker();
        tracker.listener = SessionManager.getInstance();
        state(tracker, true);
        assertTrue(tracker.e);
        assertNull(url(web));

        tracker.d = true;
        // The tracker is already in the background, so there is no change and still nothing is
        // sent.
        state(tracker, true);
        assertNull(url(web));
        state(tracker, false);
        assertEquals(JS + "setState(\"foregrounded\")}", url(web));
        // Foregrounding gives the walker a handler and backgrounding removes it, so walks only run
        // in the foreground.
        assertNotNull(walkerHandler());
        state(tracker, true);
        assertEquals(JS + "setState(\"backgrounded\")}", url(web));
        assertNull(walkerHandler());

        // With no listener the state still reaches the WebView, but the walker is not started, so
        // its handler stays null.
        tracker.listener = null;
        state(tracker, false);
        assertEquals(JS + "setState(\"foregrounded\")}", url(web));
        assertNull(walkerHandler());
    }

    // One array holding the field of every object; an object without the field or a non-object fails the call.
    @Test
    public void stringFieldCollection() throws Exception {
        StringFieldCollector collector = new StringFieldCollector();
        JSONArray rows = new JSONArray().put(new JSONObject().put(key(), "a").put("other", 1))
                .put(new JSONObject().put(key(), "b"));
        // Every object's value lands in one inner array, so two rows give [["a","b"]]. An empty
        // input still gives one empty inner array.
        assertEquals("[[\"a\",\"b\"]]", collector.collectStrings(rows).toString());
        assertEquals("[[]]", collector.collectStrings(new JSONArray()).toString());
        // A row without the key, or a row that is not an object, makes the whole call throw
        // instead of being skipped.
        assertThrows(org.json.JSONException.class,
                () -> collector.collectStrings(new JSONArray().put(new JSONObject().put("other", "c"))));
        assertThrows(org.json.JSONException.class, () -> collector.collectStrings(new JSONArray().put("d")));
    }

    /**
     * Returns null when the WebView has loaded nothing yet.
     */
    private static String url(WebView web) {
        return shadowOf(web).getLastLoadedUrl();
    }

    private static void state(AppStateTracker tracker, boolean inBackground) {
        AppStateTracker.updateBackgroundState(tracker, inBackground);
    }

    private static Handler walkerHandler() {
        return TreeWalker.handler;
    }

    /**
     * Every observer shares the SessionManager singleton, whose deviceVolume is the last reading
     * sent. A null handler is enough when a test calls onChange directly.
     */
    private DeviceVolumeObserver volumeObserver(Handler handler) {
        return new DeviceVolumeObserver(handler, context, new AdSessionContext(), SessionManager.getInstance());
    }

    /**
     * keyName is a private static field, so it is read by reflection with a null receiver.
     */
    private static String key() throws ReflectiveOperationException {
        Field field = StringFieldCollector.class.getDeclaredField("keyName");
        field.setAccessible(true);
        return (String) field.get(null);
    }

    /**
     * getViewState builds the node for the view itself, and iterateViews adds its children under
     * childViews.
     */
    private static JSONObject walk(ChildViewProcessor walker, View view, boolean sortByZ) {
        JSONObject tree = walker.getViewState(view);
        walker.iterateViews(view, tree, WALKER, sortByZ);
        return tree;
    }

    /**
     * Children are identified by width, because each test lays them out with distinct widths.
     */
    private static String widths(JSONObject tree) throws Exception {
        JSONArray children = tree.getJSONArray("childViews");
        JSONArray out = new JSONArray();
        for (int i = 0; i < children.length(); i++) {
            out.put(children.getJSONObject(i).getInt("width"));
        }
        return out.toString();
    }

    // An ad view inside a holder in its own activity window.
    private static View adViewInWindow() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout holder = new FrameLayout(host);
        View adView = new View(host);
        holder.addView(adView);
        host.setContentView(holder);
        return adView;
    }

    /**
     * Translation Z and the layout are set on the window's root view, the level at which
     * RootViewProcessor orders and reports views.
     */
    private static void place(View adView, int rootWidth, float z) {
        View root = adView.getRootView();
        root.setTranslationZ(z);
        root.layout(0, 0, rootWidth, 10);
    }
}
