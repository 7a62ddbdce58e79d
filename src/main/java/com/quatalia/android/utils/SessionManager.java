/*
 * The sign-in session, in its own preferences file: the signed-in flag and the signed-in user's
 * details. A signed-out user is sent to SplashActivity in a new task.
 */
package com.quatalia.android.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.quatalia.android.activity.SplashActivity;
import com.quatalia.android.network.model.UserInfo;

public class SessionManager {
    private static final String KEY_LOGGED_IN = "IsLoggedIn";
    private final Context context;
    private final SharedPreferences preferences;

    public SessionManager(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("GoViewSession", Context.MODE_PRIVATE);
    }

    public void checkLogin() {
        if (!preferences.getBoolean(KEY_LOGGED_IN, false)) {
            openSplash();
        }
    }

    public void setLoggedIn(boolean loggedIn) {
        preferences.edit().putBoolean(KEY_LOGGED_IN, loggedIn).commit();
    }

    /**
     * Marks the session as started; saveUserInfo then stores its user.
     */
    public void startSession() {
        setLoggedIn(true);
    }

    /**
     * Drops the stored user details; the signed-in flag stays as it is.
     */
    public void clearData() {
        boolean loggedIn = preferences.getBoolean(KEY_LOGGED_IN, false);
        preferences.edit().clear().putBoolean(KEY_LOGGED_IN, loggedIn).commit();
    }

    public void saveUserInfo(UserInfo userInfo) {
        preferences.edit()
                .putString("userId", userInfo.userId)
                .putString("userName", userInfo.userName)
                .putString("userEmail", userInfo.userEmail)
                .putString("userProfile", userInfo.userProfile)
                .putString("userCoin", userInfo.userCoin)
                .putString("autoPlay", userInfo.autoPlay)
                .putString("userAuth", userInfo.userAuth)
                .putString("refreshToken", userInfo.refreshToken)
                .putString("userRefreshToken", userInfo.userRefreshToken)
                .commit();
    }

    /**
     * Clears the whole session, the signed-in flag too, and returns to SplashActivity.
     */
    public void logoutUser() {
        preferences.edit().clear().commit();
        openSplash();
    }

    private void openSplash() {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
