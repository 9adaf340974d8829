package com.welmevel.assistant.module.setting;

import android.widget.Toast;

import com.easemob.EMError;

/**
 * On the main thread after a failed chat login: closes the dialog and shows the message (the
 * error itself says no more than that the login failed).
 */
final class ChatErrorTask implements Runnable {
    private final LoginInFragment fragment;
    private final String message;

    ChatErrorTask(LoginInFragment fragment, String message, EMError error) {
        this.fragment = fragment;
        this.message = message;
    }

    /**
     * Must run on the main thread, because it dismisses a dialog and shows a toast.
     */
    @Override
    public void run() {
        fragment.progressDialog.dismiss();
        Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_LONG).show();
    }
}
