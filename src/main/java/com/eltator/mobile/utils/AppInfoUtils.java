/*
 * Looks up Android resource ids by name and reads the app's display label through the package
 * manager.
 */
package com.eltator.mobile.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.eltator.mobile.net.status.TwBaseInfo;

public class AppInfoUtils {

    /**
     * 获取对应 ID
     */
    public static int getStaticId(Context context, String idName, String idType) {
        // The argument order is name, then type; getIdentifier returns 0 when no resource matches.
        return context.getResources().getIdentifier(idName, idType,
                context.getPackageName());
    }

    /**
     * 获取资源id
     */
    public static int getStaticId(String type, String name) {
        // Takes type before name, the reverse of the Context overload, and reads
        // TwBaseInfo.gContext, so that context has to be set before the first call.
        return TwBaseInfo.gContext.getResources().getIdentifier(
                name, type, TwBaseInfo.gContext.getPackageName());
    }
    /**
     * 获取App名称
     */
    public static String getAppName(Context context) {
        String appname = "";
        try {
            //获取包信息
            PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appname = packInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup is only logged, so the caller gets the empty string.
            e.printStackTrace();
        }
        return appname;
    }
}
