/*
 * Handles the reply to the register request from the login page. A reply with data saves the user,
 * then starts the chat login with the phone and token just stored, and leaves the dialog shown in
 * onPreExecute open. A reply without data, or a network error, shows a toast, dismisses the dialog
 * and records a failure event.
 */
package com.welmevel.assistant.module.setting;

import android.widget.Toast;

import com.duowan.mobile.netroid.NetroidError;
import com.umeng.analytics.MobclickAgent;
import com.welmevel.assistant.model.UserInfo;
import com.welmevel.assistant.network.RequestListener;
import com.welmevel.assistant.network.RequestUtil;

import java.util.Map;

/**
 * Answer to the register (log in) request: the user is stored and the chat login follows, with the
 * dialog open until it ends; a refusal or a network error shows its message.
 */
final class RegisterResponseListener extends RequestListener<Map<String, Object>> {
    private final LoginInFragment fragment;

    RegisterResponseListener(LoginInFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPreExecute() {
        fragment.progressDialog.show();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(Map<String, Object> response) {
        // Success is judged only by whether the reply holds data, not by its code.
        Object data = RequestUtil.getResponseData(response);
        if (data != null) {
            UserInfo user = UserInfo.getInstance(fragment.getActivity());
            // Data must be a map of user fields; any other type fails this cast.
            user.saveUserInfo((Map<String, Object>) data);
            fragment.progressDialog.setMessage("小秘已经应答");
            MobclickAgent.onEvent(fragment.getActivity(), "event_phone_login");
            // Phone and token are read back after saving, so the chat login uses the stored
            // values; the dialog is not dismissed here.
            fragment.chatHelper.login(user.getPhone(), user.getAccessToken());
        } else {
            Object msg = RequestUtil.getResponseMessage(response);
            // A reply without a message falls back to a generic text.
            Toast.makeText(fragment.getActivity(), msg != null ? (String) msg : "未知错误",
                    Toast.LENGTH_LONG).show();
            fragment.progressDialog.dismiss();
            MobclickAgent.onEvent(fragment.getActivity(), "event_phone_login_fail");
        }
    }

    @Override
    public void onError(NetroidError error) {
        Toast.makeText(fragment.getActivity(), "小秘没有被唤醒～", Toast.LENGTH_LONG).show();
        fragment.progressDialog.dismiss();
        MobclickAgent.onEvent(fragment.getActivity(), "event_phone_login_fail");
    }
}
