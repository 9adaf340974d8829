// Stand-in for the Netroid HTTP library (not served by any registry): a small working replacement.
package com.duowan.mobile.netroid;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Base class of all request errors. It may carry the server's response.
 */
public class NetroidError extends Exception {
    private static final long serialVersionUID = 1L;

    /** The response that caused the error, or null (for example on a connection failure). */
    public final NetworkResponse networkResponse;

    public NetroidError() {
        networkResponse = null;
    }

    public NetroidError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }

    public NetroidError(NetworkResponse response) {
        networkResponse = response;
    }

    /**
     * The response body text when there is one (so a JSON error body can be parsed from it);
     * otherwise the class name with the status code or message.
     */
    @Override
    public String toString() {
        if (networkResponse != null) {
            if (networkResponse.data.length > 0) {
                return new String(networkResponse.data, charsetOf(networkResponse.charset));
            }
            return getClass().getName() + ": HTTP " + networkResponse.statusCode;
        }
        return super.toString();
    }

    private static Charset charsetOf(String name) {
        try {
            if (name != null) {
                return Charset.forName(name);
            }
        } catch (RuntimeException e) {
            // Unknown or malformed charset name: fall back to UTF-8.
        }
        return StandardCharsets.UTF_8;
    }
}
