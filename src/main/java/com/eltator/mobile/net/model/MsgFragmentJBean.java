package com.eltator.mobile.net.model;

/**
 * Reply to do=notice.
 */
public class MsgFragmentJBean {

    private int ret;

    public int getRet() {
        return ret;
    }
}
