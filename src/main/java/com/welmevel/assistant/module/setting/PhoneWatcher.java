package com.welmevel.assistant.module.setting;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Enables the get-code button while a phone is entered.
 */
final class PhoneWatcher implements TextWatcher {
    private final LoginInFragment fragment;

    PhoneWatcher(LoginInFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any text counts, even a single space. Emptying the field disables the button again.
        fragment.getCodeButton.setEnabled(!TextUtils.isEmpty(s));
    }
}
