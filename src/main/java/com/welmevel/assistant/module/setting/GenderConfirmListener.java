package com.welmevel.assistant.module.setting;

import com.welmevel.assistant.widget.PickerView;

/**
 * 选择 in the 性别 picker.
 */
final class GenderConfirmListener extends PickerConfirmListener {

    GenderConfirmListener(UserInfoFragment fragment, PickerView pickerView) {
        // The picked gender goes into genderText and into the profile under the key "gender".
        super(fragment, pickerView, fragment.genderText, "gender");
    }
}
