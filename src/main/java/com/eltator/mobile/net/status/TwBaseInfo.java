/*
 * Holds process-wide SDK settings as public static fields that any class reads and writes
 * directly; only the login result is volatile.
 */
package com.eltator.mobile.net.status;

import android.content.Context;
import android.content.pm.ActivityInfo;

import com.eltator.mobile.net.model.LoginReturn;

/**
 * 保存基本信息
 */
public class TwBaseInfo {
    /** 当前SDK版本 */
    public static final String gVersion = "1.0";
    /** 屏幕方向 */
    public static int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    // 切换账号时 游戏层是否重启
    public static boolean gIsRestartWhenSwitchAccount = false;
    public static boolean gIsPayCallback = false;
    /**
     * These start empty; Budan passes gAppId and gAppKey unchanged to the purchase verification
     * call.
     */
    public static String gAppId = "";
    public static String gAppKey = "";
    public static String gsdkVersion = "";
    public static String gChannelId = "";
    public static Context gContext = null;
    public static  String gIMSI = null;
    /**登陆返回数据 */
    public static volatile LoginReturn gSessionObj = null;

}
