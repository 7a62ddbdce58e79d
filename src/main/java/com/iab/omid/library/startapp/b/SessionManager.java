/*
 * Lazily created single instance that serves both as the device volume listener and as the app
 * state listener. getInstance builds it on the first call. deviceVolume holds the last fraction
 * pushed to it.
 */
package com.iab.omid.library.startapp.b;

public final class SessionManager implements com.iab.omid.library.startapp.a.DeviceVolumeListener, AppStateTracker.AppStateListener {

    public static SessionManager instance;
    public AdSessionRegistry adSessionRegistry;
    public com.iab.omid.library.startapp.a.DeviceVolumeObserver deviceVolumeObserver;
    /**
     * Last volume fraction pushed from a.DeviceVolumeObserver; it stays 0 until the first change.
     */
    public float deviceVolume = 0.0f;

public SessionManager(com.startapp.common.b.DeviceHolder deviceHolder, com.iab.omid.library.startapp.d.ViewabilityTracker viewabilityTracker)
{

}
    public static SessionManager getInstance() {
        // Only the first call builds the view tracker and device holder; every later call returns
        // that same instance.
        if (instance == null) {
            com.iab.omid.library.startapp.d.ViewabilityTracker viewabilityTracker = new com.iab.omid.library.startapp.d.ViewabilityTracker();
            com.startapp.common.b.DeviceHolder deviceHolder = new com.startapp.common.b.DeviceHolder();
            instance = new SessionManager(deviceHolder, viewabilityTracker);
        }
        return instance;
    }
}
