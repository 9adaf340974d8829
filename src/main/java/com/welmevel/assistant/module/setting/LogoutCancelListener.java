package com.welmevel.assistant.module.setting;

import android.content.DialogInterface;

/**
 * 取消: the user stays logged in.
 */
final class LogoutCancelListener implements DialogInterface.OnClickListener {

    LogoutCancelListener(MoreFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only closes the dialog, so the fragment is not needed.
        dialog.dismiss();
    }
}
