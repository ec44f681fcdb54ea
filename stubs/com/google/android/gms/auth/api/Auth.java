// Stand-in for Google Play services sign-in (a sign-in service, not rebuilt): signs in as the user that
// system property google.user names; with none set the sign-in ends cancelled (status 12501);
// property google.status forces another status code (e.g. 8, INTERNAL_ERROR).
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.common.api.Api;

public final class Auth {
    public static final Api GOOGLE_SIGN_IN_API = new Api();
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    private Auth() {
    }
}
