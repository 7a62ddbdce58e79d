/*
 * Opens the app rules page inside a WebView and keeps a progress bar in step with loading. It
 * first checks connectivity; with no network it shows a toast and closes, and otherwise it starts
 * the load. Both nested clients drive the shared progressBar field: MyBrowser shows and hides it
 * at page start and end, and WebChromeClientDemo feeds it the percentage in between. The back key
 * first walks back through the WebView's history and only closes the screen when there is none
 * left.
 */
package com.quatalia.android.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.quatalia.android.R;
import com.quatalia.android.utils.Utility;

/**
 * Shows the app rules page in a WebView.
 */

public class AppRulesActivity extends BaseActivity {

    public WebView webView;
    public TextView toolbarTitle;
    public ProgressBar progressBar;
    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);


        Window window = this.getWindow();
        // The status bar colour is only set on API 23 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView)findViewById(R.id.toolbarTitle);



        webView = (WebView) findViewById(R.id.webView_BookingTab);
        webView.setWebViewClient(new AppRulesActivity.MyBrowser());
        webView.setWebChromeClient(new AppRulesActivity.WebChromeClientDemo());
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // A wide viewport together with the smallest initial scale makes the page open zoomed out
        // to its full width.
        webView.getSettings().setUseWideViewPort(true);
        webView.setInitialScale(1);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        progressBar = (ProgressBar) findViewById(R.id.prgBar_BookingTab);


        if (!Utility.isNetworkAvailable(AppRulesActivity.this)) {
            Toast.makeText(AppRulesActivity.this, getResources().getString(R.string.please_connect_internet), Toast.LENGTH_SHORT).show();
            // finish() does not end onCreate, so the toolbar setup below still runs before the
            // activity closes.
            finish();
        } else {
            progressBar.setVisibility(View.VISIBLE);
            webView.loadUrl("https://app-rules.example/home");
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.icon_dr_back);
        toolbarTitle.setText(R.string.app_rule);

    }

    public class MyBrowser extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            progressBar.setVisibility(View.GONE);
            progressBar.setProgress(100);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
        }

        /**
         * Every link is loaded inside this same WebView, and returning true stops the system from
         * handing it to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            progressBar.setVisibility(View.VISIBLE);
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * Passes the WebView's loading progress, 0 to 100, straight to the progress bar.
     */
    public class WebChromeClientDemo extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            progressBar.setProgress(newProgress);

        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * For example, after following two links, two presses step back through those pages and a
     * third closes the activity.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The toolbar Up arrow follows the same history-first path as the back key.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home item closes the activity at once, without stepping back through page history.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
