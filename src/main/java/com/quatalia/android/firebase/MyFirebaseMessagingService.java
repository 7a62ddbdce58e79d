/*
 * Receives Firebase Cloud Messaging messages, passes each one to the base service, then reads the
 * "uId" entry from its data payload.
 */
package com.quatalia.android.firebase;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        String receiverUserId = remoteMessage.getData().get("uId");
    }
}
