// Stands in for the ad SDK's base of the JSON array processors such as StringFieldCollector
package com.startapp.sdk.json;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class JsonArrayProcessor {

    public abstract JSONArray collectStrings(JSONArray jsonArray) throws JSONException;
}
