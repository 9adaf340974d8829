// Stand-in for the Netroid HTTP library (not served by any registry): a small working replacement.
package com.duowan.mobile.netroid;

/**
 * The response could not be turned into a result (bad status, bad JSON, undecodable image...).
 */
public class ParseError extends NetroidError {
    private static final long serialVersionUID = 1L;

    public ParseError(NetworkResponse response) {
        super(response);
    }

    public ParseError(Throwable cause) {
        super(cause);
    }
}
