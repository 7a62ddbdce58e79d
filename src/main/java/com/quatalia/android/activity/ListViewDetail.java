/*
 * Detail screen for a campaign picked in the View tab or the watch-view list, passed as the
 * Serializable extra "bean". It shows the campaign's title, URL and image under the toolbar with
 * back and the coin total.
 */
package com.quatalia.android.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.quatalia.android.Bean.CampaignListBean;
import com.quatalia.android.R;
import com.squareup.picasso.Picasso;

import java.io.Serializable;

public class ListViewDetail extends BaseActivity {
    public Toolbar toolbar;
    public TextView titleText, urlText;
    public ImageView campaignImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_detail);

        TextView toolbarTitle = findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(R.string.view_videos);

        toolbar = findViewById(R.id.toolbar);
        titleText = findViewById(R.id.title_tv);
        urlText = findViewById(R.id.id_tv);
        campaignImage = findViewById(R.id.campaign_image);

        setupBackToolbar(toolbar);

        Serializable bean = getIntent().getSerializableExtra("bean");
        if (bean instanceof CampaignListBean) {
            CampaignListBean campaign = (CampaignListBean) bean;
            titleText.setText(campaign.getCampaignTitle());
            urlText.setText(campaign.getCampaignUrl());
            Picasso.get().load(campaign.getCampaignImageUrl()).placeholder(R.drawable.image_placeholder).into(campaignImage);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUserState();
    }
}
