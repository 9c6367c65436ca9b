// Stand-in for Firebase Cloud Messaging's service (com.google.firebase:firebase-messaging is not
// served; a push service is not rebuilt): a plain Service whose callbacks whoever delivers a
// message or token calls.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
