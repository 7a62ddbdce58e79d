package com.iab.omid.library.startapp.b;

import android.annotation.SuppressLint;
import android.content.Context;

public final class c_2 {
    @SuppressLint({})
    public static c_2 a = new c_2();
    public Context b;

}
