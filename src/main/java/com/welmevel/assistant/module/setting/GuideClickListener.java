package com.welmevel.assistant.module.setting;

import android.view.View;

import com.welmevel.assistant.R;
import com.welmevel.assistant.common.activity.IntentActivity;

/**
 * Opens the guide page.
 */
final class GuideClickListener implements View.OnClickListener {
    private final LoginInFragment fragment;

    GuideClickListener(LoginInFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The layout id tells IntentActivity which page to show, as ChatActivity does for the Me
        // page.
        fragment.startActivity(IntentActivity.getStartIntent(fragment.getActivity(), R.layout.fragment_guide));
    }
}
