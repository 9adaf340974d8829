package com.welmevel.assistant.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

/**
 * A plain picker of the given strings.
 */
public class PickerView extends NumberPicker {
    private List<String> mData;

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<String> data) {
        mData = data;
        // Cleared first so the old list, which may be shorter, is never indexed while the new
        // range is set.
        setDisplayedValues(null);
        setMinValue(0);
        // The data must not be empty, since an empty list would give a maximum of -1.
        setMaxValue(data.size() - 1);
        setDisplayedValues(data.toArray(new String[data.size()]));
        // No wrapping, so the last entry does not lead back to the first.
        setWrapSelectorWheel(false);
    }

    /**
     * The string shown in the middle of the picker.
     */
    public String getSelected() {
        // Works because the minimum is 0, which makes the picker value an index into mData.
        return mData.get(getValue());
    }
}
