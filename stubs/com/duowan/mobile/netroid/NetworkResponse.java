// Stand-in for the Netroid HTTP library (not served by any registry): a small working replacement.
package com.duowan.mobile.netroid;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * Raw result of a request: status code, body bytes, response headers and the body's charset.
 */
public class NetworkResponse {
    /** The HTTP status code. */
    public final int statusCode;
    /** The response body; never null. */
    public final byte[] data;
    /** Response headers, looked up case-insensitively; never null. */
    public final Map<String, String> headers;
    /** Charset to decode {@link #data} with. */
    public final String charset;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers, String charset) {
        this.statusCode = statusCode;
        this.data = data != null ? data : new byte[0];
        Map<String, String> copy = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        if (headers != null) {
            copy.putAll(headers);
        }
        this.headers = Collections.unmodifiableMap(copy);
        this.charset = charset;
    }

    /** A 200 response with no headers. */
    public NetworkResponse(byte[] data, String charset) {
        this(200, data, null, charset);
    }
}
