/*
 * Holds account fields that are set once; which constructor ran decides isSuc(). In the failed
 * form, every other field is null. sdkUserName and extension have no getters and are read only by
 * toString. GooglePlayUserInfo extends this with the same two constructors.
 */
package com.eltator.mobile.haiwai;

/**
 * The platform account that the server's getToken answers for a third-party sign-in. The no-arg
 * form is a failed answer (isSuc() false, no user name).
 */
public class FacebookUserInfo {
    private boolean suc;
    private String userID;
    private String sdkUserID;
    private String username;
    private String sdkUserName;
    private String token;
    private String type;
    private String extension;

    public FacebookUserInfo() {
        this.suc = false;
    }

    public FacebookUserInfo(String userID, String sdkUserID, String username, String sdkUserName,
                            String token, String type, String extension) {
        // Only this constructor sets suc to true; the values are stored as given, nulls included.
        this.suc = true;
        this.userID = userID;
        this.sdkUserID = sdkUserID;
        this.username = username;
        this.sdkUserName = sdkUserName;
        this.token = token;
        this.type = type;
        this.extension = extension;
    }

    public boolean isSuc() {
        return suc;
    }

    public String getUserID() {
        return userID;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        // token is left out of this text; every other field is included.
        return "suc=" + suc + ", userID=" + userID + ", sdkUserID=" + sdkUserID + ", username=" + username
                + ", sdkUserName=" + sdkUserName + ", type=" + type + ", extension=" + extension;
    }
}
