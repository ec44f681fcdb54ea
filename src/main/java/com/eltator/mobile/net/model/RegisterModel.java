package com.eltator.mobile.net.model;

/**
 * Reply to registration: ret 1 on success, else the error code.
 */
public class RegisterModel {

    private int ret;
    private int error;

    public int getRet() {
        return ret;
    }

    public int getError() {
        return error;
    }
}
