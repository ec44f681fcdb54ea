/*
 * Holds one key string, readable only through getPri_k2.
 */
package com.eltator.mobile.net.model;

/**
 * Reply to do=getprivkey.
 */
public class PrivateKeyResult {

    private String pri_k2;

    public String getPri_k2() {
        return pri_k2;
    }
}
