/*
 * Holds one shared pair of ad session lists: every session, and the running ones. The getters wrap
 * each list in an unmodifiable view, so later changes to a list show through, but a caller cannot
 * add or remove through the view.
 */
package com.iab.omid.library.startapp.b;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public final class AdSessionRegistry {

    public static AdSessionRegistry instance = new AdSessionRegistry();

    public final ArrayList<com.iab.omid.library.startapp.adsession.AdSession> adSessions = new ArrayList<>();
    public final ArrayList<com.iab.omid.library.startapp.adsession.AdSession> runningAdSessions = new ArrayList<>();


    public final Collection<com.iab.omid.library.startapp.adsession.AdSession> getAdSessions() {
        return Collections.unmodifiableCollection(this.adSessions);
    }

    public final Collection<com.iab.omid.library.startapp.adsession.AdSession> getRunningAdSessions() {
        return Collections.unmodifiableCollection(this.runningAdSessions);
    }


    /**
     * An empty running list gives false, even when adSessions still holds sessions.
     */
    public final boolean hasRunningAdSessions() {
        return this.runningAdSessions.size() > 0;
    }


}
