package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase's messaging service, which is not served here: an intent whose extras
 * carry "from" and "body" is handed over as a received message.
 */
public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Any non-null intent becomes a message, its action unchecked, unlike Firebase.
            onMessageReceived(new RemoteMessage(intent.getStringExtra("from"), intent.getStringExtra("body")));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
