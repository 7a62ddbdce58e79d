/*
 * Buy coin screen, opened from the coin tab and the new-campaign screen. The app holds no purchase
 * flow, so it shows only the toolbar with back and the coin total, on the watch-view layout with
 * its list left empty.
 */
package com.quatalia.android.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.quatalia.android.R;

public class BuyCoinActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_view);

        TextView toolbarTitle = findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(R.string.tab4_title);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setupBackToolbar(toolbar);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUserState();
    }
}
