// Stand-in for Google Play services sign-in (a sign-in service, not rebuilt): signs in as the user that
// system property google.user names; with none set the sign-in ends cancelled (status 12501);
// property google.status forces another status code (e.g. 8, INTERNAL_ERROR).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static final int SIGN_IN_CANCELLED = 12501;

    /** The sign-in screen's intent; the host returns its result to the activity that started it. */
    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN).setPackage("com.google.android.gms");
    }

    /** The sign-in screen's answer: the user of google.user, cancelled when unset, or google.status. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String user = System.getProperty("google.user");
        String forced = System.getProperty("google.status");
        if (forced != null && !forced.isEmpty()) {
            return new GoogleSignInResult(null, new Status(Integer.parseInt(forced), "status " + forced));
        }
        if (user == null || user.isEmpty()) {
            return new GoogleSignInResult(null, new Status(SIGN_IN_CANCELLED, "SIGN_IN_CANCELLED"));
        }
        return new GoogleSignInResult(new GoogleSignInAccount(user), new Status(0, "SUCCESS"));
    }

    /** The stand-in keeps no signed-in session, so there is nothing to end. */
    public void signOut(GoogleApiClient client) {
    }
}
