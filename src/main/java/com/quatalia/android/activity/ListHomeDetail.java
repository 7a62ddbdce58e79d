/*
 * Shows one campaign received as the "bean" intent extra. It displays the title, URL, image,
 * created date, progress toward the target count, finish status and campaign type, plus the user's
 * coin total from preferences. A vertical recycler of viewers gets an endless scroll listener.
 * Near the end of the list, the listener advances a page offset and calls loadMore, and onCreate
 * also calls loadMore once for the first page. The static cachedItems list is shared by every
 * instance and is cleared each time one is created.
 */
package com.quatalia.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quatalia.android.Bean.CampaignListBean;
import com.quatalia.android.R;
import com.quatalia.android.utils.EndlessRecyclerViewScrollListener;
import com.quatalia.android.utils.SharedPreferencesApp;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ListHomeDetail extends BaseActivity {
    public Toolbar toolbar;
    public CampaignListBean campaign;

    public TextView titleText, idText, createdDateText, finishedDateText, progressText, completedCountText, totalCountText, coinText;
    public TextView typeText;
    public ImageView campaignImage, progressImage;

    public ProgressBar progressBar;
    public RecyclerView viewersRecycler;
    public LinearLayoutManager layoutManager;

    /**
     * Gates the scroll listener: further pages are requested only while this is true.
     */
    public boolean loading = true;
    public int pageSize = 20;
    /**
     * An item offset rather than a page number. It grows by pageSize on each request, for example
     * 0, then 20, then 40.
     */
    public int currentPage = 0;
    /**
     * A load is triggered when the last visible position plus this value reaches the item count.
     * For example, with 20 items and the last visible position at 18, 20 <= 18 + 2 holds and a
     * load starts.
     */
    public int threshold = 2;

    /**
     * Being static, the list outlives any single activity and is shared by all instances, which is
     * why onCreate clears it.
     */
    public static List<Object> cachedItems = new ArrayList<>();
    public SharedPreferencesApp preferences;
    public EndlessRecyclerViewScrollListener scrollListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_detail);

        preferences = new SharedPreferencesApp(this);

        TextView toolbarTitle = findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(R.string.my_campaign);

        toolbar = findViewById(R.id.toolbar);

        this.titleText = findViewById(R.id.title_tv);
        this.idText = findViewById(R.id.id_tv);
        this.createdDateText = findViewById(R.id.created_date_tv);
        this.finishedDateText = findViewById(R.id.finished_date_tv);
        this.progressText = findViewById(R.id.campaign_progress_tv);
        this.completedCountText = findViewById(R.id.campaign_completed_count_tv);
        this.totalCountText = findViewById(R.id.campaign_total_count_tv);
        this.typeText = findViewById(R.id.campaign_type_tv);

        this.campaignImage = findViewById(R.id.campaign_image);
        this.progressImage = findViewById(R.id.img_progress);

        this.progressBar = findViewById(R.id.progress_bar_total);

        viewersRecycler = findViewById(R.id.recycle_viewers);
        // vertical orientation, not reversed
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        viewersRecycler.setLayoutManager(layoutManager);
        if (cachedItems != null) {
            cachedItems.clear();
        }

        coinText = findViewById(R.id.tv_total_coin);
        coinText.setText(preferences.sharedPreferences.getString("UserCoin", ""));

        // The page and count passed in are ignored. The decision uses the layout manager's live
        // count and this activity's own fields.
        scrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                if (loading && totalItemCount <= (lastVisibleItem + threshold)) {
                    loading = true;
                    currentPage += pageSize;
                    loadMore();
                }
            }
        };

        viewersRecycler.addOnScrollListener(scrollListener);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitle(R.string.my_campaign);
        toolbar.setNavigationIcon(R.drawable.icon_dr_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The intent must carry a CampaignListBean under "bean"; the lines below dereference it
        // without a null check.
        campaign = (CampaignListBean) getIntent().getSerializableExtra("bean");
        titleText.setText(campaign.getCampaignTitle());
        idText.setText(campaign.getCampaignUrl());

        // The placeholder drawable is shown until the remote image loads, and stays if the load
        // fails.
        RequestCreator imageUrl = Picasso.get()
                .load(campaign.getCampaignImageUrl());
        imageUrl.placeholder(R.drawable.image_placeholder);
        imageUrl.into(campaignImage, null);

        try {
            // The stored time is shown in the device's default time zone, on a 24-hour clock with
            // English month names. Without a stored time, the created-date text stays unchanged.
            Date theDate = campaign.getCampaignCreated();
            DateFormat df = new SimpleDateFormat("HH:mm dd MMM yyyy",  java.util.Locale.ENGLISH);
            String date = df.format(theDate);

            createdDateText.setText(date);
        } catch (Exception e) {
        }

        // Both counts are strings parsed as integers, and a non-numeric value throws out of
        // onCreate. The campaign counts as finished once the completed count meets or passes the
        // total, for example 50 of 50 or 52 of 50.
        if (Integer.parseInt(campaign.getCampaignCompletedCount()) >= Integer.parseInt(campaign.getCampaignCount())) {
            RequestCreator imageUrl1 = Picasso.get()
                    .load(R.drawable.icon_right_round);
            imageUrl1.placeholder(R.drawable.icon_right_round);
            imageUrl1.into(progressImage, null);

            progressText.setText(getResources().getString(R.string.finished));

            // The finish time is taken from the campaign's last update time, in the same format.
            // On failure the finished-date text keeps its layout value.
            try {
                Date theDate = campaign.getCampaignUpdated();
                DateFormat df = new SimpleDateFormat("HH:mm dd MMM yyyy",  java.util.Locale.ENGLISH);
                String date = df.format(theDate);

                finishedDateText.setText(date);
            } catch (Exception e) {

            }

        } else {
            RequestCreator imageUrl2 = Picasso.get()
                    .load(R.drawable.icon_process);
            imageUrl2.placeholder(R.drawable.icon_process);
            imageUrl2.into(progressImage, null);

            // While in progress, both the status text and the finished-date text show the
            // in-progress string.
            progressText.setText(getResources().getString(R.string.inprogress));
            finishedDateText.setText(getResources().getString(R.string.inprogress));
        }

        // The max is set before the progress because ProgressBar clamps progress to the current
        // max. With the default max of 100, setting progress 150 first would store 100 even after
        // the max became 200.
        progressBar.setMax(Integer.parseInt(campaign.getCampaignCount()));
        progressBar.setProgress(Integer.parseInt(campaign.getCampaignCompletedCount()));

        completedCountText.setText(campaign.getCampaignCompletedCount());
        totalCountText.setText(campaign.getCampaignCount());

        // Only type "1" is shown as a subscriber campaign; any other value is shown as views.
        if (campaign.getCampaignType().equals("1")) {
            typeText.setText(getResources().getString(R.string.home_subscriber));
        } else {
            typeText.setText(getResources().getString(R.string.home_views));
        }

        // Sets the gate open before the first request, so later scroll-triggered loads are
        // allowed.
        loading = true;
        loadMore();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the stored coin total so that a change made on another screen appears on
        // return.
        coinText.setText(preferences.sharedPreferences.getString("UserCoin", ""));
    }

    /**
     * Called once at the end of onCreate, and again by the scroll listener after currentPage has
     * advanced by pageSize.
     */
    public void loadMore() {
    }
}
