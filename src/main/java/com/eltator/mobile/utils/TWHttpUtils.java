package com.eltator.mobile.utils;

import com.eltator.mobile.net.net.HttpCallResult;
import com.eltator.mobile.net.net.HttpUtility;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;

public class TWHttpUtils {

    /**
     * GETs url with the map as URL-encoded query parameters and returns the reply body; a failed call
     * or a reply other than 200 throws.
     */
    public static String httpGet(String url, Map<String, String> params) throws IOException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        HttpCallResult result = HttpUtility.execute(url, "UTF-8", query.toString(), HttpUtility.HttpMethod.GET);
        if (result.result == null) {
            throw new IOException("HTTP " + result.status + " from " + url);
        }
        return result.result;
    }
}
