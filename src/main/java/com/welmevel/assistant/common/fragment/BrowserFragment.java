package com.welmevel.assistant.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welmevel.assistant.R;

/**
 * The browser page: loads the activity intent's "url" extra, following links inside the page.
 */
public class BrowserFragment extends BaseFragment {
	private WebView mWebView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_browser, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Must run before the nav buttons below are used, or they are still null.
		initNavigation(view);
		mLeftButton.setImageResource(R.drawable.nav_back_btn_selector);
		mLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
		mRightButton.setVisibility(View.GONE);
		mWebView = (WebView) view.findViewById(R.id.browser_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps tapped links inside this WebView rather than handing them to
		// another app.
		mWebView.setWebViewClient(new WebViewClient());
		// mActivity is set in onAttach, which comes before onViewCreated. The host intent must
		// carry the url extra.
		mWebView.loadUrl(mActivity.getIntent().getStringExtra("url"));
	}
}
