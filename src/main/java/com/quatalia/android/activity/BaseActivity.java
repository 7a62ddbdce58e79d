/*
 * Base of every screen: the shared loading dialog, the message toasts, the toolbar, the profile
 * photo address and the coin total read again from the stored preferences.
 */
package com.quatalia.android.activity;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import com.quatalia.android.utils.Utility;

import com.google.firebase.auth.FirebaseUser;
import com.quatalia.android.R;
import com.quatalia.android.utils.SharedPreferencesApp;

public class BaseActivity extends AppCompatActivity {

    /**
     * Shows the app's loading dialog; hideProgress, hideLoading and Utility.hideLoadingDialog dismiss
     * it.
     */
    public void showProgress() {
        Utility.showLoadingDialog(this);
    }

    public void hideProgress() {
        Utility.hideLoadingDialog();
    }

    public void showLoading() {
        Utility.showLoadingDialog(this);
    }

    public void hideLoading() {
        Utility.hideLoadingDialog();
    }

    public void showErrorMessage() {
        Toast.makeText(this, "Something went wrong! Please try again later!", Toast.LENGTH_SHORT).show();
    }

    public void showError() {
        showErrorMessage();
    }

    public void showSuccess() {
        Toast.makeText(this, "Saved successfully!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the stored coin total in the screen's tv_total_coin, where the screen has one.
     */
    public void refreshUserState() {
        TextView coinText = findViewById(R.id.tv_total_coin);
        if (coinText != null) {
            coinText.setText(new SharedPreferencesApp(this).preferences.getString("UserCoin", ""));
        }
    }

    /**
     * The address of the user's profile photo, or "" for an account without one.
     */
    public static String profileUrl(FirebaseUser user) {
        return user.getPhotoUrl() == null ? "" : user.getPhotoUrl().toString();
    }

    public void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    /**
     * The toolbar of a screen that its back icon closes; the title is the screen's own toolbarTitle.
     */
    public void setupBackToolbar(Toolbar toolbar) {
        setupToolbar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.icon_dr_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
