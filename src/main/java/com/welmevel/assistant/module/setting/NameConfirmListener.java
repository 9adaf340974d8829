package com.welmevel.assistant.module.setting;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

/**
 * 确定 in the name dialog: a name entered goes into its field and the profile is submitted.
 */
final class NameConfirmListener implements DialogInterface.OnClickListener {
    private final UserInfoFragment fragment;
    private final EditText editText;

    NameConfirmListener(UserInfoFragment fragment, EditText editText) {
        this.fragment = fragment;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Surrounding spaces are removed. A blank name changes neither the field nor the profile,
        // and nothing is submitted.
        String name = editText.getText().toString().trim();
        if (!TextUtils.isEmpty(name)) {
            // The new name shows at once, before the server answers the submit.
            fragment.nameText.setText(name);
            fragment.requestParams.put("nickName", name);
            fragment.submitUserInfo();
        }
    }
}
