/*
 * Keeps one Context in a shared static instance; the field stays null until a caller assigns it.
 */
package com.iab.omid.library.startapp.b;

import android.annotation.SuppressLint;
import android.content.Context;

public final class ContextHolder {
    @SuppressLint({})
    public static ContextHolder instance = new ContextHolder();
    public Context context;

}
