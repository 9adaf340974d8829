package com.welmevel.assistant.module.setting;

import android.view.View;

/**
 * The title bar's back button: closes the profile page.
 */
final class UserInfoBackListener implements View.OnClickListener {
    private final UserInfoFragment fragment;

    UserInfoBackListener(UserInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Finishes the whole hosting activity, not only this fragment.
        fragment.getActivity().finish();
    }
}
