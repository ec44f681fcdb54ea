package com.eltator.mobile.net.model;

/**
 * The common reply: ret 1 on success, else error (code) and msg (text); sessionid when the
 * server opens a session (e.g. for a password reset code).
 */
public class CommenHttpResult {

    private int ret;
    private int error;
    private String msg;
    private String sessionid;

    public int getRet() {
        return ret;
    }

    public int getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public String getSessionid() {
        return sessionid;
    }
}
