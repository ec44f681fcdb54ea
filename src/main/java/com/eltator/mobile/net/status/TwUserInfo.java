/*
 * Keeps the current user's identity in one lazily created shared instance that callers fetch with
 * getInstance and change through setters. Budan builds its stored order key from the uid read
 * here, so changing the uid switches which order list is seen.
 */
package com.eltator.mobile.net.status;

import android.text.TextUtils;

/**
 * 用户数据
 */
public class TwUserInfo {
    /**
     * Strings start empty rather than null, so toString and keys built from uid work before any
     * setter runs; setters may still store null.
     */
    private String uid = "",userName = "",token = "", thirdUid = "";
    private String type ="1";
    private int whiteListFlag;
    // 单例 用户数据
    private static TwUserInfo mInstance;

    private TwUserInfo() {
    }

    public String getThirdUid() {
        return thirdUid;
    }

    public void setThirdUid(String thirdUid) {
        this.thirdUid = thirdUid;
    }

    /**
     * Creates the instance on the first call and returns that same object afterward.
     */
    public static TwUserInfo getInstance() {
        if (null == mInstance) {
            mInstance = new TwUserInfo();
        }
        return mInstance;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getWhiteListFlag() {
        return whiteListFlag;
    }

    public void setWhiteListFlag(int whiteListFlag) {
        this.whiteListFlag = whiteListFlag;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Falls back to "1" when type is null or empty, for example after setType("") or
     * setType(null).
     */
    public String getType() {
        if(TextUtils.isEmpty(type)){
            return "1";
        }
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Unlike getInstance, this returns null if no instance has been created yet.
     */
    public static TwUserInfo getmInstance() {
        return mInstance;
    }

    @Override
    public String toString() {
        return "TwUserInfo [uid=" + uid + ", userName=" + userName + ", token=" + token + ", thirdUid=" + thirdUid + ", whiteListFlag=" + whiteListFlag + "]";
    }
}
