/*
 * Runs the signed-in main screen. It has a navigation drawer of links and actions, a bottom bar
 * that swaps three fragments into one container, and a coin total copied from the user's Firestore
 * document into shared preferences. onCreate reads the user's document; when there is none,
 * createUserDocument writes a zeroed one, fills the session and preferences, and restarts this
 * activity. onCreate also redeems an incoming dynamic link once per user, giving 250 coins to the
 * new user and then 250 to the referrer named in the link. onStart sends signed-out users to
 * SplashActivity, and onResume checks installed packages against a fixed list before it listens
 * for coin changes.
 */
package com.quatalia.android;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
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
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.quatalia.android.activity.BaseActivity;
import com.quatalia.android.activity.BlacklistActivity;
import com.quatalia.android.activity.FAQActivity;
import com.quatalia.android.activity.LanguageActivity;
import com.quatalia.android.activity.LeaderBoardActivity;
import com.quatalia.android.activity.SplashActivity;
import com.quatalia.android.fragment.CoinFragment;
import com.quatalia.android.fragment.HomeFragment;
import com.quatalia.android.fragment.ViewFragment;
import com.quatalia.android.network.model.UserInfo;
import com.quatalia.android.utils.SessionManager;
import com.quatalia.android.utils.SharedPreferencesApp;

import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so every drawer row shares one handler, onClick, which picks its
 * action from the clicked view's id.
 */
