package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase instance id, which is not served here: hands out a token made on this
 * device, kept for the life of the process.
 */
public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /**
     * Never null here, unlike Firebase's, which can return null.
     */
    public String getToken() {
        return token;
    }
}
