package com.welmevel.assistant.module.setting;

import android.view.View;

/**
 * The title bar's back button: closes the download page.
 */
final class DownloadBackListener implements View.OnClickListener {
    private final DownloadFragment fragment;

    DownloadBackListener(DownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Ends the host activity, which closes the download page with it.
        fragment.getActivity().finish();
    }
}
