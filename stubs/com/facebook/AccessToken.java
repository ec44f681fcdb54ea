// Stand-in for the Facebook SDK (a sign-in service, not rebuilt): login answers through the callback
// registered for it, once the host returns the login screen's result, as the user that system property
// facebook.user names (token derived from it), cancelled when unset, or FacebookException when
// property facebook.error is set; graph requests and shares answer from the logged-in user.
package com.facebook;

public final class AccessToken {
    private static AccessToken currentAccessToken;
    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
