// Stands in for google-api-client-android's UserRecoverableAuthIOException: an IOException whose
// cause is the play-services exception holding the Intent that lets the user recover
package com.google.api.client.googleapis.extensions.android.gms.auth;

import com.google.android.gms.auth.UserRecoverableAuthException;

import java.io.IOException;

public class UserRecoverableAuthIOException extends IOException {

    public UserRecoverableAuthIOException(UserRecoverableAuthException cause) {
        super(cause);
    }

    @Override
    public UserRecoverableAuthException getCause() {
        return (UserRecoverableAuthException) super.getCause();
    }
}
