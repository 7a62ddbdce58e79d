/*
 * Dismisses the dialog whose button was clicked and does nothing else; the activity argument is
 * not stored.
 */
package com.quatalia.android;

import android.content.DialogInterface;

public class DismissDialogClickListener implements DialogInterface.OnClickListener {
   public DismissDialogClickListener(MainActivity activity) {
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
