/*
 * Dialog button handler that switches the activity's resources to English and then signs the user
 * out of Google, ending the local session once sign-out finishes.
 */
package com.quatalia.android;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.Locale;

public class LogoutClickListener implements DialogInterface.OnClickListener {
   public final MainActivity activity;

   public LogoutClickListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      Locale locale = new Locale("en");
      Resources resources = this.activity.getResources();
      DisplayMetrics displayMetrics = resources.getDisplayMetrics();
      Configuration configuration = resources.getConfiguration();
      // Setting the locale and calling updateConfiguration changes the activity's Resources in
      // place, so strings loaded afterwards resolve in English.
      configuration.locale = locale;
      resources.updateConfiguration(configuration, displayMetrics);
      // onComplete runs whether sign-out succeeded or failed, so logoutUser is reached once the
      // task ends either way.
      OnCompleteListener signOutListener = new OnCompleteListener() {
         @Override
         public void onComplete(Task task) {
            LogoutClickListener.this.activity.sessionManager.logoutUser();
         }
      };
      // The listener is scoped to the activity, so it is dropped if the activity stops before
      // sign-out completes.
      this.activity.googleSignInClient.signOut().addOnCompleteListener(this.activity, signOutListener);
   }
}
