// Stand-in for the Facebook SDK (a sign-in service, not rebuilt): login answers through the callback
// registered for it, once the host returns the login screen's result, as the user that system property
// facebook.user names (token derived from it), cancelled when unset, or FacebookException when
// property facebook.error is set; graph requests and shares answer from the logged-in user.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.model.ShareLinkContent;

/**
 * Opens the share screen for a result (request code CallbackManagerImpl.SHARE_REQUEST_CODE), with the link as
 * the intent's data and the quote in extra "quote".
 */
public class ShareDialog {
    public static final String ACTION_SHARE = "com.facebook.SHARE";

    public enum Mode {
        AUTOMATIC
    }

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(ShareLinkContent content, Mode mode) {
        activity.startActivityForResult(new Intent(ACTION_SHARE, content.getContentUrl()).putExtra("quote", content.getQuote()),
                CallbackManagerImpl.SHARE_REQUEST_CODE);
    }
}
