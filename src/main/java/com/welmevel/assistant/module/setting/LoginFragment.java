/*
 * Drives a phone-number login screen. The user enters a phone number, asks for a verification
 * code, then sends the phone and code to the same login endpoint; the two requests differ only by
 * their "action" parameter. A successful login saves the returned user data and starts a
 * chat-service login through ChatInfoAsync. That login reports back in asyncGroupFinish, which
 * opens the chat view or shows an error. The progress dialog opens when the login request starts
 * and stays up through both stages, closing on any failure or in asyncGroupFinish.
 */
package com.welmevel.assistant.module.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.Request;
import com.easemob.EMError;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.umeng.analytics.MobclickAgent;
import com.welmevel.assistant.R;
import com.welmevel.assistant.common.activity.IntentActivity;
import com.welmevel.assistant.common.fragment.BaseFragment;
import com.welmevel.assistant.model.UserInfo;
import com.welmevel.assistant.module.chat.util.ChatHelper;
import com.welmevel.assistant.module.chat.util.ChatInfoAsync;
import com.welmevel.assistant.module.chat.util.ChatInfoAsyncListener;
import com.welmevel.assistant.module.welcome.WelcomeUtil;
import com.welmevel.assistant.network.MapRequest;
import com.welmevel.assistant.network.RequestListener;
import com.welmevel.assistant.network.RequestManager;
import com.welmevel.assistant.network.RequestUtil;
import com.welmevel.assistant.utils.PreferencesUtil;

import java.util.HashMap;
import java.util.Map;

