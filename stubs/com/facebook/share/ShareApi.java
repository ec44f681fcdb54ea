// Stand-in for the Facebook SDK (a sign-in service, not rebuilt): login answers through the callback
// registered for it, once the host returns the login screen's result, as the user that system property
// facebook.user names (token derived from it), cancelled when unset, or FacebookException when
// property facebook.error is set; graph requests and shares answer from the logged-in user.
package com.facebook.share;

import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.SharePhotoContent;

/** Posts content as the logged-in user; the callback hears the result on the main thread. */
public final class ShareApi {
    private ShareApi() {
    }

    public static void share(final SharePhotoContent content, final FacebookCallback<Sharer.Result> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AccessToken token = AccessToken.getCurrentAccessToken();
                if (token == null) {
                    callback.onError(new FacebookException("Sharing requires a logged-in user."));
                } else {
                    callback.onSuccess(new Sharer.Result());
                }
            }
        });
    }
}
