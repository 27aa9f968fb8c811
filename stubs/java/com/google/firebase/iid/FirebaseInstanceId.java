// Stand-in for Firebase Instance ID (firebase-iid, not served by Maven Central): com.google.firebase.iid.FirebaseInstanceId.
package com.google.firebase.iid;

import java.util.UUID;

/**
 * The token is made on first request and kept for the life of the process.
 */
public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private String token;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        return token;
    }
}
