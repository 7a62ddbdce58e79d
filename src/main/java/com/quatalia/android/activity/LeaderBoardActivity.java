/*
 * Shows two leaderboard pages, views and coins, in a pager that cannot be swiped. The pages are
 * switched only from a bottom navigation bar. A tap on the bar moves the pager and sets the title.
 * The pager's page-selected callback then sets which bar item is checked, so the bar and the page
 * stay in step. The coin total in the toolbar is read from the "UserCoin" preference in onCreate
 * and again on every resume.
 */
package com.quatalia.android.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quatalia.android.R;
import com.quatalia.android.adapter.ViewPagerAdapter;
import com.quatalia.android.fragment.leaderboard.LBCoinFragment;
import com.quatalia.android.fragment.leaderboard.LBViewFragment;
import com.quatalia.android.helper.CustomViewPager;
import com.quatalia.android.utils.SharedPreferencesApp;

import java.lang.reflect.Field;

public class LeaderBoardActivity extends BaseActivity {
    public BottomNavigationView bottomNavigation;
    public SharedPreferencesApp preferences;
    public TextView coinText;
    public Toolbar toolbar;
    /**
     * Swiping is disabled, so setCurrentItem calls from the bottom bar are the only way to change
     * page.
     */
    public CustomViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leader_board);

        preferences = new SharedPreferencesApp(this);

        TextView titleText = findViewById(R.id.toolbarTitle);
        titleText.setText(R.string.leaderboard);

        toolbar = findViewById(R.id.toolbar);
        bottomNavigation = findViewById(R.id.bottom_navigation);
        viewPager = findViewById(R.id.viewPager);
        viewPager.setPagingEnabled(false);

        coinText = findViewById(R.id.tv_total_coin);
        // Shows an empty string when no coin total has been stored yet.
        coinText.setText(preferences.sharedPreferences.getString("UserCoin", ""));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitle(R.string.leaderboard);
        toolbar.setNavigationIcon(R.drawable.icon_dr_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Assumes the bar's first child is its menu view, which the reflection below modifies.
        BottomNavigationMenuView bottomNav = (BottomNavigationMenuView) bottomNavigation.getChildAt(0);

        // Turn off shifting mode of the bottom navigation through reflection
        try {
            // The field is looked up by name on the menu view's runtime class. If that class has
            // no such field, the exception is caught and the bar keeps its default behaviour.
            Field mShiftingMode = bottomNav.getClass().getDeclaredField("mShiftingMode");
            mShiftingMode.setAccessible(true);
            mShiftingMode.setBoolean(bottomNav, false);
            mShiftingMode.setAccessible(false);
            // Re-applies each item's own checked state so every item is redrawn under the changed
            // mode.
            for (int i = 0; i < bottomNav.getChildCount(); i++) {
                BottomNavigationItemView item = (BottomNavigationItemView) bottomNav.getChildAt(i);
                //noinspection RestrictedApi
                item.setChecked(item.getItemData().isChecked());
            }
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }

        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Item-to-page mapping: action_view opens page 0 and action_coin opens page 1.
                // These indexes must match the order in which setupViewPager adds the fragments.
                switch (item.getItemId()) {
                    case R.id.action_coin:
                        viewPager.setCurrentItem(1);
                        setTitle(getResources().getString(R.string.lb_coin));
                        break;

                    case R.id.action_view:
                        viewPager.setCurrentItem(0);
                        setTitle(getResources().getString(R.string.lb_view));
                        break;
                }
                // Returning false means the view does not mark this item as selected itself. The
                // checked state is set in onPageSelected below.
                return false;
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Unchecks the first item before checking the selected one. For position 1, the
                // view item is unchecked and the coin item is checked.
                bottomNavigation.getMenu().getItem(0).setChecked(false);
                bottomNavigation.getMenu().getItem(position).setChecked(true);

                if (position == 0) {
                    setTitle(getResources().getString(R.string.lb_view));
                } else if (position == 1) {
                    setTitle(getResources().getString(R.string.lb_coin));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The adapter must be attached before setCurrentItem can select a page.
        setupViewPager(viewPager);
        // With only two pages, a limit of 2 keeps both fragments created, so switching between
        // them does not rebuild either one.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
    }

    /**
     * The order of insertion fixes the page indexes: LBViewFragment is page 0 and LBCoinFragment
     * is page 1.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.fragments.add(new LBViewFragment());
        adapter.fragments.add(new LBCoinFragment());

        viewPager.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the stored total so that a value changed on another screen is shown on return.
        coinText.setText(preferences.sharedPreferences.getString("UserCoin", ""));
    }
}
