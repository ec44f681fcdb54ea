package com.eltator.mobile.net.model;

/**
 * An account name (u) and password (p), as kept in the login history.
 */
public class LoginInfo {

    private String u;
    private String p;

    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }
}
