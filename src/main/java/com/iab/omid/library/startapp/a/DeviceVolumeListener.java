package com.iab.omid.library.startapp.a;

/**
 * Callback type for DeviceVolumeObserver; DeviceVolumeObserver.notifyDeviceVolume() assumes the
 * instance is a SessionManager.
 */
public interface DeviceVolumeListener {
}
