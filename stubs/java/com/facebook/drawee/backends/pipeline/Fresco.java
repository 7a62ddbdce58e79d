// Stands in for Fresco, whose native set-up cannot run here; the app only initializes it
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {

    public static void initialize(Context context) {
    }
}
