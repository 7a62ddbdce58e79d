// Stands in for the OMID SDK's ad session: the ad view it measures and the publisher that talks to
// the session's web view
package com.iab.omid.library.startapp.adsession;

import android.view.View;

import com.iab.omid.library.startapp.publisher.AdSessionStatePublisher;

public final class b_2 {

    public final AdSessionStatePublisher e_3;
    private final View a;

    public b_2(View adView, AdSessionStatePublisher publisher) {
        this.a = adView;
        this.e_3 = publisher;
    }

    public final View e() {
        return a;
    }
}
