// Stands in for the OMID SDK's view-state helper: a view's rectangle, with room for its children
package com.iab.omid.library.startapp.d;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ViewStateUtil {

    public static JSONObject getViewState(int x, int y, int width, int height) {
        JSONObject state = new JSONObject();
        try {
            state.put("x", x);
            state.put("y", y);
            state.put("width", width);
            state.put("height", height);
            state.put("childViews", new JSONArray());
        } catch (JSONException e) {
            // Only non-finite numbers are refused, and these are ints.
        }
        return state;
    }
}
