package com.eltator.mobile.haiwai;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * The platform account for a Google sign-in; the same shape as FacebookUserInfo, plus the Google
 * account of the last successful sign-in.
 */
public class GooglePlayUserInfo extends FacebookUserInfo {
    public static GoogleSignInAccount account;

    public GooglePlayUserInfo() {
    }

    public GooglePlayUserInfo(String userID, String sdkUserID, String username, String sdkUserName,
                              String token, String type, String extension) {
        super(userID, sdkUserID, username, sdkUserName, token, type, extension);
    }
}
