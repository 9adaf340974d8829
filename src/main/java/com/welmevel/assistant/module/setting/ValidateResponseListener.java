package com.welmevel.assistant.module.setting;

import android.widget.Toast;

import com.duowan.mobile.netroid.NetroidError;
import com.welmevel.assistant.network.RequestListener;
import com.welmevel.assistant.network.RequestUtil;

import java.util.Map;

/**
 * Answer to the SMS code request: the get-code button stays disabled after a sent code and is
 * enabled again for a retry after a refusal or a network error.
 */
final class ValidateResponseListener extends RequestListener<Map<String, Object>> {
    private final LoginInFragment fragment;

    ValidateResponseListener(LoginInFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPreExecute() {
        // Disabled before sending, so a second tap cannot ask for another code while this one is
        // pending.
        fragment.getCodeButton.setEnabled(false);
    }

    @Override
    public void onSuccess(Map<String, Object> response) {
        // A code of 0 means the SMS was sent. Any other value is a refusal.
        Double code = (Double) RequestUtil.getResponseCode(response);
        if (code.intValue() != 0) {
            // On a refusal the button is enabled again and relabelled for a retry. After a sent
            // code it stays disabled.
            fragment.getCodeButton.setEnabled(true);
            fragment.getCodeButton.setText("重新获取");
        }
        // The server's message is shown for both a sent code and a refusal.
        Toast.makeText(fragment.getActivity(), (String) RequestUtil.getResponseMessage(response),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(NetroidError error) {
        Toast.makeText(fragment.getActivity(), "网络不可用或异常", Toast.LENGTH_SHORT).show();
        // A network error re-enables the button but keeps its label.
        fragment.getCodeButton.setEnabled(true);
    }
}
