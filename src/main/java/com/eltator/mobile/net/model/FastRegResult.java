package com.eltator.mobile.net.model;

/**
 * Reply to do=fastreg: an unused account name and its password.
 */
public class FastRegResult {

    private String uname;
    private String pwd;

    public String getUname() {
        return uname;
    }

    public String getPwd() {
        return pwd;
    }
}
