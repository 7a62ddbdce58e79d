/*
 * Contract for a view walk: iterateViews visits views through a Callback, and getViewState
 * describes one view as JSON.
 */
package com.iab.omid.library.startapp.c;

import android.view.View;

import org.json.JSONObject;

public interface ViewProcessor {

    void iterateViews(View view, JSONObject jSONObject, Callback callback, boolean sortByZ);

    JSONObject getViewState(View view);

    interface Callback {
    }
}
