package com.eltator.mobile.net.model;

/**
 * Reply to do=notice_read.
 */
public class AlreadyReadJBean {

    private int ret;

    public int getRet() {
        return ret;
    }
}
