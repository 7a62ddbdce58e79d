/*
 * Hosts the main screen: a toolbar with the coin total, a side drawer with the profile, leader
 * board and blacklist rows, and a bottom bar that swaps the Home, View and Coin fragments into one
 * container. onCreate wires every view, reads the stored user name, email, picture URL and coin
 * total from SharedPreferencesApp, and then shows the screen for the third bottom item.
 * handleNavigationItem pops the fragment back stack before showFragment adds the chosen fragment.
 * onBackPressed checks for a stack of exactly one entry to decide when to offer the rate dialog
 * instead of going back. Its listeners are classes of their own in this package, named for what
 * they handle (RateNowClickListener, LogoutClickListener and others), and use the public fields
 * sessionManager, googleSignInClient and shortLink.
 */
package com.quatalia.android;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.quatalia.android.utils.Utility;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.quatalia.android.activity.BlacklistActivity;
import com.quatalia.android.activity.LeaderBoardActivity;
import com.quatalia.android.fragment.CoinFragment;
import com.quatalia.android.fragment.HomeFragment;
import com.quatalia.android.fragment.ViewFragment;
import com.quatalia.android.utils.SessionManager;
import com.quatalia.android.utils.SharedPreferencesApp;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public TextView toolbarTitle;
    public TextView nameTextView;
    public TextView emailTextView;
    public ImageView profileImage;
    public Toolbar toolbar;
    /**
     * Created in onCreate; LogoutClickListener calls logoutUser on it once Google sign-out
     * completes.
     */
    public SessionManager sessionManager;
    /**
     * Built in onCreate with the default sign-in options plus email; LogoutClickListener signs out
     * through it.
     */
    public GoogleSignInClient googleSignInClient;

    /**
     * Shows the stored "UserCoin" string, set in onCreate and again in every onResume, and is
     * empty when nothing is stored.
     */
    public TextView coinTextView;
    public SharedPreferencesApp prefs;
    public LinearLayout leaderBoardLayout;
    public LinearLayout blacklistLayout;
    /**
     * Written by ShortLinkCompleteListener when short link creation succeeds and stays null
     * until then.
     */
    public Uri shortLink;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        FirebaseAnalytics.getInstance(this);

        // Built from the application context rather than from this activity.
        sessionManager = new SessionManager(getApplicationContext());
        sessionManager.checkLogin();
        prefs = new SharedPreferencesApp(this);

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(this, gso);

        toolbar = findViewById(R.id.toolbar);
        FloatingActionButton fab = findViewById(R.id.fab);
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);

        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);

        //Nav view profile button
        View hView = navigationView.getHeaderView(0);
        // The same first header view of navigationView supplies the profile, name and email views
        // here and the leader board and blacklist rows below, so all five views must live inside
        // that one child.
        profileImage = hView.findViewById(R.id.profile_image);
        nameTextView = hView.findViewById(R.id.tv_name);
        emailTextView = hView.findViewById(R.id.tv_email);

        BottomNavigationView navView = findViewById(R.id.bottom_navigation);

        //Nav View leaderBoard blackList

        View hView2 = navigationView.getHeaderView(0);
        leaderBoardLayout = hView2.findViewById(R.id.ll_leaderBoard);
        blacklistLayout = hView2.findViewById(R.id.ll_blacklist);

        // Top bar

        coinTextView = (TextView) findViewById(R.id.tv_total_coin);
        coinTextView.setText(prefs.preferences.getString("UserCoin", ""));

        // Set the Toolbar to take the place of the ActionBar
        toolbar.setNavigationIcon(R.drawable.icon_dr_menu);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        actionBar.setHomeAsUpIndicator(R.drawable.icon_dr_menu);

        // Handle dynamic link ----------------------------------

        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new DynamicLinkSuccessListener(this))
                .addOnFailureListener(this, new DynamicLinkFailureListener(this));

        //Handle dynamic link -----------------------------------

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout,toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        // Taps on drawer menu items go to onNavigationItemSelected, which only closes the drawer.
        navigationView.setNavigationItemSelectedListener(this);

        // The profile picture URL comes from "UserProfile", and Glide is given an empty string
        // when none is stored.
        RequestBuilder<Drawable> profileRequest = Glide.with(this)
                .load(prefs.preferences.getString("UserProfile", ""));
        BaseRequestOptions options = new RequestOptions()
                .placeholder(R.drawable.user);
        // Center-fit downsampling and the FitCenter transformation keep the whole picture visible
        // inside profileImage.
        BaseRequestOptions fitCenterOptions = options.fitCenter();
        profileRequest.apply(((RequestOptions) ((RequestOptions) fitCenterOptions).dontAnimate().dontTransform())
                .diskCacheStrategy(DiskCacheStrategy.ALL)).into(profileImage);

        // Falls back to the app name, and on the next line to a fixed literal, when the user
        // fields were never saved.
        nameTextView.setText(prefs.preferences.getString("UserName", getString(R.string.app_name)));
        emailTextView.setText(prefs.preferences.getString("UserEmail", "test@test.com"));

        //----------------------------------------

        final BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigation);
        // This looks up the same id as navView, and the null check skips only the bottom bar
        // setup. When the bar exists, the item at index 2, the third in the menu, is shown through
        // handleNavigationItem before any tap.
        if (bottomNavigationView != null) {
            //----------------------------------------------------------
            handleNavigationItem(bottomNavigationView.getMenu().getItem(2));

            // Later taps go through BottomNavigationItemListener to handleNavigationItem, the same
            // path as the startup selection.
            bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationItemListener(this));
        }

        //Leader Board blacklist click

        leaderBoardLayout.setOnClickListener(this);
        blacklistLayout.setOnClickListener(this);

    }

    public void handleDynamicLink() {

    }

    /**
     * Pops the back stack and then shows the fragment for item. For example, a tap on action_view
     * sets the title from tab3_title_toolbar and shows a new ViewFragment. An id that matches no
     * case only marks the item checked.
     */
    public void handleNavigationItem(MenuItem item) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Runs once per index below getBackStackEntryCount(), re-reading it on each pass, and each
        // pass queues one popBackStack() of the top entry.
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            fragmentManager.popBackStack();
        }

        // Checking the item here is what marks it selected, since BottomNavigationItemListener
        // returns false to the bottom bar.
        item.setChecked(true);
        switch (item.getItemId()) {
            case R.id.action_home:
                toolbarTitle.setText(getString(R.string.home_title));
                showFragment(new HomeFragment());

                break;

            case R.id.action_view:
                toolbarTitle.setText(getString(R.string.tab3_title_toolbar));
                showFragment(new ViewFragment());

                break;

            case R.id.action_coin:
                toolbarTitle.setText(getString(R.string.tab4_title));
                showFragment(new CoinFragment());

                break;

        }
    }

    /**
     * Adds fragment under a tag equal to its class name, for example
     * com.quatalia.android.fragment.HomeFragment for a HomeFragment. It skips the add when
     * popBackStackImmediate returns true for that tag or when the manager already knows a
     * fragment with that tag, and in those cases the passed instance is dropped.
     */
    public void showFragment(Fragment fragment) {
        String fragmentTag = fragment.getClass().getName();
        FragmentManager fragmentManager = getSupportFragmentManager();
        boolean fragmentPopped = fragmentManager.popBackStackImmediate(fragmentTag, 0);

        if (!fragmentPopped && fragmentManager.findFragmentByTag(fragmentTag) == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frame_container, fragment, fragmentTag);
            // The back stack entry is named with the same tag that is passed to
            // popBackStackImmediate above.
            fragmentTransaction.addToBackStack(fragmentTag);

            fragmentTransaction.commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-reads the coin total each time the activity returns to the foreground, so a value
        // saved elsewhere shows without recreating the activity.
        coinTextView.setText(prefs.preferences.getString("UserCoin", ""));
        Utility.hideLoadingDialog();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // An open drawer on the start edge is closed first, and only with the drawer closed does
        // back reach the fragment logic.
        if (drawerLayout.isDrawerOpen(GravityCompat.START))
            drawerLayout.closeDrawer(GravityCompat.START);
        else {
            // With exactly one back stack entry the rate dialog replaces the default back action.
            // Any other count, including zero, falls through to super.onBackPressed.
            if(getSupportFragmentManager().getBackStackEntryCount()==1){

                final Dialog dialog = new Dialog(this);
                // requestFeature must come before setContentView, otherwise the window throws
                // because content has already been added.
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Cancelable, so the back key or a tap outside just dismisses the dialog and the
                // activity stays.
                dialog.setCancelable(true);
                dialog.setContentView(getLayoutInflater().inflate(R.layout.rate_us_dialog, null, false));
                // Starts from a copy of the window's current attributes so other settings survive,
                // then sets full width, wrapped height and centered placement.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                lp.copyFrom(window.getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.CENTER;
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setAttributes(lp);

                TextView txtLater = (TextView) dialog.findViewById(R.id.txtLater);
                RatingBar mRatingBar = (RatingBar) dialog.findViewById(R.id.mRatingBar);
                TextView txtRateNow = (TextView) dialog.findViewById(R.id.txtRateNow);
                // Rate now dismisses the dialog and either thanks the user or opens the store
                // page, depending on the rating, in RateNowClickListener. Later finishes the activity
                // stack through RateLaterClickListener.
                txtRateNow.setOnClickListener(new RateNowClickListener(this, dialog, mRatingBar));

                txtLater.setOnClickListener(new RateLaterClickListener(this));
                dialog.show();
            }else{
                super.onBackPressed();
            }

        }
    }


    /**
     * Drawer items carry no item-specific action: every selection only closes the drawer and
     * returns true so the item shows as selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Always fails with a NullPointerException.
        throw null;
    }

    @Override
    public void onClick(View v) {
        // Both drawer rows open their screen and then close the drawer, so it is shut when the
        // user comes back; other view ids are ignored.
        switch (v.getId()){
            case R.id.ll_leaderBoard:
                startActivity(new Intent(MainActivity.this, LeaderBoardActivity.class));
                drawerLayout.closeDrawer(GravityCompat.START);
                break;

            case R.id.ll_blacklist:
                startActivity(new Intent(MainActivity.this, BlacklistActivity.class));
                drawerLayout.closeDrawer(GravityCompat.START);
                break;

        }
    }

}
