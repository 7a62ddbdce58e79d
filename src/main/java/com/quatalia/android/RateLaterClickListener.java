/*
 * Handler for the Later button of the rate dialog; finishAffinity finishes MainActivity and every
 * activity below it in the same task.
 */
package com.quatalia.android;

import android.view.View;

public class RateLaterClickListener implements View.OnClickListener {
   public final MainActivity activity;

   public RateLaterClickListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      this.activity.finishAffinity();
   }
}
