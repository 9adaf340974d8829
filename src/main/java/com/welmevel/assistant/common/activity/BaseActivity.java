/*
 * Base for the app's activities, holding the back button, title and right button of a shared
 * navigation bar. Subclasses call initNavigation after setContentView, with a layout that contains
 * these ids; until then, or if an id is absent, the fields stay null.
 */
package com.welmevel.assistant.common.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welmevel.assistant.R;

/**
 * 基础Activity类
 * 
 */
public class BaseActivity extends Activity {

	protected TextView mTitleTextView;
	protected ImageButton mLeftButton;
	protected ImageButton mRightButton;

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 初始化导航条
	 */
	protected void initNavigation() {
		mLeftButton = (ImageButton) this.findViewById(R.id.nav_back_imagebutton);
		mTitleTextView = (TextView) this.findViewById(R.id.nav_title_textview);
		mRightButton = (ImageButton) this.findViewById(R.id.nav_right_imagebutton);
	}
}
