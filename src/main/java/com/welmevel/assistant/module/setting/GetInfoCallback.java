package com.welmevel.assistant.module.setting;

import android.widget.TextView;

import com.welmevel.assistant.model.UserInfo;
import com.welmevel.assistant.network.RequestListener;
import com.welmevel.assistant.network.RequestUtil;

import java.util.Map;

/**
 * Answer to the profile load: the server's fields fill the page and the user is stored, as the
 * Me page does.
 */
final class GetInfoCallback extends RequestListener<Object> {
    private final UserInfoFragment fragment;

    GetInfoCallback(UserInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(Object response) {
        // The response must be a map. If data is null, the page and the stored user stay as they
        // were.
        Map<String, Object> data = (Map<String, Object>) RequestUtil.getResponseData((Map<String, Object>) response);
        if (data != null) {
            show(fragment.nameText, data.get("nickName"));
            show(fragment.phoneText, data.get("mobilePhone"));
            show(fragment.genderText, data.get("gender"));
            show(fragment.ageText, data.get("age"));
            show(fragment.professionText, data.get("profession"));
            // The whole data map is handed to saveUserInfo, not just the five fields shown.
            UserInfo.getInstance(fragment.getActivity()).saveUserInfo(data);
        }
    }

    private static void show(TextView field, Object value) {
        // A missing value keeps the text already shown. Any other value shows through toString;
        // for example, an age of 25 shows as "25".
        if (value != null) {
            field.setText(value.toString());
        }
    }
}
