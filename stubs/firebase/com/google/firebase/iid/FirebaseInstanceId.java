package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase Cloud Messaging's instance id, which needs Google's servers: it hands out
 * one random token per install (per process here), with just the two members the app calls.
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

    public String getToken() {
        return token;
    }
}
