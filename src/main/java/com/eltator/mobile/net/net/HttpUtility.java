package com.eltator.mobile.net.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtility {

    /** System property naming a base URL (e.g. http://127.0.0.1:8123) that replaces every server the code names. */
    public static final String SERVER_PROPERTY = "eltator.server";

    private static final int TIMEOUT_MS = 15000;

    public enum HttpMethod {
        GET, POST
    }

    /**
     * url sent to the base in the system property eltator.server, keeping its path and query;
     * url unchanged when the property is not set.
     */
    public static String redirect(String url) {
        String base = System.getProperty(SERVER_PROPERTY);
        if (base == null || base.length() == 0) {
            return url;
        }
        int hostStart = url.indexOf("://");
        int pathStart = hostStart < 0 ? -1 : url.indexOf('/', hostStart + 3);
        String rest = pathStart < 0 ? "/" : url.substring(pathStart);
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + rest;
    }

    /**
     * One request. params is the form text as the caller built it: appended to the query for GET
     * (may be null), sent as the form body for POST. The body of a 200 reply is decoded with charset.
     */
    public static HttpCallResult execute(String url, String charset, String params, HttpMethod method) throws IOException {
        if (method == HttpMethod.GET && params != null && params.length() > 0) {
            url = url + (url.indexOf('?') < 0 ? "?" : "&") + params;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(redirect(url)).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(method.name());
            if (method == HttpMethod.POST) {
                byte[] body = (params == null ? "" : params).getBytes(charset);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            HttpCallResult result = new HttpCallResult();
            result.status = connection.getResponseCode();
            if (result.status == HttpURLConnection.HTTP_OK) {
                result.result = read(connection.getInputStream(), charset);
            }
            return result;
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in, String charset) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString(charset);
        } finally {
            in.close();
        }
    }
}
