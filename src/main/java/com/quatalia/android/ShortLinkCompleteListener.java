/*
 * Completion listener for a short dynamic link request. On success it stores the short link in
 * MainActivity.shortLink; on failure it leaves that field unchanged, which is null unless it was
 * set earlier.
 */
package com.quatalia.android;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

public class ShortLinkCompleteListener implements OnCompleteListener {
   public final MainActivity activity;

   public ShortLinkCompleteListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onComplete(Task task) {
      // getResult is read only after isSuccessful, since reading it from a failed task throws.
      if (task.isSuccessful()) {
         this.activity.shortLink = ((ShortDynamicLink)task.getResult()).getShortLink();
      }

   }
}
