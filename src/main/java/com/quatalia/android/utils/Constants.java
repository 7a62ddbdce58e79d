/*
 * The API server's paths, appended to WebClient.apiBaseUrl, and the value restore that
 * LBViewFragment runs before it builds its URL.
 */
package com.quatalia.android.utils;

import android.content.Context;

public class Constants {

    /**
     * Gives back value when it is set, else fallback.
     */
    public static String restoreValue(Context context, String value, String fallback) {
        return value == null || value.isEmpty() ? fallback : value;
    }

    /**
     * Paths relative to WebClient.apiBaseUrl. The ones that no screen requests stay unset.
     */
    public static class Url {
        public static String campaignList = "campaign_list";
        public static String blockList = "block_list";
        public static String leaderboard = "leaderboard";
        public static String api, campaign, campaignDetail, campaignActive, completedCampaign,
                completedCampaignDetail, appliedCampaign, appliedCampaignDetail, profile,
                myTransaction, requestSpotCampaign, internetStrength, internetStrengthDetails,
                redeemsPoint, redeemsList, bankDetail;
    }
}
