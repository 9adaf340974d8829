package com.welmevel.assistant.module.setting;

import android.view.View;

/**
 * Opens the login panel: the panel and the back button show, the logo and the open arrow hide.
 */
final class LoginContentClickListener implements View.OnClickListener {
    private final LoginInFragment fragment;
    private final View backButton;

    LoginContentClickListener(LoginInFragment fragment, View backButton) {
        this.fragment = fragment;
        this.backButton = backButton;
    }

    @Override
    public void onClick(View v) {
        // This is the reverse of LoginBackClickListener. A view changed here must also change
        // there, or closing will not restore the page.
        fragment.loginLayout.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        fragment.imageHide.setVisibility(View.VISIBLE);
        fragment.loginContent.setVisibility(View.GONE);
        fragment.logoView.setVisibility(View.GONE);
        fragment.imageShow.setVisibility(View.GONE);
    }
}
