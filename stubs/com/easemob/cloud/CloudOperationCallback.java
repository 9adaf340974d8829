// Stand-in for the EaseMob chat SDK (a chat service not available here): plain in-process replacement.
package com.easemob.cloud;

/**
 * Callback for a file transfer.
 */
public interface CloudOperationCallback {

    /** Called when the transfer finished; result is the local file path for a download. */
    void onSuccess(String result);

    /** Called with the progress in percent (0..100). */
    void onProgress(int progress);

    /** Called when the transfer failed, with a description of the failure. */
    void onError(String msg);
}
