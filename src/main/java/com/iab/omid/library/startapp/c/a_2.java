package com.iab.omid.library.startapp.c;

import android.view.View;

import org.json.JSONObject;

public interface a_2 {

    /**
     * Visits views through callback; sortByZ asks for ascending-Z order.
     */
    void b(View view, JSONObject jSONObject, a_3 callback, boolean sortByZ);

    JSONObject a(View view);

    interface a_3 {
    }
}
