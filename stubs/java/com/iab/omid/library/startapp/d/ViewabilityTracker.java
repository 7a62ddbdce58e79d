// Stands in for the OMID SDK's object that the SessionManager is built with and does not keep
package com.iab.omid.library.startapp.d;

public final class ViewabilityTracker {
}
