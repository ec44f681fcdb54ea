package com.eltator.mobile.net.context;

import com.eltator.mobile.net.utilss.MD5;

import java.nio.charset.StandardCharsets;

import javax.crypto.spec.SecretKeySpec;

/**
 * The device's UDID and the key the server hands out (getprivkey), shared by the services.
 */
public class ApplicationContext {

    private static final ApplicationContext INSTANCE = new ApplicationContext();

    public volatile String UDID;
    /** AES key built from the server's key text; null until a key has been received. */
    public volatile SecretKeySpec privateKey;

    public static ApplicationContext shareContext() {
        return INSTANCE;
    }

    /**
     * Builds the AES-128 key from the server's key text: the first 16 hex digits of its MD5.
     * An empty text clears the key.
     */
    public void constructPrivateKey(String key) {
        if (key == null || key.length() == 0) {
            privateKey = null;
            return;
        }
        privateKey = new SecretKeySpec(MD5.getMD5String(key).substring(0, 16).getBytes(StandardCharsets.US_ASCII), "AES");
    }
}
