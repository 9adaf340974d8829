// Stand-in for the Netroid HTTP library (not served by any registry): a small working replacement.
package com.duowan.mobile.netroid;

/**
 * Callbacks for one request or download. All of them run on the main thread; only
 * {@link #onSuccess} must be implemented.
 *
 * <p>Order: {@code onPreExecute}, then {@code onProgressChange} (downloads only), then exactly one
 * of {@code onSuccess}, {@code onError} or {@code onCancel}, then {@code onFinish}.
 */
public abstract class Listener<T> {

    /** Called before the request starts its work. */
    public void onPreExecute() {
    }

    /** Called last, whatever the outcome (success, error or cancel). */
    public void onFinish() {
    }

    /** Called with the parsed result when the request succeeds. */
    public abstract void onSuccess(T response);

    /** Called when the request fails. */
    public void onError(NetroidError error) {
    }

    /** Called instead of onSuccess/onError when the request was cancelled. */
    public void onCancel() {
    }

    /**
     * Called by file downloads as bytes arrive. fileSize is -1 while the total size is unknown.
     */
    public void onProgressChange(long fileSize, long downloadedSize) {
    }
}
