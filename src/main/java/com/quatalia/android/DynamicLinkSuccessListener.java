/*
 * Success listener for the dynamic link lookup in MainActivity.onCreate; a null result, returned
 * when the launch intent carries no link, is skipped.
 */
package com.quatalia.android;

import android.net.Uri;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

public class DynamicLinkSuccessListener implements OnSuccessListener {
   public final MainActivity activity;

   public DynamicLinkSuccessListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override public void onSuccess(Object result) {
      PendingDynamicLinkData linkData = (PendingDynamicLinkData)result;
      if (linkData != null) {
         Uri deepLink = linkData.getLink();
         // Splits the link text on "=" and reads the second piece, so a link ending in ?ref=abc
         // gives abc; a link without "=" names no referrer.
         String[] parts = deepLink.toString().split("=");
         MainActivity mainActivity = this.activity;
         String referrer = parts.length > 1 ? parts[1] : null;
         mainActivity.handleDynamicLink();
      }

   }
}
