package com.welmevel.assistant.module.setting;

import com.welmevel.assistant.widget.PickerView;

/**
 * 选择 in the 年龄 picker.
 */
final class AgeConfirmListener extends PickerConfirmListener {

    AgeConfirmListener(UserInfoFragment fragment, PickerView pickerView) {
        // The picked age goes into ageText and into the profile under the key "age".
        super(fragment, pickerView, fragment.ageText, "age");
    }
}
