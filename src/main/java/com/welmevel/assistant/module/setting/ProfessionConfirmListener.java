package com.welmevel.assistant.module.setting;

import com.welmevel.assistant.widget.PickerView;

/**
 * 选择 in the 行业 picker.
 */
final class ProfessionConfirmListener extends PickerConfirmListener {

    /**
     * Binds the picker to professionText under the "profession" key.
     */
    ProfessionConfirmListener(UserInfoFragment fragment, PickerView pickerView) {
        super(fragment, pickerView, fragment.professionText, "profession");
    }
}
