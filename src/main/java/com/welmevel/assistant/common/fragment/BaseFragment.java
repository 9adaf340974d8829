package com.welmevel.assistant.common.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welmevel.assistant.R;

/**
 * 基础Fragment类: keeps the host activity, set in onAttach before onCreate.
 */
public class BaseFragment extends Fragment {

	/**
	 * Null until onAttach runs.
	 */
	protected Activity mActivity;
	protected TextView mTitleTextView;
	protected ImageButton mLeftButton;
	protected ImageButton mRightButton;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	/**
	 * 初始化导航条: finds the nav bar's three views inside the page's view.
	 */
	protected void initNavigation(View view) {
		// A field is null if the layout has no view with that id. Call this once the page's view
		// exists, as in onViewCreated.
		mLeftButton = (ImageButton) view.findViewById(R.id.nav_back_imagebutton);
		mTitleTextView = (TextView) view.findViewById(R.id.nav_title_textview);
		mRightButton = (ImageButton) view.findViewById(R.id.nav_right_imagebutton);
	}
}
