package com.welmevel.assistant.module.setting;

import android.content.DialogInterface;

/**
 * 取消 in the profile's dialogs: closes the open dialog, nothing changes.
 */
final class DialogCancelListener implements DialogInterface.OnClickListener {
    private final UserInfoFragment fragment;

    DialogCancelListener(UserInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Closes fragment.dialog, which must hold the dialog being shown.
        fragment.dialog.dismiss();
    }
}
