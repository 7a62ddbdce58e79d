/*
 * Failure listener for the dynamic link lookup started in MainActivity.onCreate; it keeps no
 * reference to the activity.
 */
package com.quatalia.android;

import com.google.android.gms.tasks.OnFailureListener;

public class DynamicLinkFailureListener implements OnFailureListener {
   public DynamicLinkFailureListener(MainActivity activity) {
   }

   // Failures while resolving the dynamic link are ignored.
   @Override
   public void onFailure(Exception e) {
   }
}
