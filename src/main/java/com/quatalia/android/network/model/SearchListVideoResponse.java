/*
 * A video search response; GetViewListFirstAdapter lists its items.
 */
package com.quatalia.android.network.model;

public class SearchListVideoResponse {

    public static class Item {
    }
}
