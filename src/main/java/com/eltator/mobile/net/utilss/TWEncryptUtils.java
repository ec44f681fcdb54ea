/*
 * Forwards to MD5.getMD5String, so md5 returns the same 32-digit hex.
 */
package com.eltator.mobile.net.utilss;

public class TWEncryptUtils {

    public static String md5(String s) {
        return MD5.getMD5String(s);
    }
}
