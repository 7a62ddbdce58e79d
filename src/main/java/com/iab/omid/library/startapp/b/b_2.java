package com.iab.omid.library.startapp.b;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Handler;

import com.iab.omid.library.startapp.publisher.AdSessionStatePublisher;

public final class b_2 {

    public interface a_2 {
    }

    @SuppressLint("StaticFieldLeak")
    public static b_2 a = new b_2();
    public Context b;
    public BroadcastReceiver c;
    public a_2 f;
    public boolean e;
    public boolean d;

    // Records the new background state and, once registered, starts or stops the walker
    public static void a(b_2 tracker, boolean inBackground) {
        // A repeated report of the same state is ignored.
        if (tracker.e != inBackground) {
            tracker.e = inBackground;
            // Before d is set, only the flag is stored and nothing is published.
            if (tracker.d) {
                tracker.b();

                a_2 listener = tracker.f;
                if (listener != null) {
                    boolean foreground = !tracker.e;
                    // Throws ClassCastException unless the listener is an e.
                    e sessionManager = (e) listener;
                    if (foreground) {
                        com.iab.omid.library.startapp.walking.a_2.b();
                    } else {
                        Handler handler = com.iab.omid.library.startapp.walking.a_2.c;
                        // The null check makes a second background transition a no-op.
                        if (handler != null) {
                            handler.removeCallbacks(com.iab.omid.library.startapp.walking.a_2.e);
                            com.iab.omid.library.startapp.walking.a_2.c = null;
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends "foregrounded" or "backgrounded" to every session from a_2.a.a(). Sessions whose
     * a.get() is null are skipped.
     */
    public final void b() {
        boolean foreground = !this.e;

        for (com.iab.omid.library.startapp.adsession.b_2 adSession : com.iab.omid.library.startapp.b.a_2.a.a()) {
            AdSessionStatePublisher adSessionStatePublisher = adSession.e_3;
            if (adSessionStatePublisher.a.get() != null) {
                String str = foreground ? "foregrounded" : "backgrounded";
                d_2.a.b(adSessionStatePublisher.d(), "setState", str);
            }
        }
    }

}
