/* Stand-in for the Facebook SDK (stubs/android/java, README "What stubs/ stands in for"). */
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

/**
 * Hands the activity results of the login and share screens to the callbacks registered for their
 * request codes. The host activity or fragment must forward its onActivityResult here.
 */
public interface CallbackManager {

    /** True when a callback was registered for the request code and has been called. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
