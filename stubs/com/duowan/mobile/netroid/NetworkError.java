// Stand-in for the Netroid HTTP library (not served by any registry): a small working replacement.
package com.duowan.mobile.netroid;

/**
 * The request could not be carried out: connection refused, timeout, I/O failure.
 */
public class NetworkError extends NetroidError {
    private static final long serialVersionUID = 1L;

    public NetworkError(Throwable cause) {
        super(cause);
    }
}
