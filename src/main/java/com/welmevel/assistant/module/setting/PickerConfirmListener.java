package com.welmevel.assistant.module.setting;

import android.content.DialogInterface;
import android.widget.TextView;

import com.welmevel.assistant.widget.PickerView;

/**
 * 选择 in a picker dialog: the picked string goes into its field and, under its key, into the
 * profile, which is submitted.
 */
class PickerConfirmListener implements DialogInterface.OnClickListener {
    private final UserInfoFragment fragment;
    private final PickerView pickerView;
    private final TextView field;
    private final String key;

    PickerConfirmListener(UserInfoFragment fragment, PickerView pickerView, TextView field, String key) {
        this.fragment = fragment;
        this.pickerView = pickerView;
        this.field = field;
        this.key = key;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The picked string is used as it is, so the field and the server get the same text.
        String value = pickerView.getSelected();
        field.setText(value);
        fragment.requestParams.put(key, value);
        // submitUserInfo runs on every pick, even when the picked value has not changed.
        fragment.submitUserInfo();
    }
}
