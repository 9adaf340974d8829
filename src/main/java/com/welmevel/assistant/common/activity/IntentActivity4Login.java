/*
 * Base activity whose content view comes from the EXTRA_LAYOUT_RES integer in its launching
 * intent. createIntent builds such an intent, and DialogActivity reuses the same key.
 */
package com.welmevel.assistant.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class IntentActivity4Login extends BaseActivity {

    public static final String EXTRA_LAYOUT_RES = "param_layout_res";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutResId = getLayoutResId();
        // 0 means no intent or no layout extra, and then no content view is set here.
        if (layoutResId != 0) {
            setContentView(layoutResId);
        }
    }

    public int getLayoutResId() {
        Intent intent = getIntent();
        return intent != null ? intent.getIntExtra(EXTRA_LAYOUT_RES, 0) : 0;
    }

    public static Intent createIntent(Context context, int layoutResId) {
        Intent intent = new Intent(context, IntentActivity4Login.class);
        intent.putExtra(EXTRA_LAYOUT_RES, layoutResId);
        return intent;
    }
}
