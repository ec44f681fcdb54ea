package com.eltator.mobile.net.model;

/**
 * Reply to do=gamelist.
 */
public class DownLoadFragmentJBean {

    private int ret;

    public int getRet() {
        return ret;
    }
}
