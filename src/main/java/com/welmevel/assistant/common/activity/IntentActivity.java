/*
 * Generic activity whose content is a layout resource id carried in the PARAM_LAYOUT_RES extra.
 * getStartIntent builds such an intent by explicit class, and createIntent builds one by action.
 */
package com.welmevel.assistant.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 可重用的Activity，根据Intent参数设置不同的布局
 */
public class IntentActivity extends Activity {

	public static final String PARAM_LAYOUT_RES = "param_layout_res";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int layoutRes = 0;
		Intent intent = getIntent();
		if (intent != null) {
			layoutRes = intent.getIntExtra(PARAM_LAYOUT_RES, 0);
		}
		// 0 is never a valid resource id, so it means none was given; the activity then opens with
		// no content view.
		if (layoutRes != 0) {
			setContentView(layoutRes);
		}
	}

	public static Intent getStartIntent(Context context, int layout) {
		Intent intent = new Intent(context, IntentActivity.class);
		intent.putExtra(PARAM_LAYOUT_RES, layout);
		return intent;
	}

	/**
	 * Builds an intent for the given action, which the manifest routes to this activity, showing
	 * the given layout.
	 */
	public static Intent createIntent(String action, int layout) {
		Intent intent = new Intent(action);
		intent.putExtra(PARAM_LAYOUT_RES, layout);
		return intent;
	}

}
