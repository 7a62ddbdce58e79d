/*
 * Forwards every bottom bar tap to MainActivity.handleNavigationItem and returns false, so the bar
 * does not mark the item itself; handleNavigationItem checks it instead.
 */
package com.quatalia.android;

import android.view.MenuItem;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class BottomNavigationItemListener implements BottomNavigationView.OnNavigationItemSelectedListener {
   public final MainActivity activity;

   public BottomNavigationItemListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public boolean onNavigationItemSelected(MenuItem item) {
      this.activity.handleNavigationItem(item);
      return false;
   }
}
