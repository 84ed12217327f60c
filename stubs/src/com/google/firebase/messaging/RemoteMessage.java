package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a Firebase message, which is not served here: a sender and a notification body.
 */
public class RemoteMessage {
    private final String from;
    private final Notification notification;

    public RemoteMessage(String from, String body) {
        this.from = from;
        this.notification = new Notification(body);
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        // Always empty, unlike Firebase's data payload.
        return new HashMap<>();
    }

    public Notification getNotification() {
        // Never null, unlike Firebase without a notification.
        return notification;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
