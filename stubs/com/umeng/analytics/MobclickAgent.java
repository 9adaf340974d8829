// Stand-in for the Umeng analytics SDK's MobclickAgent: events are only written to the log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/** Analytics entry point; this stand-in logs each call and sends nothing. */
public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    private MobclickAgent() {
    }

    /** Records that {@code context}'s screen was resumed. */
    public static void onResume(Context context) {
        Log.i(TAG, "onResume " + name(context));
    }

    /** Records that {@code context}'s screen was paused. */
    public static void onPause(Context context) {
        Log.i(TAG, "onPause " + name(context));
    }

    /** Records a named event. */
    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "onEvent " + eventId + " from " + name(context));
    }

    private static String name(Context context) {
        return context == null ? "null" : context.getClass().getSimpleName();
    }
}
