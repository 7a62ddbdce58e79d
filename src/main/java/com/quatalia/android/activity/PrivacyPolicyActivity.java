/*
 * Shows a web page inside a WebView, under a toolbar with a back icon and a progress bar that
 * tracks loading. onCreate configures the WebView and attaches the two inner clients, which share
 * the activity's progressBar: MyBrowser shows and resets it when a page starts and hides it when
 * the page finishes, while WebChromeClientDemo feeds it percentages in between. When the device is
 * offline, a toast is shown and the activity finishes instead of loading. The back key steps
 * through WebView history before leaving, while a toolbar home item closes the activity directly.
 */
package com.quatalia.android.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.quatalia.android.R;
import com.quatalia.android.utils.Utility;

public class PrivacyPolicyActivity extends BaseActivity {
    /**
     * Read by onBackPressed, so it must be assigned in onCreate before any back press can arrive.
     */
    public WebView webView;
    public Toolbar toolbar;
    public TextView toolbarTitle;

    /**
     * Written from both inner client classes through the outer instance; never null after
     * onCreate.
     */
    public ProgressBar progressBar;

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Walks back through pages opened inside the WebView; only when there is no history left
        // does the activity close.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        Window window = this.getWindow();

        // The status bar colour is only set on API 23 (M) and above; older devices keep the theme
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);

        webView = (WebView) findViewById(R.id.webView_BookingTab);

        // Must be set before loadUrl, otherwise link clicks and page events would not reach the
        // progress bar handling below.
        webView.setWebViewClient(new MyBrowser());

        webView.setWebChromeClient(new WebChromeClientDemo());

        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadsImagesAutomatically(true);


        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        // A scale of 1 percent is the smallest possible value, so together with the wide viewport
        // the page opens zoomed out as far as WebView allows.
        webView.setInitialScale(1);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);


        progressBar = (ProgressBar) findViewById(R.id.prgBar_BookingTab);
        if (!Utility.isOnline(this)) {
            Toast.makeText(this, getResources().getString(R.string.please_connect_internet), Toast.LENGTH_SHORT).show();
            // finish() does not end onCreate, so the toolbar setup below still runs before the
            // activity closes.
            this.finish();
        } else {
            progressBar.setVisibility(View.VISIBLE);
            webView.loadUrl("https://privacy-policy.example/home");

        }
        setupToolbar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.icon_dr_back);
        toolbarTitle.setText(R.string.privacy_policy);


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);


        }

    }

    public class WebChromeClientDemo extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress runs from 0 to 100 and maps directly onto the bar.
            PrivacyPolicyActivity.this.progressBar.setProgress(newProgress);
        }
    }

    public class MyBrowser extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            PrivacyPolicyActivity.this.progressBar.setVisibility(View.GONE);
            // Set after hiding so the bar reads full if another page start makes it visible again
            // before onPageStarted resets it.
            PrivacyPolicyActivity.this.progressBar.setProgress(100);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            PrivacyPolicyActivity.this.progressBar.setVisibility(View.VISIBLE);
            // Resets the bar to 0 so a new page does not start from the previous page's 100.
            PrivacyPolicyActivity.this.progressBar.setProgress(0);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            PrivacyPolicyActivity.this.progressBar.setVisibility(View.VISIBLE);
            // Each link is loaded in this same WebView, and returning true tells WebView the load
            // is already handled, so no outside browser is opened.
            view.loadUrl(url);
            return true;
        }
    }


}
