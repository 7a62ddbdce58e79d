/*
 * The app's preferences file "GoView", the one ViewFragment also opens. preferences and
 * sharedPreferences name the same SharedPreferences; editor is its editor.
 */
package com.quatalia.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesApp {
    public final SharedPreferences preferences;
    public final SharedPreferences sharedPreferences;
    public final SharedPreferences.Editor editor;

    public SharedPreferencesApp(Context context) {
        preferences = context.getSharedPreferences("GoView", Context.MODE_PRIVATE);
        sharedPreferences = preferences;
        editor = preferences.edit();
    }
}
