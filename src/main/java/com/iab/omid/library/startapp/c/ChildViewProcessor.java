/*
 * Visits the direct children of a ViewGroup through a TreeWalker callback, passing itself as the
 * processor for each child so the walk recurses. It also reports a view's on-screen rectangle as
 * JSON. A view that is not a ViewGroup has no children to visit. The location array a is shared by
 * every getViewState call on one instance.
 */
package com.iab.omid.library.startapp.c;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class ChildViewProcessor implements ViewProcessor {
    public final int[] a = new int[2];

    // Walks the direct children, grouped by ascending Z when sortByZ is set
    @Override
    public final void iterateViews(View view, JSONObject jSONObject, ViewProcessor.Callback callback, boolean sortByZ) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            if (sortByZ) {
                // Children with equal Z share one list in child-index order; Z values 2, 0, 2
                // visit the second child, then the first and the third.
                HashMap<Float, List<View>> hashMap = new HashMap<>();
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    View childAt = viewGroup.getChildAt(i);
                    List<View> list = hashMap.get(childAt.getZ());
                    if (list == null) {
                        list = new ArrayList<>();
                        hashMap.put(childAt.getZ(), list);
                    }
                    list.add(childAt);
                }
                ArrayList arrayList = new ArrayList(hashMap.keySet());
                // Float keys sort in ascending numeric order.
                Collections.sort(arrayList);
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    Iterator it2 = hashMap.get((Float) it.next()).iterator();
                    while (it2.hasNext()) {
                        ((com.iab.omid.library.startapp.walking.TreeWalker) callback).visit((View) it2.next(), this, jSONObject);
                    }
                }
                return;
            }
            // Without sorting, children are visited in child-index order.
            for (int i2 = 0; i2 < viewGroup.getChildCount(); i2++) {
                View childAt2 = viewGroup.getChildAt(i2);
                ((com.iab.omid.library.startapp.walking.TreeWalker) callback).visit(childAt2, this, jSONObject);
            }

        }
    }

    @Override
    public final JSONObject getViewState(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        // Fills a with the view's screen x and y; the size comes from its width and height.
        view.getLocationOnScreen(this.a);
        return com.iab.omid.library.startapp.d.ViewStateUtil.getViewState(this.a[0], this.a[1], width, height);
    }

}
