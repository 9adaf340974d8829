package com.welmevel.assistant.module.setting;

import android.view.View;

/**
 * Logs in with the phone and the code entered.
 */
final class LoginClickListener implements View.OnClickListener {
    private final LoginInFragment fragment;

    LoginClickListener(LoginInFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Login goes through register, and the chat login follows it.
        fragment.register();
    }
}
