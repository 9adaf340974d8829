package com.welmevel.assistant.module.setting;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.welmevel.assistant.ASApplication;
import com.welmevel.assistant.listener.ListenerCenter;
import com.welmevel.assistant.model.UserInfo;
import com.welmevel.assistant.module.welcome.WelcomeUtil;

/**
 * 确定: logs out as the Me page does: the user and the chat account are forgotten, the guide
 * opens, this page closes and the logout listeners are told; a failed chat logout is reported.
 */
final class LogoutConfirmListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    LogoutConfirmListener(MoreFragment fragment, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The app user is logged out at once, before the chat logout reports. If the chat logout
        // fails, the app user stays logged out.
        UserInfo.getInstance(activity).logout();
        ASApplication.getInstance().logout(new EMCallBack() {
            @Override
            public void onSuccess() {
                // The chat SDK callback may arrive off the main thread, so the screen changes are
                // posted to it.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The next screen starts before this one finishes.
                        WelcomeUtil.startGuideOrChatView(activity, 0);
                        activity.finish();
                        // Listeners such as ChatActivity are told last and close their own
                        // screens.
                        ListenerCenter.doLogoutListener();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the message is shown. This page stays open and the app user remains
                        // logged out.
                        Toast.makeText(activity, "退出失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
