/* Stand-in for Firebase Cloud Messaging (stubs/android/java, README "What stubs/ stands in for"). */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * The device's push token: made at the first request and kept for the life of the process.
 */
public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private String mToken;

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** An already completed task with the token. */
    public synchronized Task<String> getToken() {
        if (mToken == null) {
            mToken = "stub-fcm-token-" + UUID.randomUUID();
        }
        return Tasks.forResult(mToken);
    }
}
