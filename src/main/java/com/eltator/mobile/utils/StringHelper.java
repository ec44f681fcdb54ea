package com.eltator.mobile.utils;

public class StringHelper {

    /**
     * True for null, "" and text of blanks only.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
