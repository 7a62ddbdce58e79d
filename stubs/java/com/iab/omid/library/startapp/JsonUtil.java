// Stands in for the OMID SDK's JSON helper that StringFieldCollector uses
package com.iab.omid.library.startapp;

import org.json.JSONArray;

import java.util.List;

public final class JsonUtil {

    // The strings as a JSON array, in list order
    public static JSONArray toJsonArray(List<String> strings) {
        return new JSONArray(strings);
    }
}
