// Stands in for the ad SDK's StartAppAd: shows no ad, so the caller goes on
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppAd {

    public StartAppAd(Context context) {
    }

    public static void showAd(Context context) {
    }
}
