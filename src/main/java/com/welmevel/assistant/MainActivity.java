/*
 * Shows a splash screen, asks the server after a short delay whether a newer app version exists,
 * and then leaves for the welcome or guide/chat screen. onCreate reads the installed version name
 * and schedules checkVersion, whose response goes to mCheckVersionListener. That listener compares
 * the two versions and either goes on or shows an update dialog whose buttons start UpdateService
 * and go on. Going on always means startChat, which picks the next screen from a stored first-run
 * flag and closes this activity.
 */
package com.welmevel.assistant;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.Request;
import com.umeng.analytics.MobclickAgent;
import com.welmevel.assistant.common.activity.BaseActivity;
import com.welmevel.assistant.module.welcome.WelcomeActivity;
import com.welmevel.assistant.module.welcome.WelcomeUtil;
import com.welmevel.assistant.network.MapRequest;
import com.welmevel.assistant.network.RequestListener;
import com.welmevel.assistant.network.RequestManager;
import com.welmevel.assistant.network.RequestUtil;
import com.welmevel.assistant.utils.PreferencesUtil;
import com.welmevel.assistant.utils.SystemTool;

import java.util.Map;

public class MainActivity extends BaseActivity {
	private String versionName = "0.0.0";
	/**
	 * Receives the version-check response on the request's callback; onPreExecute needs no work
	 * because the splash layout is already showing.
	 */
	private RequestListener<Map<String, Object>> mCheckVersionListener = new RequestListener<Map<String, Object>>() {
		@Override
		public void onPreExecute() {

		}

		@Override
		public void onSuccess(Map<String, Object> response) {
			Object data = RequestUtil.getResponseData(response);
			// A response without a data part skips the update prompt and goes on after 10 ms.
			if (data != null) {
				// The data is cast to a map of strings with the keys title, version, desc and url;
				// other shapes fail at these casts.
				Map<String, Object> rst = (Map<String, Object>) data;
				String title = (String) rst.get("title");
				final String newversion = (String) rst.get("version");
				String desc = (String) rst.get("desc");
				final String url = (String) rst.get("url");
				// Numeric part by part, so "1.0.10" is newer than "1.0.4". If the server sends no
				// version, newversion is null and this call throws.
				if (SystemTool.compareVersion(versionName, newversion) >= 0) {
					// The installed version is equal or newer, so no prompt: the splash stays the
					// longer 1500 ms before moving on.
					startChat(1500);
				} else {
					// Every path through this listener must reach startChat, because startChat is
					// what finishes the splash; so Back can't close the dialog.
					new AlertDialog.Builder(MainActivity.this)
							.setCancelable(false)
							.setTitle(title)
							.setIcon(android.R.drawable.ic_dialog_info)
							.setMessage(desc)
							.setPositiveButton("更新", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// UpdateService reads the download address back from the same
									// "url" extra and downloads it on its own, so this screen can
									// close at once.
									Intent intent = new Intent(MainActivity.this, UpdateService.class);
									intent.putExtra("url", url);
									startService(intent);
									startChat(10);
								}
							})
							.setNegativeButton("忽略", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									startChat(10);
								}
							}).show();
				}

			} else {
				startChat(10);
			}
		}

		@Override
		public void onError(NetroidError error) {
			// A failed check is treated like "no update": the app goes on with the short 10 ms
			// delay.
			startChat(10);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_splash);
		// Both branches wait 500 ms on a main-thread Handler, so the splash stays visible at least
		// that long; only the branch that found the version name runs the server check.
		try {
			PackageManager pm = getPackageManager();
			versionName = pm.getPackageInfo(this.getPackageName(), 0).versionName;
			// Check Version
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					checkVersion();
				}
			}, 500);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					startChat(1500);
				}
			}, 500);
		}

	}

	/**
	 * Builds a GET request to the check-version API with the query platform=android and queues it;
	 * the result comes back as a map in mCheckVersionListener.
	 */
	private void checkVersion() {
		String requestUrl = RequestUtil.getCheckVersionAPIUrl();
		requestUrl += "?platform=android";
		MapRequest request = new MapRequest(this, Request.Method.GET, requestUrl, null,
				mCheckVersionListener);
		RequestManager.addRequest(request);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics session tracking works in pairs: each onResume call here is matched by the
		// onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * sleepTime is in milliseconds and blocks the calling thread. On the first launch the
	 * "old_version_key" flag is false, so WelcomeActivity opens and the flag is set to true. Later
	 * launches pass the delay to WelcomeUtil.startGuideOrChatView instead. Both branches call
	 * finish, so Back does not return to the splash.
	 */
	private void startChat(int sleepTime) {
		boolean isInitVersion = PreferencesUtil.getBoolean(this,
				"old_version_key", false);
		if (!isInitVersion) {
			try {
				Thread.sleep(sleepTime);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Intent intent = new Intent(this, WelcomeActivity.class);
			startActivity(intent);
			PreferencesUtil.putBoolean(this, "old_version_key",
					true);
		} else {
			WelcomeUtil.startGuideOrChatView(this, sleepTime);
		}
		finish();
	}
}
