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
         // The link text is split on "=", but no piece is read: handleDynamicLink takes no referrer.
         String[] parts = deepLink.toString().split("=");
         this.activity.handleDynamicLink();
      }

   }
}
