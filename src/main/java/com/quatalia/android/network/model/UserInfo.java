/*
 * The signed-in user's details handed to SessionManager.saveUserInfo. A new user starts with 0
 * coins and autoplay off, as the Firestore user document does.
 */
package com.quatalia.android.network.model;

public class UserInfo {
    public String userId;
    public String userName;
    public String userEmail;
    public String userProfile;
    public String userCoin = "0";
    public String autoPlay = "0";
    public String userAuth;
    public String refreshToken;
    public String userRefreshToken;
}
