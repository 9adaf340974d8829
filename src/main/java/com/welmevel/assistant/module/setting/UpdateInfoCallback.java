/*
 * Reports whether the profile submit succeeded, and shows the loading dialog while it runs.
 */
package com.welmevel.assistant.module.setting;

import android.widget.Toast;

import com.duowan.mobile.netroid.NetroidError;
import com.welmevel.assistant.network.RequestListener;

/**
 * Answer to the profile submit, with the loading dialog open while it runs.
 */
final class UpdateInfoCallback extends RequestListener<Object> {
    private final UserInfoFragment fragment;

    UpdateInfoCallback(UserInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPreExecute() {
        fragment.progressDialog.show();
    }

    @Override
    public void onSuccess(Object response) {
        Toast.makeText(fragment.getActivity(), "保存成功", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onError(NetroidError error) {
        Toast.makeText(fragment.getActivity(), "保存失败，请稍后重试", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFinish() {
        // The dialog is dismissed here rather than in each outcome, so success and error both
        // close it.
        fragment.progressDialog.dismiss();
    }
}