public class LoginFragment extends BaseFragment implements
		ChatInfoAsyncListener {

	private final static String TAG = LoginFragment.class.getSimpleName();

	private Button mGetCodeBtn, mLoginBtn;
	private EditText mSecurityCode, mMobilePhone;
	private TextView mPrivateDesc;
	private ProgressDialog mProgressDialog;
	private ChatInfoAsync mChatInfoAsync;

	/**
	 * Handles the login request. On success it hands off to the chat login instead of closing the
	 * dialog, so asyncGroupFinish is responsible for cancelling it.
	 */
	private RequestListener<Map<String, Object>> mLoginListener = new RequestListener<Map<String, Object>>() {

		@Override
		public void onPreExecute() {
			mProgressDialog.show();
		}

		@Override
		public void onSuccess(Map<String, Object> response) {
			// A non-null data payload counts as success. Its map becomes the stored user profile,
			// and the stored phone and access token then serve as the chat-login credentials.
			Object data = RequestUtil.getResponseData(response);
			if (data != null) {
				UserInfo user = UserInfo.getInstance(LoginFragment.this.mActivity);
				user.saveUserInfo((Map<String, Object>) data);
				mChatInfoAsync.loginWithName(user.getPhone(),
						user.getAccessToken());
				MobclickAgent.onEvent(LoginFragment.this.mActivity,
						"event_phone_login");
				// The dialog text is updated through runOnUiThread, so it changes on the main
				// thread whatever thread this callback runs on.
				LoginFragment.this.mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mProgressDialog.setMessage("小秘已经应答");
					}
				});
			} else {
				// With no data payload, the server message is shown if present; otherwise the
				// default text is shown, and the dialog is closed here.
				String msgInfo = "未知错误";
				Object msg = RequestUtil.getResponseMessage(response);
				if (msg != null) {
					msgInfo = (String) msg;
				}
				Toast.makeText(LoginFragment.this.mActivity, msgInfo,
						Toast.LENGTH_LONG).show();
				mProgressDialog.dismiss();
				mProgressDialog.cancel();
				MobclickAgent.onEvent(LoginFragment.this.mActivity,
						"event_phone_login_fail");
			}
		}

		@Override
		public void onError(NetroidError error) {
			System.out.println("NetroidError" + error);
			String errorInfo = error.toString();
			String msg = "小秘没有被唤醒～";
			MobclickAgent.onEvent(LoginFragment.this.mActivity,
					"event_phone_login_fail");
			// The error's string form is tried as a JSON object with a "msg" field. If parsing or
			// the cast fails, or the field is absent, the exception is swallowed and the default
			// text stays.
			try {
				JsonParser jsonParser = new JsonParser();
				msg = ((JsonObject) jsonParser.parse(errorInfo))
						.get("msg")
						.getAsString();
			} catch (Exception e) {

			}
			Toast.makeText(LoginFragment.this.mActivity, msg,
					Toast.LENGTH_LONG).show();
			mProgressDialog.cancel();
		}

	};

	/**
	 * Handles the verification-code request. The get-code button is disabled while the request
	 * runs and stays disabled after a zero response code. It is re-enabled only on a non-zero code
	 * or a network error.
	 */
	private RequestListener<Map<String, Object>> mGetSecurityListener = new RequestListener<Map<String, Object>>() {
		@Override
		public void onPreExecute() {
			mGetCodeBtn.setEnabled(false);
		}

		@Override
		public void onSuccess(Map<String, Object> response) {
			String msg = (String) RequestUtil.getResponseMessage(response);
			// For example, a code of 0.0 gives 0, so the button stays off and only the message
			// toasts. A code of 1.0 gives 1, so the button comes back with a retry label.
			Double code = (Double) RequestUtil.getResponseCode(response);
			if (code.intValue() != 0) {
				mGetCodeBtn.setEnabled(true);
				mGetCodeBtn.setText("重新获取");
			}
			Toast.makeText(LoginFragment.this.mActivity, msg,
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(NetroidError error) {
			Toast.makeText(LoginFragment.this.mActivity,"网络不可用或异常",
					Toast.LENGTH_SHORT).show();
			mGetCodeBtn.setEnabled(true);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.layout_login, container,
				false);
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mProgressDialog = new ProgressDialog(mActivity);
		mProgressDialog.setMessage("请求中...");
		mChatInfoAsync = new ChatInfoAsync(mActivity, this);
		mGetCodeBtn = (Button) view.findViewById(R.id.get_code);
		mLoginBtn = (Button) view.findViewById(R.id.login_btn);
		mSecurityCode = (EditText) view.findViewById(R.id.security_code);
		mMobilePhone = (EditText) view.findViewById(R.id.mobile_phone);
		mPrivateDesc = (TextView) view.findViewById(R.id.login_private_desc);

		// 默认按钮不可用
		mGetCodeBtn.setEnabled(false);
		mLoginBtn.setEnabled(false);
		// 获取验证码按钮添加监听
		mGetCodeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSecurityCode();
			}
		});

		mLoginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});

		mSecurityCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String phoneStr = mMobilePhone.getText().toString();
				String codeStr = String.format("%s", s);
				// The login button needs both fields non-empty. The phone watcher below never
				// touches this button, so its state is recomputed only when the code field
				// changes.
				boolean loginBtnEnable = !TextUtils.isEmpty(phoneStr)
						&& !TextUtils.isEmpty(codeStr);
				mLoginBtn.setEnabled(loginBtnEnable);
			}
		});
		mMobilePhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only the get-code button follows the phone field, and the only check is that it
				// is non-empty; there is no format check.
				String phoneStr = String.format("%s", s);
				boolean phoneEmpty = TextUtils.isEmpty(phoneStr);
				mGetCodeBtn.setEnabled(!phoneEmpty);
			}
		});
		mPrivateDesc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fragment may be detached by the time the click arrives, so a null activity
				// just drops the click. Otherwise a browser page is opened in IntentActivity, with
				// the address passed as the "url" extra.
				Activity activity = getActivity();
				if (activity != null) {
					Intent intent = IntentActivity
							.getStartIntent(activity, R.layout.fragment_browser);
					intent.putExtra("url", "http://www.helper-site.example/service.html");
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 获取验证码
	 */
	private void getSecurityCode() {
		// Posts the phone number with action "validateCode"; the reply goes to
		// mGetSecurityListener.
		String url = RequestUtil.getLoginAPIUrl();
		String phone = mMobilePhone.getText().toString();
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("action", "validateCode");
		paramMap.put("mobilePhone", phone);
		MapRequest mapRequest = new MapRequest(mActivity, Request.Method.POST,
				url, paramMap, mGetSecurityListener);
		RequestManager.addRequest(mapRequest);
	}

	/**
	 * 登录
	 */
	private void login() {
		// Posts the phone and code with action "register" to the same endpoint; the reply goes to
		// mLoginListener.
		String url = RequestUtil.getLoginAPIUrl();
		String phone = mMobilePhone.getText().toString();
		String code = mSecurityCode.getText().toString();
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("action", "register");
		paramMap.put("mobilePhone", phone);
		paramMap.put("validateCode", code);
		MapRequest mapRequest = new MapRequest(mActivity, Request.Method.POST,
				url, paramMap, mLoginListener);
		RequestManager.addRequest(mapRequest);
	}

	/**
	 * ChatInfoAsync calls this back after loginWithName. The work is posted to the UI thread
	 * because it touches views and finishes the activity.
	 */
	@Override
	public void asyncGroupFinish(final String groupId, final EMError error) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Success requires four things: the app session and the chat session both report
				// logged in, a non-empty group id, and no error.
				boolean isLogin = UserInfo.getInstance(LoginFragment.this.mActivity).isLogin()
						&& ChatHelper.getInstance().isLogined();
				if (isLogin && !TextUtils.isEmpty(groupId) && error == null) {
					MobclickAgent.onEvent(LoginFragment.this.mActivity,
							"event_easemob_login");
					// The group id is saved under the key that WelcomeUtil reads when it builds
					// the chat intent. Then the chat view opens with no delay and the login flag
					// set, a login-success broadcast is sent, and the host activity finishes.
					PreferencesUtil.putString(LoginFragment.this.mActivity, "group_chatter_key", groupId);
					WelcomeUtil.startGuideOrChatView(LoginFragment.this.mActivity, 0, true);
					LoginFragment.this.mActivity.sendBroadcast(new Intent(
							"com.welmevel.assistant.login_success"));
					LoginFragment.this.mActivity.finish();
				} else {
					MobclickAgent.onEvent(LoginFragment.this.mActivity,
							"event_easemob_login_fail");
					Toast.makeText(LoginFragment.this.mActivity, "登录出现错误", Toast.LENGTH_LONG).show();
				}
				// The dialog is cancelled in both branches, which ends the wait that began when
				// the login request started.
				mProgressDialog.cancel();
			}
		});
	}
}
