package com.eltator.mobile.activity;

import android.app.Activity;
import android.content.Intent;

import com.eltator.mobile.haiwai.GooglePlayUserInfo;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Google sign-in. login() opens the sign-in screen with request code RC_SIGN_IN; its result comes
 * back through TwPlatform.twOnActivityResult to GooglePlayControl.
 */
public class LoginGooglePlay {
    public static final int RC_SIGN_IN = 9001;
    /** true when Google Play services are available on the device (needed for Google Play pay). */
    public static boolean googleserviceFlag = false;
    private static LoginGooglePlay mInstance;

    private Activity mActivity;
    private GoogleApiClient mGoogleApiClient;

    public LoginGooglePlay(Activity activity) {
        mActivity = activity;
        googleserviceFlag = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity) == 0;
        mGoogleApiClient = new GoogleApiClient.Builder(activity)
                .addApi(Auth.GOOGLE_SIGN_IN_API)
                .build();
        mGoogleApiClient.connect();
        mInstance = this;
    }

    public static LoginGooglePlay getInstent() {
        return mInstance;
    }

    public void login() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        mActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    public static void signOut() {
        GooglePlayUserInfo.account = null;
        if (mInstance != null) {
            Auth.GoogleSignInApi.signOut(mInstance.mGoogleApiClient);
        }
    }
}
