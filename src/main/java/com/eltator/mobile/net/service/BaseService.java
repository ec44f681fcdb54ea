package com.eltator.mobile.net.service;

import com.eltator.mobile.log.Log;
import com.eltator.mobile.net.context.ApplicationContext;
import com.eltator.mobile.net.net.HttpCallResult;
import com.eltator.mobile.net.net.HttpUtility;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;

/**
 * What the SDK's services share: one HTTP call that never throws, the check that turns a failed
 * call into an exception, and the encrypted UDID.
 */
public class BaseService {

    protected BaseService() {
    }

    /**
     * Never throws and never returns null: a call that fails leaves result null and keeps the
     * exception or the HTTP status.
     */
    protected HttpCallResult callHttpRequestAndResponse(String url, String charset, String params, HttpUtility.HttpMethod method) {
        try {
            return HttpUtility.execute(url, charset, params, method);
        } catch (Exception e) {
            Log.e("sdk", "http call to " + url + " failed: " + e);
            HttpCallResult result = new HttpCallResult();
            result.exception = e;
            return result;
        }
    }

    /**
     * Throws when the call brought no reply body.
     */
    protected void transformsException(HttpCallResult result) throws Exception {
        if (result.result == null) {
            throw new Exception("http status " + result.status, result.exception);
        }
    }

    /**
     * The UDID encrypted with the server's key (AES/ECB/PKCS5Padding), as lower-case hex.
     */
    protected String encryptUDID() throws Exception {
        ApplicationContext context = ApplicationContext.shareContext();
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, context.privateKey);
        byte[] encrypted = cipher.doFinal(context.UDID.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : encrypted) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
