// Stands in for the OMID SDK's tree walker: while the app is in the foreground it walks the view
// trees of the running ad sessions, root views and children in ascending Z order
package com.iab.omid.library.startapp.walking;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import org.json.JSONObject;

public final class a_2 implements com.iab.omid.library.startapp.c.a_2.a_3 {

    public static final a_2 a = new a_2();
    // Runs the walks; null while the app is in the background
    public static Handler c;
    // One walk, then the next one after a pause
    public static final Runnable e = new Runnable() {
        public final void run() {
            a.d();
            if (c != null) {
                c.postDelayed(this, 200);
            }
        }
    };

    // The tree the last walk built
    public JSONObject f;
    private final com.iab.omid.library.startapp.c.b_2 g =
            new com.iab.omid.library.startapp.c.b_2(new com.iab.omid.library.startapp.c.c_2());

    // Starts walking on the main thread
    public static void b() {
        if (c == null) {
            c = new Handler(Looper.getMainLooper());
            c.post(e);
        }
    }

    // Walks from the root views of the visible running sessions down
    public final void d() {
        JSONObject tree = g.a(null);
        g.b(null, tree, this, true);
        f = tree;
    }

    // Adds the view's rectangle to its parent's children, then walks the view's own children
    public final void a(View view, com.iab.omid.library.startapp.c.a_2 walker, JSONObject parent) {
        JSONObject state = walker.a(view);
        parent.optJSONArray("childViews").put(state);
        walker.b(view, state, this, true);
    }
}
