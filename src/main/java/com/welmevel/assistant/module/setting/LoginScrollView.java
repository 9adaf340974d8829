/*
 * ScrollView that scrolls to the bottom of its content after every layout pass.
 */
package com.welmevel.assistant.module.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class LoginScrollView extends ScrollView {

    public LoginScrollView(Context context) {
        super(context);
    }

    public LoginScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LoginScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            // Asks for a y offset equal to the child's height. ScrollView clamps it to the child
            // height minus the visible height: for example, 1200 px of content in an 800 px view
            // ends at 400. This repeats on each layout, such as a resize.
            scrollTo(0, child.getHeight());
        }
    }
}
