package com.eltator.mobile.net.model;

/**
 * Reply to do=update; key is a new private key when not empty.
 */
public class TwNewAppVersionInfo {

    private String key;

    public String getKey() {
        return key;
    }
}
