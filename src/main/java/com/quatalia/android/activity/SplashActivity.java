/*
 * Sign-in screen that shows an image pager, keeps the FCM registration token in shared
 * preferences, and signs the user in with Google and then Firebase. onCreate builds the Google
 * sign-in client that onClick uses to launch the account picker; the result returns through
 * onActivityResult to handleSignInResult, which exchanges the Google ID token for a Firebase
 * credential. On a first-ever sign-in a user document is written to the Firestore "users"
 * collection; every successful sign-in stores the user in SessionManager and shared preferences
 * and opens MainNewActivity. The pager adapter and the indicator share the images array.
 */
package com.quatalia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quatalia.android.utils.Utility;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.FirebaseUserMetadata;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.FirebaseMessaging;
import com.quatalia.android.MainNewActivity;
import com.quatalia.android.R;
import com.quatalia.android.network.model.UserInfo;
import com.quatalia.android.network.service.APIInterface;
import com.quatalia.android.utils.SessionManager;
import com.quatalia.android.utils.SharedPreferencesApp;

import java.util.HashMap;
import java.util.Map;

import me.relex.circleindicator.CircleIndicator;

public class SplashActivity extends BaseActivity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Request code that links the picker launched in onClick to the result checked in
     * onActivityResult.
     */
    private static final int RC_SIGN_IN = 1;
    public String tag = SplashActivity.class.getSimpleName();
    public APIInterface apiInterface;
    public GoogleSignInClient googleSignInClient;
    public ImageView signInImage;

    public FirebaseAuth firebaseAuth;
    public FirebaseFirestore firestore = FirebaseFirestore.getInstance();
    public SessionManager sessionManager;
    public SharedPreferencesApp sharedPreferences;
    public String photoUrl;

    public ViewPager imagePager;
    public CircleIndicator indicator;
    /**
     * The pager's page count comes from this array's length, so one entry gives one page and one
     * indicator dot.
     */
    public int[] images = {R.drawable.ic_launcher_goview};
    /**
     * Starts empty; the token callback in onCreate fills it later, and until then onCreate falls
     * back to the stored value.
     */
    public String fcmToken = "";

    /**
     * Called for the auto-managed GoogleApiClient built in onCreate; a connection failure is
     * ignored.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the sign-in request is handled; other request codes get just the superclass
        // handling.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            try {
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = task.getResult(ApiException.class);
                // A null account is skipped without a message or further action.
                if (account != null)
                    handleSignInResult(account);
            } catch (ApiException e) {
                e.printStackTrace();
                // Any ApiException from the picker, including a cancelled selection, ends here
                // with a long toast and no sign-in.
                Toast.makeText(this, R.string.google_login_failed, Toast.LENGTH_LONG).show();
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Only the sign-in image is handled; clicks from other views do nothing.
        if (v.getId() == R.id.image_Splash_SignIn) {
            Intent signInIntent = googleSignInClient.getSignInIntent();
            startActivityForResult(signInIntent, RC_SIGN_IN);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // requestIdToken is what makes account.getIdToken() available for the Firebase credential
        // built in handleSignInResult.
        final GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(this, gso);
        apiInterface = Utility.apiRetrofit().create(APIInterface.class);
        // Replaced by a second SessionManager built with the activity context later in onCreate;
        // that later instance is the one handleSignInResult uses.
        sessionManager = new SessionManager(getApplicationContext());
        sharedPreferences = new SharedPreferencesApp(this);


        firebaseAuth = FirebaseAuth.getInstance();
        // FCM
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // A failed fetch returns without writing, so the value stored at an
                        // earlier launch stays in place.
                        if (!task.isSuccessful()) {
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();
                        // Runs later on the main thread, so it can overwrite the stored token that
                        // onCreate wrote.
                        fcmToken = token;
                        // The token arrives asynchronously, so store it once it is known
                        sharedPreferences.editor.putString("FCMToken", fcmToken == null ? "" : fcmToken);
                        sharedPreferences.editor.commit();
                    }
                });
        // This runs before the token callback can fire, so what is stored here is the token
        // stored at an earlier launch, if any. Only a successful callback overwrites it; a failed
        // task leaves it unchanged.
        if (fcmToken == null || fcmToken.isEmpty()) {
            fcmToken = sharedPreferences.preferences.getString("FCMToken", "");
        }
        sharedPreferences.editor.putString("FCMToken", fcmToken);
        sharedPreferences.editor.commit();

        // Google API client managed by this activity's lifecycle
        new GoogleApiClient.Builder(this).enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .build()).build();


        signInImage = (ImageView) findViewById(R.id.image_Splash_SignIn);
        signInImage.setOnClickListener(this);
        sessionManager = new SessionManager(this);

        imagePager = (ViewPager) findViewById(R.id.pager_images);
        indicator = (CircleIndicator) findViewById(R.id.indicator);

        CustomPagerAdapter mCustomPagerAdapter = new CustomPagerAdapter(this);
        imagePager.setAdapter(mCustomPagerAdapter);
        // Attached after the adapter is set so the indicator can read the page count when it
        // builds its dots.
        indicator.setViewPager(imagePager);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Precondition: account is non-null, as checked in onActivityResult. The progress shown here
     * is hidden again in the completion callback, whatever the outcome.
     */
    public final void handleSignInResult(GoogleSignInAccount account) {
        showProgress();
        // Signed in successfully, read the account details
        try {

            sharedPreferences.editor.putString("Token", account.getServerAuthCode());
            sharedPreferences.editor.commit();

            // String.valueOf turns a missing photo Uri into the text "null" instead of a null
            // reference.
            photoUrl = String.valueOf(account.getPhotoUrl());
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // Only the Google ID token is passed; the access token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
        // The listener is tied to this activity through the Activity argument, so the Tasks API
        // drops it when the activity stops.
        firebaseAuth.signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    FirebaseUser currentUser = firebaseAuth.getCurrentUser();
                    if (currentUser != null) {
                        FirebaseUserMetadata metadata = currentUser.getMetadata();
                        // Firebase records the same creation and last-sign-in time on a first
                        // sign-in, so equal values take the new-user path. On a later sign-in the
                        // last-sign-in time moves ahead and the values differ.
                        if (metadata.getCreationTimestamp() == metadata.getLastSignInTimestamp()) {
                            String welcome_message = getString(R.string.welcome) + currentUser.getDisplayName();
                            Toast.makeText(SplashActivity.this, welcome_message, Toast.LENGTH_LONG).show();
                            // The document id is the Firebase uid, so each user has one document,
                            // and set() replaces its whole content.
                            final DocumentReference userReference = firestore.collection("users").document(currentUser.getUid());
                            Map<String, Object> userData = new HashMap<>();
                            userData.put("social_id", account.getId());
                            userData.put("user_id", currentUser.getUid());
                            userData.put("user_auth", account.getServerAuthCode());
                            userData.put("user_name", currentUser.getDisplayName());
                            userData.put("user_email", currentUser.getEmail());
                            userData.put("user_profile", profileUrl(currentUser));
                            // The counters and flags are stored in Firestore as the number 0,
                            // while the delayed session save stores them as the text "0".
                            userData.put("user_coin", 0);
                            userData.put("user_refresh_token", account.getIdToken());
                            userData.put("user_autoplay", 0);
                            userData.put("user_removead", 0);
                            userData.put("user_isactive", 0);
                            userData.put("user_created", metadata.getCreationTimestamp());
                            // Left as a placeholder that Firestore replaces with the server's own
                            // time when it writes the document.
                            userData.put("user_updated", FieldValue.serverTimestamp());
                            userReference.set(userData)
                                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                            hideProgress();
                                            refreshUserState();
                                            // After the 2000 ms delay this saves the session again,
                                            // with the new user's values. The main screen is
                                            // already open: the start below has run for this user.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Builds a fuller UserInfo than the immediate save
                                                    // below: it also fills the auth code, coin, refresh
                                                    // token and auto-play fields.
                                                    UserInfo userInfo = new UserInfo();
                                                    userInfo.userId = firebaseAuth.getCurrentUser().getUid();
                                                    userInfo.userAuth = account.getServerAuthCode();
                                                    userInfo.userName = firebaseAuth.getCurrentUser().getDisplayName();
                                                    userInfo.userEmail = firebaseAuth.getCurrentUser().getEmail();
                                                    userInfo.userProfile = profileUrl(currentUser);
                                                    userInfo.userCoin = "0";
                                                    userInfo.userRefreshToken = account.getIdToken();
                                                    userInfo.autoPlay = "0";
                                                    sessionManager.setLoggedIn(true);
                                                    sessionManager.clearData();
                                                    sessionManager.saveUserInfo(userInfo);
                                                    // Each key is written and committed separately, with
                                                    // the same keys as the immediate save, so these
                                                    // values replace the earlier ones.
                                                    sharedPreferences.editor.putString("UserCoin", userInfo.userCoin);
                                                    sharedPreferences.editor.commit();
                                                    sharedPreferences.editor.putString("UserId", userInfo.userId);
                                                    sharedPreferences.editor.commit();
                                                    sharedPreferences.editor.putString("UserName", userInfo.userName);
                                                    sharedPreferences.editor.commit();
                                                    sharedPreferences.editor.putString("UserProfile", userInfo.userProfile);
                                                    sharedPreferences.editor.commit();
                                                    sharedPreferences.editor.putString("UserAuth", userInfo.userAuth);
                                                    sharedPreferences.editor.commit();
                                                    sharedPreferences.editor.putString("UserEmail", userInfo.userEmail);
                                                    sharedPreferences.editor.commit();
                                                    sharedPreferences.editor.putString("AutoPlay", userInfo.autoPlay);
                                                    sharedPreferences.editor.commit();
                                                    sharedPreferences.editor.putString("UserRefreshToken", userInfo.userRefreshToken);
                                                    sharedPreferences.editor.commit();

                                                    Toast.makeText(SplashActivity.this, "Register success!", Toast.LENGTH_SHORT).show();
                                                }
                                            }, 2000);
                                        }
                                    })
                                    .addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(Exception e) {
                                            // Only the Firestore write failed here; the Firebase
                                            // sign-in succeeded, and the main screen was already
                                            // started by the code after this branch.
                                            showErrorMessage();
                                            hideProgress();
                                        }
                                    });
                        } else {
                            // A returning user gets only a welcome-back toast; their Firestore
                            // document is not rewritten.
                            String welcome_back_message = getString(R.string.welcome_back) + currentUser.getDisplayName();
                            Toast.makeText(SplashActivity.this, welcome_back_message, Toast.LENGTH_LONG).show();
                            hideProgress();
                        }
                        // Reached for new and returning users right after the branch above,
                        // without waiting for the Firestore write to finish.
                        Intent intent = new Intent(SplashActivity.this, MainNewActivity.class);

                        // Only the id, name, email and profile fields are set here; the other
                        // fields keep whatever values UserInfo starts with.
                        UserInfo userInfo = new UserInfo();
                        userInfo.userId = firebaseAuth.getCurrentUser().getUid();
                        userInfo.userName = firebaseAuth.getCurrentUser().getDisplayName();
                        userInfo.userEmail = firebaseAuth.getCurrentUser().getEmail();
                        userInfo.userProfile = profileUrl(currentUser);

                        sessionManager.setLoggedIn(true);
                        sessionManager.clearData();
                        sessionManager.saveUserInfo(userInfo);
                        // Writes the unset UserInfo fields as they are, so coin, auth, auto-play
                        // and refresh token hold UserInfo's starting values until the delayed save
                        // (new users only) replaces them.
                        sharedPreferences.editor.putString("UserCoin", userInfo.userCoin);
                        sharedPreferences.editor.commit();
                        sharedPreferences.editor.putString("UserId", userInfo.userId);
                        sharedPreferences.editor.commit();
                        sharedPreferences.editor.putString("UserName", userInfo.userName);
                        sharedPreferences.editor.commit();
                        sharedPreferences.editor.putString("UserProfile", userInfo.userProfile);
                        sharedPreferences.editor.commit();
                        sharedPreferences.editor.putString("UserAuth", userInfo.userAuth);
                        sharedPreferences.editor.commit();
                        sharedPreferences.editor.putString("UserEmail", userInfo.userEmail);
                        sharedPreferences.editor.commit();
                        sharedPreferences.editor.putString("AutoPlay", userInfo.autoPlay);
                        sharedPreferences.editor.commit();
                        sharedPreferences.editor.putString("UserRefreshToken", userInfo.userRefreshToken);
                        sharedPreferences.editor.commit();
                        // finish() is not called, so the splash screen stays on the back stack
                        // below the main screen.
                        startActivity(intent);

                    } else {
                        // A successful task with no current user is reported as an auth failure.
                        Toast.makeText(SplashActivity.this, R.string.auth_failed, Toast.LENGTH_SHORT).show();
                        hideProgress();
                    }
                } else {
                    // Any failed Firebase sign-in shows the account_email_clash message, whatever
                    // the cause.
                    Toast.makeText(getApplicationContext(), R.string.account_email_clash, Toast.LENGTH_LONG).show();
                }
                // Runs for every outcome, after the branch's own hideProgress call on most paths.
                // On the new-user path it hides the progress before the Firestore write has
                // finished.
                hideProgress();
            }
        });
    }

    /**
     * Builds one page per entry of the images array. destroyItem and isViewFromObject cast page
     * objects to LinearLayout, so the root of pager_item must be a LinearLayout.
     */
    public class CustomPagerAdapter extends PagerAdapter {
        public Context context;
        public final LayoutInflater inflater;

        public CustomPagerAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = inflater.inflate(R.layout.pager_item, container, false);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.image_PagerItem);
            // position ranges from 0 to getCount() - 1, so it always indexes inside images.
            imageView.setImageResource(images[position]);

            // The page is added to the container here and returned as its own key, which
            // isViewFromObject compares by identity.
            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added, using the key ViewPager passed
            // back.
            container.removeView((LinearLayout) object);
        }

        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((LinearLayout) object);
        }
    }


}
