package com.eltator.mobile.net.model;

/**
 * How a password is sent at login: md5 when it is sent hashed, no when it is sent as typed.
 */
public enum EncryptType {
    md5, no
}
