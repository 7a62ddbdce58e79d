/*
 * Tracks the device's music-stream volume for ad measurement. onChange runs on the Handler given
 * to the ContentObserver and recomputes the volume fraction. Only when the fraction differs from
 * the value kept in d does it store the new value and push it to the SessionManager callback and
 * to the state publisher of each running ad session.
 */
package com.iab.omid.library.startapp.a;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

import com.iab.omid.library.startapp.b.SessionManager;

public final  class DeviceVolumeObserver extends ContentObserver {

    public final Context a;
    public final AudioManager b;
    public final DeviceVolumeListener c;
    /**
     * Holds the last volume sent out. It starts at 0, so nothing is reported until the fraction
     * first leaves 0.
     */
    public float d;


    public DeviceVolumeObserver(Handler handler, Context context, com.iab.omid.library.startapp.d.AdSessionContext sessionContext, DeviceVolumeListener volumeCallback) {
        super(handler);
        this.a = context;
        this.b = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.c = volumeCallback;
    }

    // Music stream volume as a fraction of its maximum, 0 when muted or unavailable
    public final float readDeviceVolume()
    {
        int volume = b.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = b.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (maxVolume > 0 && volume > 0) {
            // For example, 7 of 15 gives about 0.467; the clamp caps a reported volume above the
            // maximum at 1.
            float volumeLevel = ((float) volume) / ((float) maxVolume);
            if (volumeLevel > 1.0f) {
                volumeLevel = 1.0f;
            }
            return volumeLevel;
        } else {
            return 0.0f;
        }
    }

    // Passes the current volume to the callback and to every running session
    public final void notifyDeviceVolume()
    {
        // Throws ClassCastException unless the callback is a SessionManager.
        SessionManager sessionManager = (SessionManager) this.c;
        float f = this.d;
        sessionManager.deviceVolume = f;
        if (sessionManager.adSessionRegistry == null) {
            // The registry is looked up once here and then kept on the manager.
            sessionManager.adSessionRegistry = com.iab.omid.library.startapp.b.AdSessionRegistry.instance;
        }

        for (com.iab.omid.library.startapp.adsession.AdSession adSession : sessionManager.adSessionRegistry.getRunningAdSessions()) {
            adSession.adSessionStatePublisher.publishDeviceVolume(f);
        }
    }

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        float readVolume = readDeviceVolume();
        // This is an exact float comparison, so an unchanged fraction triggers no update.
        if (readVolume != this.d) {
            // Update d before notifyDeviceVolume(), which reads it.
            this.d = readVolume;
            notifyDeviceVolume();
        }
    }
}
