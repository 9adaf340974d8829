package com.welmevel.assistant.module.setting;

/**
 * Runs on the polling thread and asks the page's handler, on the main thread, for the next
 * background.
 */
final class PollingTask implements Runnable {
    private final LoginInFragment fragment;

    PollingTask(LoginInFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Only sends a message. The background changes on the handler's thread, where views may be
        // touched.
        fragment.handler.sendEmptyMessage(LoginHandler.MSG_NEXT_BACKGROUND);
    }
}
