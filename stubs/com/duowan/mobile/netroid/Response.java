// Stand-in for the Netroid HTTP library (not served by any registry): a small working replacement.
package com.duowan.mobile.netroid;

/**
 * Outcome of parsing a {@link NetworkResponse}: either a result or an error.
 */
public class Response<T> {
    /** The parsed result, or null on error. */
    public final T result;
    /** The error, or null on success. */
    public final NetroidError error;

    private Response(T result, NetroidError error) {
        this.result = result;
        this.error = error;
    }

    /** A successful outcome; the network response is accepted for API shape only. */
    public static <T> Response<T> success(T result, NetworkResponse response) {
        return new Response<T>(result, null);
    }

    /** A failed outcome. */
    public static <T> Response<T> error(NetroidError error) {
        return new Response<T>(null, error != null ? error : new NetroidError());
    }

    public boolean isSuccess() {
        return error == null;
    }
}
