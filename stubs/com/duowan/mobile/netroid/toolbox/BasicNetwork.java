// Stand-in for the Netroid HTTP library (not served by any registry): a small working replacement.
package com.duowan.mobile.netroid.toolbox;

import com.duowan.mobile.netroid.Network;
import com.duowan.mobile.netroid.NetworkError;
import com.duowan.mobile.netroid.NetworkResponse;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.stack.HttpStack;

import java.io.IOException;

/**
 * {@link Network} that runs requests through an {@link HttpStack}. Every status code is returned
 * as a response; only I/O failures become a {@link NetworkError}.
 */
public class BasicNetwork implements Network {
    private final HttpStack mHttpStack;
    private final String mDefaultCharset;

    /**
     * @param defaultCharset charset used when the response does not name one
     */
    public BasicNetwork(HttpStack httpStack, String defaultCharset) {
        mHttpStack = httpStack;
        mDefaultCharset = defaultCharset;
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws NetworkError {
        NetworkResponse response;
        try {
            response = mHttpStack.performRequest(request);
        } catch (IOException e) {
            throw new NetworkError(e);
        }
        if (response.charset == null) {
            response = new NetworkResponse(response.statusCode, response.data, response.headers,
                    mDefaultCharset);
        }
        return response;
    }
}
