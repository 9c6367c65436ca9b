// Stand-in for Firebase's instance id (com.google.firebase:firebase-iid is not served; a push
// service is not rebuilt): one id per install, made anew after a delete.
package com.google.firebase.iid;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private String id;

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public synchronized String getInstanceId() {
        if (id == null) {
            id = UUID.randomUUID().toString();
        }
        return id;
    }

    /**
     * Only forgets the local id, with no network call as Firebase makes.
     */
    public synchronized void deleteInstanceId() throws IOException {
        id = null;
    }
}
