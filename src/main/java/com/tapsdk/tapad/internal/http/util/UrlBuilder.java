/*
 * Builds request URLs by appending UTF-8 form-encoded query pairs in the map's iteration order.
 */
package com.tapsdk.tapad.internal.http.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class UrlBuilder {

    /**
     * Appends the parameters as an encoded query, after the '?' the URL may already hold.
     */
    public static String buildUrl(String url, Map<String, String> parameters) throws UnsupportedEncodingException {
        if (parameters == null || parameters.isEmpty()) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        // A URL with no '?' starts a query; otherwise the pairs join the existing one, so
        // "/items?v=1" plus page=2 gives "/items?v=1&page=2".
        char separator = url.indexOf('?') < 0 ? '?' : '&';
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            // URLEncoder form-encodes, so "a b&c" becomes "a+b%26c".
            builder.append(separator)
                    .append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            separator = '&';
        }
        return builder.toString();
    }
}
