// Stand-in for the EaseMob chat SDK (a chat service not available here): plain in-process replacement.
package com.easemob.util;

import android.util.Log;

/**
 * Logging helper that forwards to android.util.Log.
 */
public class EMLog {

    private EMLog() {
    }

    /** Logs a debug message. */
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
