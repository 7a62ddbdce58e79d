/*
 * Handler for the rate now button of the dialog built in MainActivity.onBackPressed; it always
 * dismisses the dialog first and then acts on the star rating.
 */
package com.quatalia.android;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RatingBar;
import android.widget.Toast;

public class RateNowClickListener implements View.OnClickListener {
   public final MainActivity activity;
   public final Dialog dialog;
   public final RatingBar ratingBar;

   public RateNowClickListener(MainActivity activity, Dialog dialog, RatingBar ratingBar) {
      this.activity = activity;
      this.dialog = dialog;
      this.ratingBar = ratingBar;
   }

   @Override
   public void onClick(View view) {
      this.dialog.dismiss();
      // Ratings of 3.0 or below only get the vote_added toast, lasting
      // Toast.LENGTH_SHORT. For example, 3.5 takes the else branch and 3.0 does not.
      if (this.ratingBar.getRating() <= 3.0F) {
         MainActivity toastContext = this.activity;
         Toast.makeText(toastContext, toastContext.getResources().getString(R.string.vote_added), Toast.LENGTH_SHORT).show();
      } else {
         // The store details address is the fixed prefix plus this app's package name, opened with
         // an ACTION_VIEW intent for whatever app handles it.
         StringBuilder storeUrl = new StringBuilder("https://play.google.com/store/apps/details?id=");
         storeUrl.append(this.activity.getApplicationContext().getPackageName());
         String url = storeUrl.toString();
         Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
         this.activity.startActivity(intent);
      }
   }
}
