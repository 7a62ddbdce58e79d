/*
 * Holds the API key id, secret and base URL as mutable static strings shared by the whole app.
 */
package com.quatalia.android;

public class WebClient {

    public static String apiKeyId = "YOUR_API_KEY_ID";
    public static String apiSecret = "";
    public static String apiBaseUrl = "";

}
