// Stand-in for the Netroid HTTP library (not served by any registry): a small working replacement.
package com.duowan.mobile.netroid.stack;

import com.duowan.mobile.netroid.NetworkResponse;
import com.duowan.mobile.netroid.Request;

import java.io.IOException;

/**
 * Sends one HTTP request and reads the whole response.
 */
public interface HttpStack {

    /**
     * Returns the response for any status code. Its charset is the one named by the response's
     * Content-Type, or null when there is none.
     */
    NetworkResponse performRequest(Request<?> request) throws IOException;
}
