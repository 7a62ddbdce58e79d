package com.iab.omid.library.startapp.b;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public final class a_2 {

    public static a_2 a = new a_2();

    public final ArrayList<com.iab.omid.library.startapp.adsession.b_2> b = new ArrayList<>();
    public final ArrayList<com.iab.omid.library.startapp.adsession.b_2> c = new ArrayList<>();


    /**
     * These views cannot be modified but are backed by the lists, so later adds show through.
     * Iterating while a list changes may throw ConcurrentModificationException.
     */
    public final Collection<com.iab.omid.library.startapp.adsession.b_2> a() {
        return Collections.unmodifiableCollection(this.b);
    }

    public final Collection<com.iab.omid.library.startapp.adsession.b_2> b() {
        return Collections.unmodifiableCollection(this.c);
    }


    public final boolean c() {
        return this.c.size() > 0;
    }


}
