/*
 * The app's static helpers: network state checks, the Retrofit for the API, the font defaults and
 * the one loading dialog that screens show and dismiss.
 */
package com.quatalia.android.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.quatalia.android.R;
import com.quatalia.android.WebClient;

import java.lang.reflect.Field;

import retrofit2.Retrofit;

public class Utility {
    private static ProgressDialog loadingDialog;

    /**
     * Retrofit on the configured API base URL, WebClient.apiBaseUrl.
     */
    public static Retrofit apiRetrofit() {
        return new Retrofit.Builder().baseUrl(WebClient.apiBaseUrl).build();
    }

    /**
     * Puts the font asset in place of the Typeface default of that name, e.g. "DEFAULT". A platform
     * that refuses the change keeps its own default.
     */
    public static void setDefaultFont(Context context, String typefaceName, String assetPath) {
        try {
            Field field = Typeface.class.getDeclaredField(typefaceName);
            field.setAccessible(true);
            field.set(null, Typeface.createFromAsset(context.getAssets(), assetPath));
        } catch (Exception e) {
            Log.w("Utility", "Font default " + typefaceName + " not replaced", e);
        }
    }

    /**
     * Shows the loading dialog over the activity, dismissing one still shown.
     */
    public static void showLoadingDialog(Activity activity) {
        hideLoadingDialog();
        loadingDialog = new ProgressDialog(activity);
        loadingDialog.setMessage(activity.getString(R.string.please_wait));
        loadingDialog.show();
    }

    /**
     * Dismisses the loading dialog; nothing happens when none is shown.
     */
    public static void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /**
     * True when the active network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isOnline(Context context) {
        return isNetworkAvailable(context);
    }
}
