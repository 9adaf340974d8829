// Stand-in for the Netroid HTTP library (not served by any registry): a small working replacement.
package com.duowan.mobile.netroid;

/**
 * Performs a request over the network.
 */
public interface Network {

    /**
     * Returns the response whatever its status code; throws only when no response was received.
     */
    NetworkResponse performRequest(Request<?> request) throws NetroidError;
}
