package com.welmevel.assistant.module.setting;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Enables the login button when both the phone and the code are entered; checked as the code
 * changes.
 */
final class SecurityCodeWatcher implements TextWatcher {
    /**
     * The fragment owns the login button and the phone field checked here.
     */
    private final LoginInFragment fragment;

    SecurityCodeWatcher(LoginInFragment fragment) {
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
        // Only the code field triggers this check, so a change to the phone field alone does not
        // update the button here.
        fragment.loginButton.setEnabled(!TextUtils.isEmpty(fragment.mobilePhoneInput.getText())
                && !TextUtils.isEmpty(s));
    }
}
