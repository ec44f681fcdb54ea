package com.eltator.mobile.net.model;

/**
 * A gift record list; only its row type is named by callers.
 */
public class GiftRecordListBean {

    public static class DataBean {
    }
}
