// Stands in for the ad SDK's object that the OMID SessionManager is built with and does not keep
package com.startapp.common.b;

public final class DeviceHolder {
}
