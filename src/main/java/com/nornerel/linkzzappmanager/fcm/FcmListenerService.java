/*
 * Receives Firebase Cloud Messaging callbacks and only logs them: each incoming message is kept in
 * a field, its sender, notification body and click action are written through LogManager, and each
 * new registration token is logged.
 */
package com.nornerel.linkzzappmanager.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.nornerel.linkzzappmanager.manager.LogManager;

public class FcmListenerService extends FirebaseMessagingService {

    RemoteMessage remoteMessage;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        this.remoteMessage = remoteMessage;

        String from = remoteMessage.getFrom();
        remoteMessage.getData();

        // Data-only messages carry no notification part, so this check avoids reading the body
        // from null.
        if (remoteMessage.getNotification() != null) {
            LogManager.ShowLog(LogManager.FCM, "received notification body: " + remoteMessage.getNotification().getBody()
                    + "\n" + remoteMessage.getNotification().getClickAction());
        }

        LogManager.ShowLog(LogManager.FCM, "received fcm message " + remoteMessage.toString() + "_" + from);

    }

    @Override
    public void onNewToken(String token) {
        LogManager.ShowLog(LogManager.FCM, "new token: " + token);
    }
}
