// Stands in for google-api-client-android's GooglePlayServicesAvailabilityIOException: an
// IOException whose cause is the play-services exception holding the connection status code
package com.google.api.client.googleapis.extensions.android.gms.auth;

import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;

public class GooglePlayServicesAvailabilityIOException extends UserRecoverableAuthIOException {

    public GooglePlayServicesAvailabilityIOException(GooglePlayServicesAvailabilityException cause) {
        super(cause);
    }

    @Override
    public GooglePlayServicesAvailabilityException getCause() {
        return (GooglePlayServicesAvailabilityException) super.getCause();
    }
}
