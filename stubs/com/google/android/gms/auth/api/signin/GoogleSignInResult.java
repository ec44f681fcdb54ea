// Stand-in for Google Play services sign-in (a sign-in service, not rebuilt): signs in as the user that
// system property google.user names; with none set the sign-in ends cancelled (status 12501);
// property google.status forces another status code (e.g. 8, INTERNAL_ERROR).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

public class GoogleSignInResult {
    private final GoogleSignInAccount account;
    private final Status status;

    public GoogleSignInResult(GoogleSignInAccount account, Status status) {
        this.account = account;
        this.status = status;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }

    public Status getStatus() {
        return status;
    }

    public boolean isSuccess() {
        return status.getStatusCode() == 0;
    }
}
