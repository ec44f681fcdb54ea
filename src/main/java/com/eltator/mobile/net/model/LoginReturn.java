package com.eltator.mobile.net.model;

/**
 * Reply to a login: ret 1 on success with the user's id, name, session id, account type and
 * white-list flag; otherwise error holds the code. isemail tells whether an email or phone is bound.
 */
public class LoginReturn {

    private int ret;
    private int error;
    private String uid;
    private String uname;
    private String sessionid;
    private String type;
    private int whiteListFlag;
    private String isemail;

    public int getRet() {
        return ret;
    }

    public int getError() {
        return error;
    }

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getType() {
        return type;
    }

    public int getWhiteListFlag() {
        return whiteListFlag;
    }

    public void setIsemail(String isemail) {
        this.isemail = isemail;
    }
}
