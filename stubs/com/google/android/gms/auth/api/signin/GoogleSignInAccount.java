// Stand-in for Google Play services sign-in (a sign-in service, not rebuilt): signs in as the user that
// system property google.user names; with none set the sign-in ends cancelled (status 12501);
// property google.status forces another status code (e.g. 8, INTERNAL_ERROR).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String id;

    GoogleSignInAccount(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