public class MainNewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in onCreate. createUserDocument uses it to mark the login and store the new
     * UserInfo, and the logout action ends the session through it.
     */
    public SessionManager sessionManager;
    /**
     * One shared instance used for every read and write of the users collection, where each
     * document id is a Firebase uid.
     */
    public FirebaseFirestore firestore = FirebaseFirestore.getInstance();

    public DrawerLayout drawerLayout;

    /**
     * Created once in onCreate. It only gets the rate-us layout and its listeners when back is
     * pressed with exactly one back stack entry.
     */
    public Dialog rateUsDialog;
    public FirebaseAuth firebaseAuth;
    /**
     * Set in onCreate and read again in every onStart. The referral redemption and the onResume
     * coin listener both skip their work when it is null.
     */
    public FirebaseUser currentUser;
    /**
     * Used only in onCreate to look up the user's document. The share action reads the cached
     * UserId preference instead.
     */
    public String userId;
    public Toolbar toolbar;
    public TextView toolbarTitle;
    public TextView nameText;
    public TextView emailText;
    public ImageView profileImage;
    public LinearLayout rateAppLayout;
    public LinearLayout shareLayout;
    public LinearLayout appRulesLayout;
    public LinearLayout privacyPolicyLayout;
    public LinearLayout contactUsLayout;
    public LinearLayout logoutLayout;
    public LinearLayout languageLayout;
    public LinearLayout leaderBoardLayout,blacklistLayout;
    public TextView totalCoinText;
    /**
     * Holds the last short link built by the share action. When the build returns none, the long
     * link is shared instead.
     */
    public Uri shortLink;
    public GoogleSignInClient googleSignInClient;
    /**
     * Wraps shared preferences. UserCoin, UserId, UserName, UserProfile, UserEmail and REFERRAL_ID
     * are read here and written by createUserDocument, the referral flow and the coin listener.
     */
    public SharedPreferencesApp prefs;


    /**
     * Static helper that takes the activity as an argument, called from the onCreate lookup when
     * no users document exists for the uid. It acts only when a user is signed in. It writes a
     * fresh record with every counter at 0. On success it fills the session and preferences, then
     * restarts this activity after a 2000 ms delay. On failure it shows the error message and
     * hides the progress indicator.
     */
    public static void createUserDocument(final MainNewActivity activity) {

        activity.showProgress();
        if (activity.currentUser != null) {

          // The document id is the Firebase uid, the same key that onCreate, the referral flow and
          // onResume read.
          DocumentReference users = activity.firestore.collection("users").document(activity.currentUser.getUid());

          final HashMap<String, Object> updatesHash0 = new HashMap<>();

          updatesHash0.put("social_id", activity.currentUser.getProviderId());
          updatesHash0.put("user_id", activity.currentUser.getUid());
          updatesHash0.put("user_name", activity.currentUser.getDisplayName());
          updatesHash0.put("user_email", activity.currentUser.getEmail());
          updatesHash0.put("user_profile", profileUrl(activity.currentUser));
          // New users start with 0 coins and every flag at 0. A later referral redemption adds 250
          // to user_coin.
          updatesHash0.put("user_coin", 0);
          updatesHash0.put("user_autoplay", 0);
          updatesHash0.put("user_removead", 0);
          updatesHash0.put("user_isactive", 0);
          // The server fills this timestamp in when it applies the write; the device clock is not
          // used.
          updatesHash0.put("user_updated", FieldValue.serverTimestamp());


          // set replaces the whole document. The only caller in onCreate calls it only after
          // finding that the document does not exist.
          users.set(updatesHash0).addOnSuccessListener(
              new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
              activity.hideProgress();
              activity.refreshUserState();
              // The session setup, the preference writes and the restart all wait 2000 ms after
              // the write succeeds. The Handler posts to the looper of the thread running the
              // success callback.
              new Handler().postDelayed(new Runnable() {
                  @Override
                  public void run() {
                      UserInfo userInfo = new UserInfo();

                      // Reads the user again from FirebaseAuth rather than using currentUser.
                      // requireNonNull throws if the user signed out during the delay.
                      FirebaseUser user = activity.firebaseAuth.getCurrentUser();
                      Objects.requireNonNull(user);
                      userInfo.userId = activity.firebaseAuth.getCurrentUser().getUid();
                      userInfo.userName = activity.firebaseAuth.getCurrentUser().getDisplayName();
                      userInfo.userEmail = activity.firebaseAuth.getCurrentUser().getEmail();
                      userInfo.userProfile = profileUrl(user);
                      // Coins and autoplay are stored as the string "0", matching the numeric 0
                      // values written to Firestore.
                      userInfo.userCoin = "0";
                      userInfo.autoPlay = "0";
                      activity.sessionManager.setLoggedIn(true);
                      activity.sessionManager.startSession();
                      activity.sessionManager.saveUserInfo(userInfo);

                      // Each preference is committed on its own. The restarted activity's onCreate
                      // reads UserCoin, UserProfile, UserName and UserEmail to fill the coin text
                      // and the drawer header.
                      activity.prefs.editor.putString("UserCoin", userInfo.userCoin);
                      activity.prefs.editor.commit();

                      activity.prefs.editor.putString("UserId",userInfo.userId);
                      activity.prefs.editor.commit();

                      activity.prefs.editor.putString("UserName",userInfo.userName);
                      activity.prefs.editor.commit();

                      activity.prefs.editor.putString("UserProfile",userInfo.userProfile);
                      activity.prefs.editor.commit();

                      // userAuth and refreshToken are not assigned in this method, so these two
                      // keys store whatever a new UserInfo holds for them.
                      activity.prefs.editor.putString("UserAuth",userInfo.userAuth);
                      activity.prefs.editor.commit();

                      activity.prefs.editor.putString("UserEmail",userInfo.userEmail);
                      activity.prefs.editor.commit();

                      activity.prefs.editor.putString("AutoPlay",userInfo.autoPlay);
                      activity.prefs.editor.commit();

                      activity.prefs.editor.putString("UserRefreshToken",userInfo.refreshToken);
                      activity.prefs.editor.commit();

                      // Restarts the screen so its onCreate shows the newly stored values. finish
                      // takes this instance off the stack.
                      Intent i = new Intent(activity, MainNewActivity.class);
                      activity.startActivity(i);
                      activity.finish();
                  }
              }, 2000);



            }
          })
              .addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
              activity.showErrorMessage();
              activity.hideProgress();
            }
          });
        }

    }


    /**
     * Sets things up in this order: auth state, the user-document check, session and preferences,
     * the sign-in client, views and click listeners, the toolbar, the referral redemption, the
     * drawer toggle, the header, and finally the bottom tabs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);



        rateUsDialog = new Dialog(this);
        firebaseAuth = FirebaseAuth.getInstance();


        // currentUser and userId come from the same auth state. Either can be null when no one is
        // signed in.
        currentUser = firebaseAuth.getCurrentUser();
        userId = firebaseAuth.getUid();

        // Signed out, there is no user to read; onStart sends the user to SplashActivity
        if (userId != null) firestore.collection("users").document(userId).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {


                // A missing document triggers createUserDocument; an existing one is left as it
                // is. Errors while reading the result are printed, not shown to the user.
                if (task.isSuccessful()) {
                    try {
                        DocumentSnapshot document = task.getResult();
                        Objects.requireNonNull(document);
                        if (!document.exists()) {
                            createUserDocument(MainNewActivity.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A failed read shows the exception's message in a short toast.
                    Toast.makeText(MainNewActivity.this, "Error: " + task.getException().getMessage(), Toast.LENGTH_SHORT).show();

                }
            }
        });

        FirebaseAnalytics.getInstance(this);

        sessionManager = new SessionManager(getApplicationContext());
        sessionManager.checkLogin();

        // The Firestore callback above runs after onCreate returns, so createUserDocument finds
        // prefs already set here. The coin text, the header and the referral flow below also read
        // it.
        prefs = new SharedPreferencesApp(this);

        // Kept for the logout action, which signs out of Google before it signs out of Firebase.
        googleSignInClient = GoogleSignIn.getClient(this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build());

        toolbar = findViewById(R.id.toolbar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        profileImage = (ImageView) findViewById(R.id.profile_image);
        nameText = (TextView) findViewById(R.id.tv_name);
        emailText = (TextView) findViewById(R.id.tv_email);
        BottomNavigationView bottomNavigation = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        leaderBoardLayout = (LinearLayout) findViewById(R.id.ll_leaderBoard);
        blacklistLayout = (LinearLayout) findViewById(R.id.ll_blacklist);

        totalCoinText = (TextView) findViewById(R.id.tv_total_coin);
        // Shows the cached coin total at once, before any network reply. onResume later replaces
        // it from the live document.
        totalCoinText.setText(prefs.preferences.getString("UserCoin", ""));

        rateAppLayout = (LinearLayout) findViewById(R.id.linear_Rate);
        shareLayout = (LinearLayout) findViewById(R.id.linear_Share);
        appRulesLayout = (LinearLayout) findViewById(R.id.linear_AppRules);
        privacyPolicyLayout = (LinearLayout) findViewById(R.id.linear_PrivacyPolicy);
        contactUsLayout = (LinearLayout) findViewById(R.id.linear_ContactUs);
        // The logout row is the view with id linear_resolvedtickets, and onClick runs the logout
        // dialog under that id.
        logoutLayout = (LinearLayout) findViewById(R.id.linear_resolvedtickets);
        languageLayout = (LinearLayout) findViewById(R.id.linear_language);


        rateAppLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        appRulesLayout.setOnClickListener(this);
        privacyPolicyLayout.setOnClickListener(this);
        contactUsLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        languageLayout.setOnClickListener(this);

        toolbar.setNavigationIcon(R.drawable.icon_dr_menu);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.icon_dr_menu);


        // Reads a dynamic link from the launch intent, if there is one. The flow stops if
        // REFERRAL_ID is already cached or the referrer id is the user's own uid. Otherwise it
        // reads the user's document. If that document has no referral_id, it adds 250 coins and
        // stores the referrer. After that write succeeds, it adds 250 to the referrer's user_coin.
        FirebaseDynamicLinks.getInstance()
            .getDynamicLink(getIntent())
            .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                @Override
                public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                    // Get deep link from result (may be null if no link is found)

                    // Signed out, no one can redeem the link; onStart sends the user to SplashActivity
                    if (pendingDynamicLinkData != null && currentUser != null) {
                        Uri deepLink = pendingDynamicLinkData.getLink();

                        // The referrer id is the text after the first "=". For example, a link
                        // ending "?User_id=abc" splits into "...?User_id" and "abc", so refId is
                        // "abc". If the link has a second "=", only the text between the first and
                        // second is kept.
                        String[] linkParts = deepLink.toString().split("=");
                        // A link without "=" names no referrer
                        if (linkParts.length < 2) {
                            return;
                        }
                        String refId = linkParts[1];


                        showProgress();

                        // Any cached REFERRAL_ID means this device has already redeemed a link,
                        // and it stops the flow.
                        String REFERRAL_ID = prefs.preferences.getString("REFERRAL_ID", null);

                        if(REFERRAL_ID != null){

                            hideProgress();

                        }else{

                            // A user who opens their own shared link gets no bonus.
                            if(refId.equals(currentUser.getUid()))
                            {
                                hideProgress();
                            }else{
                                DocumentReference docRef = firestore.collection("users").document(currentUser.getUid());
                                // Passing the activity scopes the listener to its lifecycle, so
                                // the Tasks API removes it when the activity stops.
                                docRef.get().addOnCompleteListener(MainNewActivity.this, new OnCompleteListener<DocumentSnapshot>() {
                                    @Override
                                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                        if (task.isSuccessful()) {
                                            DocumentSnapshot document = task.getResult();
                                            // Only an existing user document can be credited.
                                            if (document.exists()) {

                                                hideProgress();

                                                // The cached REFERRAL_ID is checked a second time,
                                                // after the read completes.
                                                if(prefs.preferences.getString("REFERRAL_ID", null) != null ){

                                                    hideProgress();

                                                }else{

                                                    // The referral_id stored on the server also blocks a
                                                    // second redemption when the local preference is
                                                    // absent, for example on another device.
                                                    if(document.get("referral_id")==null)
                                                    {

                                                        int oldCoin = 0;
                                                        try {

                                                            // A missing user_coin counts as 0. For example, a
                                                            // stored 100 becomes 350, and a missing field
                                                            // becomes 250.
                                                            Long currentCoin = document.getLong("user_coin");
                                                            oldCoin = currentCoin == null ? 0 : currentCoin.intValue();
                                                            oldCoin = oldCoin + 250;

                                                        } catch (NumberFormatException e) {
                                                            e.printStackTrace();
                                                        }


                                                        // One update writes the referrer id, the new total
                                                        // and a server timestamp together.
                                                        final HashMap updatesHash0 = new HashMap();
                                                        updatesHash0.put("referral_id", refId);
                                                        updatesHash0.put("user_coin", oldCoin);
                                                        updatesHash0.put("user_updated", FieldValue.serverTimestamp());

                                                        // Copied into an effectively final local so the
                                                        // success callback below can read it.
                                                        int finalOldCoin = oldCoin;
                                                        docRef.update(updatesHash0).addOnSuccessListener(
                                                            new OnSuccessListener<Void>() {
                                                                @Override
                                                                public void onSuccess(Void aVoid2) {

                                                                    hideProgress();

                                                                    try {
                                                                        // The coin text, the cached UserCoin and REFERRAL_ID
                                                                        // change only after the server has accepted the
                                                                        // write.
                                                                        totalCoinText.setText("" + finalOldCoin);
                                                                        prefs.editor.putString("UserCoin", String.valueOf(finalOldCoin));
                                                                        prefs.editor.commit();

                                                                        prefs.editor.putString("REFERRAL_ID", refId);
                                                                        prefs.editor.commit();

                                                                        Toast.makeText(MainNewActivity.this, "You Got 250 Coins as a referral bonus!", Toast.LENGTH_SHORT).show();

                                                                    }catch (Exception e){
                                                                        e.printStackTrace();
                                                                    }

                                                                    refreshUserState();

                                                                    // update other player.
                                                                    DocumentReference docRef = firestore.collection("users").document(refId);

                                                                    docRef.get().addOnCompleteListener(
                                                                        new OnCompleteListener<DocumentSnapshot>() {
                                                                            @Override
                                                                            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                                                                hideProgress();
                                                                                // No referrer document, or no answer: there is no one to pay
                                                                                if (!task.isSuccessful() || !task.getResult().exists()) {
                                                                                    return;
                                                                                }
                                                                                DocumentSnapshot document = task.getResult();

                                                                                long updateCoin = 0;

                                                                                try {

                                                                                    // The referrer's current total is read and 250 is
                                                                                    // added. For example, 500 becomes 750.
                                                                                    updateCoin = document.getLong("user_coin");

                                                                                } catch (NumberFormatException e) {
                                                                                    e.printStackTrace();
                                                                                }

                                                                                long finalUpdateCoin = updateCoin + 250;

                                                                                final HashMap<String, Object> updatesHash0 = new HashMap<>();
                                                                                // update writes only user_coin for the referrer and
                                                                                // leaves the other fields of that document as they
                                                                                // were.
                                                                                updatesHash0.put("user_coin", finalUpdateCoin);
                                                                                docRef.update(updatesHash0)
                                                                                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                                                        @Override
                                                                                        public void onSuccess(Void aVoid) {
                                                                                            hideProgress();
                                                                                        }
                                                                                    })
                                                                                    .addOnFailureListener(new OnFailureListener() {
                                                                                        @Override
                                                                                        public void onFailure(@NonNull Exception e) {
                                                                                            hideProgress();
                                                                                        }
                                                                                    });
                                                                            }
                                                                        });
                                                                }
                                                            })
                                                            .addOnFailureListener(new OnFailureListener() {
                                                                @Override
                                                                public void onFailure(@NonNull Exception e) {
                                                                    hideProgress();
                                                                }
                                                            });





                                                    }

                                                }


                                            }
                                        }
                                    }
                                });


                            }

                        }


                    }
                }
            })
            .addOnFailureListener(this, new OnFailureListener() {
                // A failed link lookup is ignored and the screen carries on.
                @Override
                public void onFailure(@NonNull Exception e) {
                }
            });



        // The toggle links the toolbar's menu icon to the drawer. syncState makes the icon match
        // the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
            this,
            drawerLayout,
            toolbar,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close);

        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        // Loads the cached profile URL into the header with the user placeholder. Animation and
        // transforms are turned off, and both the source and the resized image are cached on disk.
        RequestBuilder<Drawable> profileRequest = Glide.with(this).load(prefs.preferences.getString("UserProfile", ""));
        RequestOptions options = new RequestOptions().placeholder(R.drawable.user);
        RequestOptions fitCenterOptions = options.fitCenter();
        profileRequest.apply(fitCenterOptions.dontAnimate().dontTransform().diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(profileImage);

        // When nothing is cached, the header falls back to the app name and a fixed sample
        // address.
        nameText.setText(prefs.preferences.getString("UserName", getString(R.string.app_name)));
        emailText.setText(prefs.preferences.getString("UserEmail", "test@test.com"));

        // The bar is looked up again. A layout without the bar skips all tab setup.
        bottomNavigation = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        if (bottomNavigation != null) {
            // Starts on the menu item at index 1 by running the same path as a user tap.
            selectBottomTab(bottomNavigation.getMenu().getItem(1));
            bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                    selectBottomTab(menuItem);
                    // Returning false stops the bar from checking the item itself; selectBottomTab
                    // has already checked it.
                    return false;
                }
            });
        }
        // The leaderboard and blacklist rows share the same onClick handler as the rows wired
        // earlier.
        leaderBoardLayout.setOnClickListener(this);
        blacklistLayout.setOnClickListener(this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Always fails with a NullPointerException.
        throw null;
    }

    /**
     * Back first closes an open drawer. With exactly one back stack entry, it shows the rate-us
     * dialog instead of leaving. Otherwise the default handling pops the stack.
     */
    @Override
    public void onBackPressed() {

        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);

        } else if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            try {
                // requestFeature throws once the dialog already has content. On later back presses
                // that exception is caught and printed, and setup goes on.
                rateUsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The window is first set to fill the screen. The attributes below then set it to full
            // width, content height, centered.
            rateUsDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            rateUsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


            rateUsDialog.setCancelable(true);
            // The layout is inflated fresh on each press, so the views and listeners found below
            // belong to the current content.
            rateUsDialog.setContentView(getLayoutInflater().inflate(R.layout.rate_us_dialog, null, false));
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = rateUsDialog.getWindow();
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setAttributes(lp);

            TextView txtLater = (TextView) rateUsDialog.findViewById(R.id.txtLater);
            RatingBar mRatingBar = (RatingBar) rateUsDialog.findViewById(R.id.mRatingBar);
            TextView rateUs = (TextView) rateUsDialog.findViewById(R.id.txtRateNow);

            rateUs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rateUsDialog.dismiss();

                    // A rating of 3.0 or less only shows the vote_added toast. Anything higher
                    // opens the store listing; for example, 3.5 opens it and 3.0 does not.
                    if (mRatingBar.getRating() <= 3.0f) {
                        Toast.makeText(MainNewActivity.this, getResources().getString(R.string.vote_added), Toast.LENGTH_SHORT).show();
                    } else {
                        final String appPackageName = getPackageName();
                        try {
                            // Tries the market: scheme first. If no app handles it, it falls back
                            // to the https store page.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    }
                }
            });

            txtLater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rateUsDialog.dismiss();
                    // Later closes the dialog and finishes every activity in this task with the
                    // same affinity, which leaves the app.
                    finishAffinity();

                }
            });

            rateUsDialog.show();

        } else {
            super.onBackPressed();
        }
    }


    /**
     * Picks the row's action from the view id. The drawer is closed after any case runs, including
     * cases that start another activity.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_leaderBoard:
                startActivity(new Intent(this, LeaderBoardActivity.class));
                break;

            case R.id.ll_blacklist:
                startActivity(new Intent(this, BlacklistActivity.class));
                break;
            case R.id.linear_Rate:
                // Opens the https store page for this package directly, without trying the market:
                // scheme as the rate-us dialog does.
                Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName()));
                startActivity(rate);
                break;

            case R.id.linear_Faw:
                startActivity(new Intent(this, FAQActivity.class));
                break;

            case R.id.linear_AppRules:
                // Opens the address with whatever app handles ACTION_VIEW for it.
                Intent intent1 = new Intent();
                intent1.setAction(Intent.ACTION_VIEW);
                Uri uriUrl1 = Uri.parse("https://appsite.example/home");
                intent1.setData(uriUrl1);
                startActivity(intent1);
                break;

            case R.id.linear_PrivacyPolicy:
                Intent intent2 = new Intent();
                intent2.setAction(Intent.ACTION_VIEW);
                Uri uriUrl2 = Uri.parse("https://appsite.example/home");
                intent2.setData(uriUrl2);
                startActivity(intent2);
                break;

            case R.id.linear_language:
                startActivity(new Intent(this, LanguageActivity.class));
                break;

            case R.id.linear_ContactUs:
                // message/rfc822 asks for mail-handling apps. Only the recipient is filled;
                // subject and body start empty.
                Intent emailIntent2 = new Intent(Intent.ACTION_SEND);
                emailIntent2.setType("message/rfc822");
                String uriText = "support@mail.example";

                emailIntent2.putExtra(Intent.EXTRA_EMAIL, new String[]{uriText});
                emailIntent2.putExtra(Intent.EXTRA_SUBJECT, "");
                emailIntent2.putExtra(Intent.EXTRA_TEXT, "");
                try {
                    startActivity(Intent.createChooser(emailIntent2, getResources().getString(R.string.send_mail)));
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(this, getResources().getString(R.string.there_are_no_email_clients_installed), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.linear_Share:

                // Builds a long dynamic link whose deep link carries User_id=<cached uid>, the
                // form the referral flow in onCreate splits on "=". It then asks for a short form.
                // For example, uid "abc" gives a deep link ending "?User_id=abc".
                showProgress();
                // The uid falls back to "0" when none is cached.
                final String userId = prefs.preferences.getString("UserId", "0");
                final String prefLink = "https://www.links.example/?User_id=" + userId;

                Uri uri = Uri.parse(prefLink);

                // buildDynamicLink puts the long link together on the device with no network call.
                // setMinimumVersion(1) is the lowest app version the link asks for.
                Uri dynamicLinkUrl = FirebaseDynamicLinks.getInstance().createDynamicLink()
                    .setLink(uri)
                    .setDomainUriPrefix("https://links.example")
                    .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder("com.quatalia.android")
                            .setMinimumVersion(1)
                            .build())

                    .buildDynamicLink().getUri();

                // Shortening is a network request. The progress indicator covers it and is hidden
                // on both success and failure.
                FirebaseDynamicLinks.getInstance().createDynamicLink()
                    .setLongLink(dynamicLinkUrl)
                    .buildShortDynamicLink()
                    .addOnCompleteListener(this, new OnCompleteListener<ShortDynamicLink>() {
                        @Override
                        public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                            hideProgress();
                            if (task.isSuccessful()) {


                                shortLink = task.getResult().getShortLink();

                                // Without a short link, the long link is shared instead. Both use
                                // the same subject and chooser title.
                                if (shortLink != null) {

                                    Intent msgShare = new Intent(Intent.ACTION_SEND);
                                    msgShare.setType("text/plain");
                                    // FLAG_ACTIVITY_NEW_DOCUMENT opens the chosen share target as
                                    // its own entry in recents.
                                    msgShare.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                                    String shareBody = "";
                                    final String subject = "GoView App Link";
                                    msgShare.putExtra(Intent.EXTRA_SUBJECT, subject);
                                    msgShare.putExtra(Intent.EXTRA_TEXT, "" + shortLink + shareBody);
                                    startActivity(Intent.createChooser(msgShare, "Share link!"));

                                } else {

                                    Intent msgShare = new Intent(Intent.ACTION_SEND);
                                    msgShare.setType("text/plain");
                                    msgShare.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                                    String shareBody = "";

                                    final String subject = "GoView App Link";
                                    msgShare.putExtra(Intent.EXTRA_SUBJECT, subject);
                                    msgShare.putExtra(Intent.EXTRA_TEXT, "" + dynamicLinkUrl + shareBody);
                                    startActivity(Intent.createChooser(msgShare, "Share link!"));

                                }
                            }
                        }

                    }).addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        hideProgress();
                        Toast.makeText(MainNewActivity.this, "Something went wrong! Please try again later!", Toast.LENGTH_SHORT).show();
                    }
                });

                break;

            case R.id.linear_resolvedtickets:
                // Logout asks for confirmation first. Yes resets the app locale to English, signs
                // out of Google and then Firebase, finishes this activity and ends the session. No
                // only dismisses the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Are you sure to log out?");
                builder.setTitle(getString(R.string.logout));
                DialogInterface.OnClickListener logoutListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        Locale locale;
                        locale = new Locale("en");
                        Resources resources = getResources();
                        Configuration config = resources.getConfiguration();
                        DisplayMetrics dm = resources.getDisplayMetrics();
                        // updateConfiguration changes the locale of this app's resources; the
                        // device setting is not touched.
                        config.locale = locale;
                        resources.updateConfiguration(config, dm);

                        // Firebase sign-out waits until the Google sign-out completes, and it runs
                        // whether that sign-out succeeded or failed.
                        googleSignInClient.signOut()
                            .addOnCompleteListener(MainNewActivity.this, new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    FirebaseAuth.getInstance().signOut();
                                    finish();
                                    sessionManager.logoutUser();
                                }
                            });
                    }
                };
                builder.setPositiveButton("Yes", logoutListener);
                DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                };
                builder.setNegativeButton("No", dismissListener);
                builder.create().show();
                break;
            default:
                break;
        }
        // Runs after every case, so even unmatched ids close the drawer.
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Checks installed packages before super.onResume and shows a dialog that cannot be cancelled
     * if any listed package is installed. It then listens to the user's document for coin changes
     * and shows the cached total.
     */
    @Override
    public void onResume() {

        try {

            // The names go into a JSON array, which is wrapped in an object and read back. Each
            // name is then checked through the package manager.
            JSONArray disallowApps = new JSONArray();

            disallowApps.put("com.adlock");
            disallowApps.put("org.blokada.alarm.dnschanger");
            disallowApps.put("com.adguard.android");
            disallowApps.put("com.adguard.android.contentblocker");

            disallowApps.put("dev.tuantv.android.dnschanger");
            disallowApps.put("com.burakgon.dnschanger");
            disallowApps.put("com.anythingintellect.freednschanger");

            disallowApps.put("app.greyshirts.sslcapture");
            disallowApps.put("jp.co.taosoftware.android.packetcapture");
            disallowApps.put("com.guoshi.httpcanary");
            disallowApps.put("com.minhui.networkcapture.pro");
            disallowApps.put("com.minhui.wifianalyzer");
            disallowApps.put("com.evbadroid.wicapdemo");
            disallowApps.put("com.evbadroid.proxymon");
            disallowApps.put("com.packagesniffer.frtparlak");
            disallowApps.put("com.emanuelef.remote_capture");
            disallowApps.put("ru.aaaaaaaf.installer");
            disallowApps.put("ru.YlWeRbFE.IdgNBLial");
            disallowApps.put("catch_.me_.if_.you_.can_");
            disallowApps.put("com.iavklwvofkdvxbqtstkn");

            disallowApps.put("com.lbe.parallel.intl");
            disallowApps.put("com.lbe.parallel.intl.arm64");
            disallowApps.put("com.parallel.space.lite");
            disallowApps.put("com.parallel.space.pro");

            disallowApps.put("com.parallel.space.lite.arm64");
            disallowApps.put("com.parallel.space.pro.arm64");

            disallowApps.put("com.lbe.parallel.intl.arm32");
            disallowApps.put("com.parallel.space.lite.arm32");
            disallowApps.put("com.parallel.space.pro.arm32");

            JSONObject jsonObject = new JSONObject();


            try {
                jsonObject.put("apps", disallowApps);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            JSONArray apps = jsonObject.getJSONArray("apps");
            for (int i = 0; i < apps.length(); i++) {
                String packageName = apps.getString(i);

                boolean isInstalled = true;
                // getPackageInfo throws NameNotFoundException for a name it cannot find. Any name
                // it does return info for counts as installed.
                try {
                    getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                } catch (PackageManager.NameNotFoundException e) {
                    isInstalled = false;
                }

                if (isInstalled) {

                    showBlockedDialog();
                    // The first installed match shows the dialog and ends the loop, so each resume
                    // shows at most one dialog.
                    break;


                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        super.onResume();

        if (currentUser != null) {

            DocumentReference docRef = firestore.collection("users").document(currentUser.getUid());
            // Activity-scoped: Firestore detaches this listener when the activity stops.
            docRef.addSnapshotListener(this, new EventListener<DocumentSnapshot>() {
                @Override
                public void onEvent(@Nullable DocumentSnapshot snapshot, @Nullable FirebaseFirestoreException e) {

                    if (snapshot != null) {

                        try {
                            // Each snapshot copies user_coin into the cached UserCoin and the coin
                            // text. If the field is missing, the exception is printed and both are
                            // left unchanged.
                            prefs.editor.putString("UserCoin", snapshot.getLong("user_coin").toString());
                            prefs.editor.commit();


                            totalCoinText.setText(snapshot.getLong("user_coin").toString());

                        }catch (Exception ex){

                            ex.printStackTrace();
                        }


                    }
                }
            });

        }

        try {
            // Shows the cached total at once. The listener's first snapshot arrives later and
            // overwrites it.
            totalCoinText.setText(prefs.preferences.getString("UserCoin", ""));


        }catch (Exception ex){
            ex.printStackTrace();
        }
        Utility.hideLoadingDialog();
    }

    /**
     * Cannot be cancelled, so back presses and outside taps do not dismiss it. Its only button
     * finishes the activity and ends the process with System.exit(0).
     */
    public void showBlockedDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        String title = (getResources().getString(R.string.blocked_dialog_title));
        builder.setTitle(title);
        builder.setCancelable(false);
        String msg = (getResources().getString(R.string.blocked_dialog_message));
        builder.setMessage(msg);
        builder.setPositiveButton((getResources().getString(R.string.blocked_dialog_btn)), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                finish();
                System.exit(0);
            }
        });

        builder.create().show();


    }


    /**
     * Refreshes currentUser on every start. When signed out, it opens SplashActivity and finishes.
     * The signed-out guards in onCreate's document lookup and link code leave the redirect to this
     * method.
     */
    @Override
    public void onStart() {
        super.onStart();

        firebaseAuth = FirebaseAuth.getInstance();
        currentUser = firebaseAuth.getCurrentUser();

        if (firebaseAuth.getCurrentUser() == null) {

            Intent i = new Intent(this, SplashActivity.class);
            startActivity(i);
            finish();
        }
    }

    /**
     * Uses the fragment's class name as both the back stack name and the tag. If that entry is on
     * the stack, popBackStackImmediate with flag 0 pops back to it and keeps it. Otherwise, unless
     * a fragment with that tag is already present, the transaction replaces the container's
     * content and is added to the back stack under that name.
     */
    public void addFragment(Fragment fragment) {

        String backStateName = fragment.getClass().getName();
        FragmentManager manager = getSupportFragmentManager();

        boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);

        if (!fragmentPopped && manager.findFragmentByTag(backStateName) == null) {
            FragmentTransaction record = manager.beginTransaction();
            record.replace(R.id.frame_container, fragment, backStateName);
            record.addToBackStack(backStateName);
            record.commit();

        }
    }

    /**
     * Clears the back stack, checks the item, and shows the matching fragment with its toolbar
     * title. Ids other than the three tabs only clear the stack and close the drawer.
     */
    public void selectBottomTab(MenuItem item) {

        refreshUserState();



        FragmentManager fm = getSupportFragmentManager();
        // popBackStack is asynchronous, so the entry count does not change during the loop and one
        // pop is queued per entry. addFragment's popBackStackImmediate runs those queued pops
        // before doing its own work.
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {

            fm.popBackStack();
        }

        item.setChecked(true);

        int id = item.getItemId();

        refreshUserState();


        // After the pops, each tab leaves a single back stack entry for its fragment. That is the
        // state in which back shows the rate-us dialog.
        if (id == R.id.action_coin) {

            toolbarTitle.setText(getString(R.string.tab4_title));
            addFragment(new CoinFragment());

        } else if (id == R.id.action_home) {
            toolbarTitle.setText(getString(R.string.home_title));
            addFragment(new HomeFragment());


        } else if (id == R.id.action_view) {

            toolbarTitle.setText(getString(R.string.tab3_title_toolbar));
            addFragment(new ViewFragment());
        }

        drawerLayout.closeDrawer(GravityCompat.START);
    }

}
