/*
 * Turns incoming push notifications into system notifications. The notification body is parsed as
 * JSON for "code" and "msg". When parsing fails, code stays "1" and the raw body becomes the
 * message, so a plain-text body such as "hello" is still shown as "hello". Only code "1" posts a
 * notification that opens the alert activity with the message and code, and sends a "RECHARGE_HIT"
 * broadcast. Any other code, for example {"code":"0","msg":"x"}, produces nothing.
 */
package com.app.dcr;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        remoteMessage.getData();

        // Only the body of the notification payload is read.
        String jsonMsg = remoteMessage.getNotification().getBody();
        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());
        Log.d("MyFirebaseMsgService", "Notification Message Body: " + jsonMsg);
        showNotification(jsonMsg);
    }

    private void showNotification(String jsonMsg) {
        String code = "1";
        String message = jsonMsg;
        try {
            JSONObject obj = new JSONObject(jsonMsg);
            // When "code" parses but "msg" is missing, code keeps its parsed value and the message
            // stays the raw body.
            code = obj.getString("code");
            message = obj.getString("msg");
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        if (code.equalsIgnoreCase("1")) {
            Intent intent = new Intent(this, AlertActivity.class);
            intent.putExtra("message", message);
            intent.putExtra("code", code);
            // The truncated millisecond time gives each notification its own ID, and its own
            // request code, so each keeps its own PendingIntent and message. With FLAG_ONE_SHOT,
            // each PendingIntent can be fired only once.
            int notificationId = (int) System.currentTimeMillis();
            // The PendingIntent carries the message and code extras that the alert activity opens
            // with.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_ONE_SHOT);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // A new notification does not replace the previous one.
            notificationManager.notify(notificationId /* ID of notification */, notificationBuilder.build());
            // Sent after every notification posted here, for any receiver registered for that
            // action.
            sendBroadcast(new Intent("RECHARGE_HIT"));
        }
    }
}
