/*
 * Holds three page URLs with getters only; each getter returns null for a URL that was never
 * filled in.
 */
package com.eltator.mobile.net.model;

/**
 * Reply to do=bbsUrl.
 */
public class BBSUrl {

    private String exchange_url;
    private String feedback_url;
    private String notice_url;

    public String getExchange_url() {
        return exchange_url;
    }

    public String getFeedback_url() {
        return feedback_url;
    }

    public String getNotice_url() {
        return notice_url;
    }
}
