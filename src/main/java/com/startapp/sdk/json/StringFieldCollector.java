/*
 * Collects the value of one fixed key from each object in a JSON array and returns the list,
 * converted, as the only element of a new array; a missing key or non-object element ends the call
 * with JSONException.
 */
package com.startapp.sdk.json;

import com.startapp.sdk.adsbase.utils.StringDecoder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads one string field from every object of a JSONArray and wraps the processed list in a new array.
 */
public final class StringFieldCollector extends JsonArrayProcessor {
    /**
     * Decoded once at class load and shared by every call.
     */
    private static final String keyName = StringDecoder.decode(new int[]{101, -15, 2, 8, -10, 6, -2, -23, 19, 12, -8});

    @Override
    public final JSONArray collectStrings(JSONArray jsonArray) throws JSONException {
        JSONArray resultJsonArray = new JSONArray();
        List<String> interestingList = new ArrayList<>(jsonArray.length());
        for (int i = 0, arrayLength = jsonArray.length(); i < arrayLength; i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            if (jsonObject != null) {
                interestingList.add(jsonObject.getString(keyName));
            }
        }
        // The converted list goes in as a single element, so the result always has length one.
        resultJsonArray.put(com.iab.omid.library.startapp.JsonUtil.toJsonArray(interestingList));
        return resultJsonArray;
    }
}
