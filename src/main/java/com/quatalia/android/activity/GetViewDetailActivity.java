/*
 * Lets a signed-in user order views for one video, prices them at ten coins per view, and records
 * the order as a Firestore campaign. onCreate reads the video's details from the intent extras and
 * the coin balance from shared preferences, and a text watcher keeps coinCost in step with the
 * typed view count. onClick checks that cost against the stored balance, the campaign counter and
 * the minimum order, then calls createCampaign. createCampaign writes the campaign document first
 * and only then deducts the coins from the user's document; the local balance is updated only when
 * both writes succeed, and the campaign is deleted if the deduction fails.
 */
package com.quatalia.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.quatalia.android.MyApplication;
import com.quatalia.android.R;
import com.quatalia.android.utils.SessionManager;
import com.quatalia.android.utils.SharedPreferencesApp;
import com.startapp.sdk.adsbase.StartAppAd;

import java.util.HashMap;
import java.util.Map;

public class GetViewDetailActivity extends BaseActivity implements View.OnClickListener {

    public String tag = GetViewDetailActivity.class.getSimpleName();
    /**
     * Taken once when the activity object is built, so every write below goes through the same
     * Firestore instance.
     */
    public FirebaseFirestore firestore = FirebaseFirestore.getInstance();
    public FirebaseAuth firebaseAuth;
    public FirebaseUser currentUser;
    public String channelId, title, thumbnailUrl, videoUrl;
    public EditText viewCountInput;
    public TextView titleView, channelIdView, totalCoinPriceView;
    public Button saveButton;
    public ImageView profileImage;
    public TextView totalCoinView;
    public SharedPreferencesApp sharedPrefs;
    /**
     * Kept up to date by the text watcher; 0 means there is no valid order, and onClick ignores
     * the save button in that case.
     */
    public int coinCost = 0;
    /**
     * Balance the new total is worked out from. It starts from preferences in onCreate and is
     * refreshed in onClick before each campaign.
     */
    public int userCoin;
    public SessionManager sessionManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_views_detail);

        sessionManager = new SessionManager(getApplicationContext());
        sessionManager.checkLogin();
        sharedPrefs = new SharedPreferencesApp(this);

        //Set send coin label
        final TextView toolBarTitle = (TextView) findViewById(R.id.toolbarTitle);
        toolBarTitle.setText(R.string.lb_view);

        //Initialized view
        final Toolbar toolbar = findViewById(R.id.toolbar);
        profileImage = findViewById(R.id.profile_image);
        titleView = findViewById(R.id.tv_title);
        channelIdView = findViewById(R.id.tv_channel_id);
        saveButton = findViewById(R.id.btn_save);
        viewCountInput = findViewById(R.id.ed_input_view);
        totalCoinPriceView = findViewById(R.id.tv_view_totalcoin);

        saveButton.setOnClickListener(this);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        toolbar.setNavigationIcon(R.drawable.icon_dr_back);
        totalCoinView = (TextView) findViewById(R.id.tv_total_coin);
        // The shown text falls back to an empty string, but the parsed value falls back to "0", so
        // with no stored balance the view is blank and userCoin is 0.
        totalCoinView.setText(sharedPrefs.preferences.getString("UserCoin", ""));
        userCoin = Integer.parseInt(sharedPrefs.preferences.getString("UserCoin", "0"));

        //Get Data from Last Activity
        Intent intent = getIntent();
        // These keys match the ones GetViewsFirstActivity puts in its intent. "VideoUrl" carries
        // the video id, not a full link. getExtras() must be non-null here.
        channelId = intent.getExtras().getString("ChannelId");
        title = intent.getExtras().getString("Title");
        thumbnailUrl = intent.getExtras().getString("Thumbnails");
        videoUrl = intent.getExtras().getString("VideoUrl");

        titleView.setText(title);
        channelIdView.setText("Id : " + channelId);

        // The placeholder shows until Glide finishes loading the thumbnail into the image view.
        Glide.with(this).load(thumbnailUrl).apply(new RequestOptions().placeholder(R.drawable.image_placeholder)).into(profileImage);

        viewCountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field resets the cost to 0. Otherwise the trimmed text is parsed, e.g.
                // "50" gives 50 views × 10 = 500 coins.
                if (!viewCountInput.getText().toString().isEmpty()) {
                    int number = Integer.parseInt(viewCountInput.getText().toString().trim());
                    // Orders are capped at 1000 views, so the highest cost is 10000 coins.
                    // Anything above the cap sets the cost to 0, which makes the save button do
                    // nothing.
                    if (number <= 1000) {
                        coinCost = number * 10;
                        totalCoinPriceView.setText(String.valueOf(coinCost) + " Coins");
                    } else {
                        coinCost = 0;
                        totalCoinPriceView.setText("Invalid Number");
                    }
                } else {
                    totalCoinPriceView.setText("0 Coins");
                    coinCost = 0;
                }

            }
        });

        firebaseAuth = FirebaseAuth.getInstance();
        currentUser = firebaseAuth.getCurrentUser();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_save) {
            // A zero cost (empty field, over the cap, or "0" typed) ends the click with no
            // message.
            if (coinCost != 0) {
                int totalCoin = 0;

                // An empty stored balance counts as 0, so any positive cost is more than it and
                // the click stops at the next check.
                if (sharedPrefs.preferences.getString("UserCoin", "").equalsIgnoreCase("")) {
                    totalCoin = 0;
                } else {
                    totalCoin = Integer.parseInt(sharedPrefs.preferences.getString("UserCoin", ""));
                }

                // When the balance is too small, the click returns without showing anything to the
                // user.
                if (coinCost > totalCoin) {
                    return;
                } else {
                    // The new balance is worked out from the balance stored now
                    userCoin = totalCoin;
                    // Counts the campaigns made through this screen; the counter is raised only
                    // after a campaign and its coin deduction both succeed.
                    if (MyApplication.launchCount >= 3) {
                        Toast.makeText(v.getContext(), getResources().getString(R.string.maximum_campaign_alert), Toast.LENGTH_SHORT).show();
                    } else {
                        // coinCost / 10 gives back the view count, and the order must be at least
                        // 5 views. For example, 5 views costs 50 coins, 50 / 10 = 5 > 4, so it
                        // goes ahead; 4 views costs 40 coins, 40 / 10 = 4, so it gets the minimum
                        // message.
                        if (coinCost / 10 > 4) {
                            try {
                                createCampaign(title, videoUrl, thumbnailUrl, coinCost ,(coinCost) / 10);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(this, getResources().getString(R.string.minimum_view_champaign), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } else {
                return;
            }
        }
    }

    /**
     * Writes the campaign and then deducts coinCost from the user's balance. The progress
     * indicator is shown first and hidden in the callbacks; nothing is written without a signed-in
     * user.
     */
    public final void createCampaign(String campaignName, String campaignUrl, String thumbnail,int coinCost ,int viewCount) {
        showProgress();
        if (currentUser != null) {
            Map<String, Object> campaign = new HashMap<>();

            // document() creates a reference with a random id on the device without writing
            // anything. That id is stored inside the document as a field and also used as the
            // document key below.
            DocumentReference campaignRef = firestore.collection("campaign").document();
            String campaignId = campaignRef.getId();

            campaign.put("campaignId", campaignId);
            campaign.put("userId", currentUser.getUid().toString());
            campaign.put("campaignTitle", campaignName);
            campaign.put("campaignUrl", campaignUrl);
            campaign.put("campaignImageUrl", thumbnail);
            // The price and counts are stored as strings, while the user's balance below is stored
            // as a number.
            campaign.put("campaignPrice", String.valueOf(coinCost));
            campaign.put("campaignCount", String.valueOf(viewCount));
            campaign.put("campaignCompletedCount", "0");
            campaign.put("campaignType", "2");
            campaign.put("campaignIsTop", "0");
            campaign.put("campaignIsActive", "0");
            // Both timestamps are filled in by the Firestore server when the write lands, not from
            // the device clock.
            campaign.put("campaignCreated", FieldValue.serverTimestamp());
            campaign.put("campaignUpdated", FieldValue.serverTimestamp());

            // Add a new document with a generated ID
            firestore.collection("campaign").document(campaignId).set(campaign).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    // Progress is hidden as soon as the campaign write succeeds, before the coin
                    // update finishes.
                    hideProgress();

                    //Update coin in profile
                    int totalUserCoin = userCoin - coinCost;
                    DocumentReference userRef;

                    if (currentUser != null) {
                        userRef = firestore.collection("users").document(currentUser.getUid());
                        Map<String, Object> coinUpdate = new HashMap<>();
                        coinUpdate.put("user_coin", totalUserCoin);
                        coinUpdate.put("user_updated", FieldValue.serverTimestamp());
                        userRef.update(coinUpdate).addOnSuccessListener(new OnSuccessListener<Void>() {
                            public void onSuccess(Void bVoid) {

                                // Raised only here, after both writes succeed, so failed attempts
                                // do not count toward the limit checked in onClick.
                                MyApplication.launchCount += 1;

                                showSuccess();

                                totalCoinView.setText("" + totalUserCoin);

                                // Keeps the locally stored balance the same as the one written to
                                // Firestore; commit() writes the change synchronously.
                                sharedPrefs.editor.putString("UserCoin", totalUserCoin + "");
                                sharedPrefs.editor.commit();

                                AlertDialog.Builder builder = new AlertDialog.Builder(GetViewDetailActivity.this);

                                builder.setMessage("YouTube takes 24 hours of time to update views generated from other apps than YouTube itself. Please be patience and wait for 24 hours to update your views on YouTube.");
                                // The dialog cannot be dismissed with back or an outside tap, so
                                // only OK closes it. OK closes this screen and then shows an ad.
                                builder.setCancelable(false);
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                        StartAppAd.showAd(GetViewDetailActivity.this);
                                    }
                                });

                                builder.create().show();

                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                // No coins were taken, so the campaign goes too
                                firestore.collection("campaign").document(campaignId).delete();
                                showError();
                                hideProgress();
                            }
                        });
                    }
                }
            })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // A failed campaign write leaves nothing to undo, because no coins
                            // have been deducted yet.
                            showError();
                            hideProgress();
                        }
                    });
        }
    }
}
