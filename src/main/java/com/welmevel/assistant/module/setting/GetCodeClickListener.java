package com.welmevel.assistant.module.setting;

import android.view.View;

/**
 * Asks the server to send an SMS code to the phone entered.
 */
final class GetCodeClickListener implements View.OnClickListener {
    private final LoginInFragment fragment;

    GetCodeClickListener(LoginInFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // PhoneWatcher enables this button only while the phone field has text.
        fragment.sendValidateCode();
    }
}
