package com.welmevel.assistant.module.setting;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Turns the login page's background to the next picture each time PollingTask asks.
 */
final class LoginHandler extends Handler {
    static final int MSG_NEXT_BACKGROUND = 1;
    private final LoginInFragment fragment;

    LoginHandler(LoginInFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // The view is null once the page's view is gone, so later messages change nothing.
        View view = fragment.getView();
        if (msg.what == MSG_NEXT_BACKGROUND && view != null) {
            // Wraps round. With 3 backgrounds, index goes 0, 1, 2, 0.
            fragment.index = (fragment.index + 1) % fragment.backgroundIds.length;
            view.setBackgroundResource(fragment.backgroundIds[fragment.index]);
        }
    }
}
