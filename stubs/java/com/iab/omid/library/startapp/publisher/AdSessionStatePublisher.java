// Stands in for the OMID SDK's AdSessionStatePublisher: holds a session's web view and publishes
// to the omidBridge in its page
package com.iab.omid.library.startapp.publisher;

import android.webkit.WebView;

import com.iab.omid.library.startapp.b.OmidBridge;

import java.lang.ref.WeakReference;

public class AdSessionStatePublisher {

    // The session's web view, held weakly
    public final WeakReference<WebView> a;

    public AdSessionStatePublisher(WebView webView) {
        this.a = new WeakReference<>(webView);
    }

    public final WebView getWebView() {
        return a.get();
    }

    // Sends the device volume, a fraction of the maximum
    public final void publishDeviceVolume(float volume) {
        OmidBridge.instance.callMethod(getWebView(), "setDeviceVolume", volume);
    }
}
