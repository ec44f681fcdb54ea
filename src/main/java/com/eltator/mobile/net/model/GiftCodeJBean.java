package com.eltator.mobile.net.model;

/**
 * Reply to do=get_gamecode: ret 1 with the gift code, else msg tells why.
 */
public class GiftCodeJBean {

    private int ret;
    private String code;
    private String msg;

    public int getRet() {
        return ret;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
