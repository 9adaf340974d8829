/*
 * WebView that reports itself as a text editor, so the input method framework will attach a soft
 * keyboard to it. The constructors pass straight through to WebView.
 */
package com.welmevel.assistant.module.chat.util;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CustomWebView extends WebView {

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }
}
