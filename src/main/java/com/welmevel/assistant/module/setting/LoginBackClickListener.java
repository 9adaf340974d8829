package com.welmevel.assistant.module.setting;

import android.view.View;

/**
 * Closes the login panel and the keyboard, back to the page as it opened.
 */
final class LoginBackClickListener implements View.OnClickListener {
    private final LoginInFragment fragment;
    private final View backButton;

    LoginBackClickListener(LoginInFragment fragment, View backButton) {
        this.fragment = fragment;
        this.backButton = backButton;
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden first, through the tapped view's window, so it does not stay over
        // the restored page.
        fragment.inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        // Each view is set to the opposite of what LoginContentClickListener sets, so the two
        // toggle the panel.
        fragment.loginLayout.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        fragment.imageHide.setVisibility(View.GONE);
        fragment.loginContent.setVisibility(View.VISIBLE);
        fragment.logoView.setVisibility(View.VISIBLE);
        fragment.imageShow.setVisibility(View.VISIBLE);
    }
}
