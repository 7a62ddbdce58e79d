/*
 * Handler for the Later button of the rate dialog; finishAffinity finishes MainActivity and every
 * activity below it in the same task.
 */
package com.quatalia.android;

import android.view.View;

public class MainActivity$8 implements View.OnClickListener {
   public final MainActivity activity;

   public MainActivity$8(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      this.activity.finishAffinity();
   }
}
