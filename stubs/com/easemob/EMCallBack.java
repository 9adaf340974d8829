// Stand-in for the EaseMob chat SDK (a chat service not available here): plain in-process replacement.
package com.easemob;

/**
 * Callback for an asynchronous chat operation.
 */
public interface EMCallBack {

    /** Called when the operation succeeded. */
    void onSuccess();

    /** Called when the operation failed, with an EMError code and a message. */
    void onError(int code, String message);

    /** Called to report progress (0..100) with an optional status text. */
    void onProgress(int progress, String status);
}
