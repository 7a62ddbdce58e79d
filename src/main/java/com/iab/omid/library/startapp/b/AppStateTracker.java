/*
 * Keeps the app's background flag in e and reacts only when it changes. While d is set, a change
 * pushes the new state to the web view of every ad session in AdSessionRegistry. It then starts
 * the tree walker when in the foreground, or cancels the walker's pending run when in the
 * background. Until d is set, changes are only recorded.
 */
package com.iab.omid.library.startapp.b;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Handler;

import com.iab.omid.library.startapp.publisher.AdSessionStatePublisher;

public final class AppStateTracker {

    public interface AppStateListener {
    }

    @SuppressLint("StaticFieldLeak")
    public static AppStateTracker instance = new AppStateTracker();
    public Context b;
    public BroadcastReceiver c;
    public AppStateListener listener;
    public boolean e;
    public boolean d;

    // Records the new background state and, once registered, starts or stops the walker
    public static void updateBackgroundState(AppStateTracker tracker, boolean inBackground) {
        // Repeating the current state does nothing, so neither the publish nor the walker start
        // runs twice.
        if (tracker.e != inBackground) {
            tracker.e = inBackground;
            // With d false the state is stored only, and nothing is sent or started.
            if (tracker.d) {
                tracker.publishState();

                AppStateListener listener = tracker.listener;
                if (listener != null) {
                    boolean foreground = !tracker.e;
                    // Throws ClassCastException unless the listener is a SessionManager.
                    SessionManager sessionManager = (SessionManager) listener;
                    // Going to the foreground starts the walker. Going to the background removes
                    // walkRunnable from its handler and sets the handler field to null; with no
                    // handler, nothing is cancelled.
                    if (foreground) {
                        com.iab.omid.library.startapp.walking.TreeWalker.start();
                    } else {
                        Handler handler = com.iab.omid.library.startapp.walking.TreeWalker.handler;
                        if (handler != null) {
                            handler.removeCallbacks(com.iab.omid.library.startapp.walking.TreeWalker.walkRunnable);
                            com.iab.omid.library.startapp.walking.TreeWalker.handler = null;
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends "foregrounded" or "backgrounded" to every session from
     * AdSessionRegistry.instance.getAdSessions(). Sessions whose
     * a.get() is null are skipped.
     */
    public final void publishState() {
        boolean foreground = !this.e;

        // Every registered session is covered, whether it is running or not.
        for (com.iab.omid.library.startapp.adsession.AdSession adSession : com.iab.omid.library.startapp.b.AdSessionRegistry.instance.getAdSessions()) {
            AdSessionStatePublisher adSessionStatePublisher = adSession.adSessionStatePublisher;
            // A session whose a reference holds null is skipped and gets no setState.
            if (adSessionStatePublisher.a.get() != null) {
                String str = foreground ? "foregrounded" : "backgrounded";
                // Example: with e true, foreground is false, so each web view receives setState
                // with "backgrounded".
                OmidBridge.instance.callMethod(adSessionStatePublisher.getWebView(), "setState", str);
            }
        }
    }

}
