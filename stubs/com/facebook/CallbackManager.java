// Stand-in for the Facebook SDK (a sign-in service, not rebuilt): login answers through the callback
// registered for it, once the host returns the login screen's result, as the user that system property
// facebook.user names (token derived from it), cancelled when unset, or FacebookException when
// property facebook.error is set; graph requests and shares answer from the logged-in user.
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

/** Hands the activity results of the SDK's screens to the callbacks registered for them. */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
