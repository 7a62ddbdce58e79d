// Stands in for the OMID SDK's tree walker: while the app is in the foreground it walks the view
// trees of the running ad sessions, root views and children in ascending Z order
package com.iab.omid.library.startapp.walking;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.iab.omid.library.startapp.c.ChildViewProcessor;
import com.iab.omid.library.startapp.c.RootViewProcessor;
import com.iab.omid.library.startapp.c.ViewProcessor;

import org.json.JSONObject;

public final class TreeWalker implements ViewProcessor.Callback {

    public static final TreeWalker instance = new TreeWalker();
    // Runs the walks; null while the app is in the background
    public static Handler handler;
    // One walk, then the next one after a pause
    public static final Runnable walkRunnable = new Runnable() {
        public final void run() {
            instance.walk();
            if (handler != null) {
                handler.postDelayed(this, 200);
            }
        }
    };

    // The tree the last walk built
    public JSONObject tree;
    private final RootViewProcessor rootViewProcessor = new RootViewProcessor(new ChildViewProcessor());

    // Starts walking on the main thread
    public static void start() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
            handler.post(walkRunnable);
        }
    }

    // Walks from the root views of the visible running sessions down
    public final void walk() {
        JSONObject tree = rootViewProcessor.getViewState(null);
        rootViewProcessor.iterateViews(null, tree, this, true);
        this.tree = tree;
    }

    // Adds the view's rectangle to its parent's children, then walks the view's own children
    public final void visit(View view, ViewProcessor processor, JSONObject parent) {
        JSONObject state = processor.getViewState(view);
        parent.optJSONArray("childViews").put(state);
        processor.iterateViews(view, state, this, true);
    }
}
