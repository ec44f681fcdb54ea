/*
 * Wraps Activity.getReferrer, which needs API 22, inside a class marked for that API level.
 */
package com.eltator.mobile.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.net.Uri;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
class ActivityCompatApi22 {

    public static Uri getReferrer(Activity activity) {
        return activity.getReferrer();
    }

}
