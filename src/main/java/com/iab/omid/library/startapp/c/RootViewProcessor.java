/*
 * Starts a view walk from the window roots of running ad sessions. An ad view adds its root view
 * once if it is attached, shown and not hidden by a zero alpha on itself or any parent. Each root
 * is then passed to the TreeWalker with the child processor, so the walk continues below it. Roots
 * are visited in ascending Z order, and the root level reports an all-zero rectangle.
 */
package com.iab.omid.library.startapp.c;

import android.view.View;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;

import org.json.JSONObject;

public final class RootViewProcessor implements ViewProcessor {

    /**
     * The walker gets this processor for each root, so the roots' descendants are walked with it.
     */
    public final ViewProcessor childViewProcessor;

    public RootViewProcessor(ViewProcessor childViewProcessor){
        this.childViewProcessor = childViewProcessor;
    }

    // Walks the root views of visible running ad sessions, ordered by ascending Z
    @Override
    public final void iterateViews(View view, JSONObject jSONObject, ViewProcessor.Callback callback, boolean sortByZ)
    {
        ArrayList<View> arrayList = new ArrayList<>();
        com.iab.omid.library.startapp.b.AdSessionRegistry registry = com.iab.omid.library.startapp.b.AdSessionRegistry.instance;
        if (registry != null) {
            Collection<com.iab.omid.library.startapp.adsession.AdSession> sessions = registry.getRunningAdSessions();
            // Sized 2n+3 for n sessions; identity keys compare by reference, so one root reached
            // from several ad views is added once.
            IdentityHashMap<View, View> identityHashMap = new IdentityHashMap<>((sessions.size() << 1) + 3);
            for (com.iab.omid.library.startapp.adsession.AdSession adSession : sessions) {
                View adView = adSession.getAdView();
                if (adView != null) {
                    boolean isShow = false;
                    if (adView.isAttachedToWindow() && adView.isShown()) {
                        // Visible only if no view up the parent chain is fully transparent
                        View view2 = adView;
                        while (view2 != null && view2.getAlpha() != 0.0f) {
                            ViewParent parent = view2.getParent();
                            view2 = parent instanceof View ? (View) parent : null;
                        }
                        // view2 is null only if the loop climbed past the top with every alpha
                        // non-zero; stopping on a transparent view leaves it set.
                        isShow = view2 == null;
                    }
                    if (isShow) {
                        View rootView = adView.getRootView();
                        if (rootView != null && !identityHashMap.containsKey(rootView)) {
                            identityHashMap.put(rootView, rootView);
                            float z = rootView.getZ();
                            int size = arrayList.size();
                            // Insertion from the end places a root after every root whose Z is at
                            // or below its own, so equal Z keeps session order; Z values 0, 2 and
                            // then 1 give 0, 1, 2.
                            while (size > 0 && arrayList.get(size - 1).getZ() > z) {
                                size--;
                            }
                            arrayList.add(size, rootView);
                        }
                    }
                }
            }
        }
        // The callback must be a TreeWalker, or the cast throws.
        Iterator<View> it = arrayList.iterator();
        while (it.hasNext()) {
            View next = it.next();
            ((com.iab.omid.library.startapp.walking.TreeWalker) callback).visit(next, this.childViewProcessor, jSONObject);
        }

    }

    @Override
    public final JSONObject getViewState(View view) {
        // The root level has no rectangle of its own, so it reports zeros.
        return com.iab.omid.library.startapp.d.ViewStateUtil.getViewState(0, 0, 0, 0);
    }


}
