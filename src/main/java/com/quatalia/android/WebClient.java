/*
 * Holds the API key id, secret and base URL as mutable static strings shared by the whole app.
 * MyApplication sets apiBaseUrl from the api_base_url setting when the app starts.
 */
package com.quatalia.android;

public class WebClient {

    public static String apiKeyId = "YOUR_API_KEY_ID";
    public static String apiSecret = "";
    public static String apiBaseUrl = "";

}
