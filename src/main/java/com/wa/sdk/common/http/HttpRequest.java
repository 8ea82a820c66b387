package com.wa.sdk.common.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.SortedMap;

/**
 * Helpers for HTTP requests.
 */
public final class HttpRequest {

    /**
     * Joins the parameters in key order as "k1=v1&k2=v2"; a null value gives "k=".
     *
     * @param encode    URL-encode keys and values as UTF-8
     * @param skipEmpty leave out parameters whose value is null or ""
     */
    public static String getParamsString(SortedMap<String, Object> params, boolean encode, boolean skipEmpty)
            throws UnsupportedEncodingException {
        // Example: {b=2, a=null, c=""} gives "a=&b=2&c=". With skipEmpty it gives "b=2".
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String value = entry.getValue() == null ? "" : String.valueOf(entry.getValue());
            // A null value has already been turned into "" here, so it counts as empty.
            if (skipEmpty && value.isEmpty()) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append('&');
            }
            // URLEncoder does form encoding: a space becomes "+" and "a&b" becomes "a%26b".
            builder.append(encode ? URLEncoder.encode(entry.getKey(), "UTF-8") : entry.getKey())
                    .append('=')
                    .append(encode ? URLEncoder.encode(value, "UTF-8") : value);
        }
        return builder.toString();
    }
}
