// Stands in for the OMID SDK's ad session: the ad view it measures and the publisher that talks to
// the session's web view
package com.iab.omid.library.startapp.adsession;

import android.view.View;

import com.iab.omid.library.startapp.publisher.AdSessionStatePublisher;

public final class AdSession {

    public final AdSessionStatePublisher adSessionStatePublisher;
    private final View adView;

    public AdSession(View adView, AdSessionStatePublisher publisher) {
        this.adView = adView;
        this.adSessionStatePublisher = publisher;
    }

    public final View getAdView() {
        return adView;
    }
}
