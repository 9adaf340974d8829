package com.welmevel.assistant.module.setting;

import android.view.View;

/**
 * The title bar's back button: closes the More page.
 */
final class MoreBackListener implements View.OnClickListener {
    private final MoreFragment fragment;

    MoreBackListener(MoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Ends the host activity, which closes the More page with it.
        fragment.getActivity().finish();
    }
}
