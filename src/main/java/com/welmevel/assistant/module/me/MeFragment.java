/*
 * Shows the signed-in user's profile and links to related pages. onCreate builds a loading dialog,
 * registers a broadcast receiver that closes the host activity, and gives the social share
 * controller content for four platforms. onViewCreated wires the views, fills the phone and ID
 * fields from locally stored UserInfo, and then asks the server for the profile. Text watchers on
 * the nickname and ID fields copy their values into mParams and enable the save button, and
 * saveUserInfo posts that map. Logout clears local data, signs out through ASApplication, and
 * hands over to WelcomeUtil on success.
 */
package com.welmevel.assistant.module.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.Request;
import com.easemob.EMCallBack;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.MailShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.welmevel.assistant.ASApplication;
import com.welmevel.assistant.R;
import com.welmevel.assistant.common.activity.IntentActivity;
import com.welmevel.assistant.common.fragment.BaseFragment;
import com.welmevel.assistant.listener.ListenerCenter;
import com.welmevel.assistant.model.UserInfo;
import com.welmevel.assistant.module.welcome.WelcomeUtil;
import com.welmevel.assistant.network.MapRequest;
import com.welmevel.assistant.network.RequestListener;
import com.welmevel.assistant.network.RequestManager;
import com.welmevel.assistant.network.RequestUtil;
import com.welmevel.assistant.utils.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * mActivity from BaseFragment is used from onCreate on. The navigation buttons and title are used
 * only after initNavigation has run in onViewCreated.
 */
public class MeFragment extends BaseFragment {
	private final static String TAG = MeFragment.class.getSimpleName();

	private TextView mobilePhone;// 手机号码
	private EditText mNickname;// 昵称
	private EditText mIndetityCard;// 身份证号
	private TableRow mFeedback;// 意见反馈
	private TableRow mMyOrder;// 我的订单
	private TableRow mInviteFriend;// 邀请好友
	private TableRow mGotoMarket;// 本站评分
	private Button mLogout;// 退出登录
	private TableRow mAbout;// 关于
	private TableRow mAddress;// 地址
	private ProgressDialog mProgressDialog;// 加载对话框
	private InputMethodManager mInputManager;
	/**
	 * Request body for saveUserInfo, filled by the two text watchers. A key is removed when its
	 * field is emptied. The map is never cleared, so action and mobilePhone stay in it after the
	 * first save and are overwritten on the next one.
	 */
	private Map<String, Object> mParams = new HashMap<String, Object>();
	// 友盟分享
	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	/**
	 * Finishes the host activity when the web-to-chat broadcast arrives. Any other action is
	 * ignored by the equality check. The receiver is registered in onCreate and unregistered in
	 * onDestroy, so it is live for the fragment's whole lifetime.
	 */
	BroadcastReceiver mToChatBroadcatReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.welmevel.assistant.web_tochat_action".equals(action)) {
				mActivity.finish();
			}
		}
	};

	@Override
	public void onDestroy() {
		// Pairs with registerReceiver in onCreate. Unregistering a receiver that is not registered
		// throws IllegalArgumentException, so these two calls must stay balanced.
		mActivity.unregisterReceiver(mToChatBroadcatReceiver);
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mProgressDialog = new ProgressDialog(mActivity);
		mProgressDialog.setMessage("加载中...");
		// Lets the back key dismiss the dialog while a save is in flight. The save listener's
		// onFinish cancels it in any case.
		mProgressDialog.setCancelable(true);
		// Registered on the activity context, so the receiver is tied to that activity rather than
		// to the fragment's view.
		mActivity.registerReceiver(mToChatBroadcatReceiver, new IntentFilter("com.welmevel.assistant.web_tochat_action"));
		mInputManager = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);

		// 友盟分享
		mController.registerListener(mSnsPostListener);// 注册分享回调
		// 1、分享到微信
		UMImage shareImage = new UMImage(mActivity, R.drawable.logo_social_share);// 默认图片
		// The WEIXIN and WEIXIN_CIRCLE handlers are built from the same credentials. Only
		// setToCircle on the second handler marks it for the circle platform.
		UMWXHandler wxHandler = new UMWXHandler(getActivity(), Constants.appID, Constants.appSecret);
		wxHandler.addToSocialSDK();
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setTitle("悠悠小秘：你专属的私人秘书，帮您预订一切合法的生活服务类需求");
		weixinContent.setShareContent("如咖啡、水果、美食外卖，杂货、酒店机票等，还不来快去叫个秘书～");
		weixinContent.setTargetUrl("http://www.helper-app.example/");
		weixinContent.setShareImage(shareImage);
		mController.setShareMedia(weixinContent);
		// 2、分享到微信朋友圈
		UMWXHandler circleHandler = new UMWXHandler(getActivity(), Constants.appID, Constants.appSecret);
		circleHandler.setToCircle(true);
		circleHandler.addToSocialSDK();
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setTitle("悠悠小秘：你专属的私人秘书，帮您预订一切合法的生活服务类需求");
		circleMedia.setShareContent("如咖啡、水果、美食外卖，杂货、酒店机票等，还不来快去叫个秘书～");
		circleMedia.setTargetUrl("http://www.helper-app.example/");
		circleMedia.setShareImage(shareImage);
		mController.setShareMedia(circleMedia);
		// 3、设置SMS短信形式
		SmsHandler smsHandler = new SmsHandler();
		smsHandler.addToSocialSDK();
		SmsShareContent sms = new SmsShareContent();
		sms.setShareContent("我在使用「悠悠小秘」，她会竭尽所能满足您的一切合法需求，如外卖，杂货预定、酒店机票等，还不来用用先～ http://www.helper-app.example/");
		mController.setShareMedia(sms);
		// 4、添加邮件分享
		EmailHandler emailHandler = new EmailHandler();
		emailHandler.addToSocialSDK();

		MailShareContent mailShareContent = new MailShareContent(shareImage);
		mailShareContent.setTitle("[推荐]悠悠小秘：你专属的私人秘书，帮您预订一切合法的生活服务类需求");
		mailShareContent.setShareContent("我在使用「悠悠小秘」，她会竭尽所能满足您的一切合法需求，如外卖，杂货预定、酒店机票等，还不来用用先～ http://www.helper-app.example/");
		mController.setShareMedia(mailShareContent);

		// 5、设置支持的平台：微信、微信朋友圈、短信、邮件
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.layout_me, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Must run before the lines below, since it sets up mLeftButton, mTitleTextView and
		// mRightButton.
		initNavigation(view);
		mLeftButton.setImageResource(R.drawable.nav_back_btn_selector);
		mLeftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
		mTitleTextView.setText("我");
		mRightButton.setImageResource(R.drawable.nav_save_btn_selector);
		// Save starts disabled and is enabled only when one of the two text watchers fires.
		mRightButton.setEnabled(false);
		mRightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears focus and hides the keyboard before the POST so the dialog is not
				// covered.
				hideKeyboard();
				saveUserInfo();
			}
		});

		// Read once from local storage. The server values from getPersonalInfo later overwrite the
		// two edit fields.
		String phone = UserInfo.getInstance(mActivity).getPhone();
		String nickname = UserInfo.getInstance(mActivity).getNickName();
		String identity = UserInfo.getInstance(mActivity).getIdentity();

		// 点击scrollview时隐藏键盘
		view.findViewById(R.id.scrollView).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboard();
			}
		});
		mobilePhone = (TextView) view.findViewById(R.id.me_mobilePhone);
		mobilePhone.setText(phone);
		mobilePhone.setFocusable(true);
		// Gives the phone view the starting focus.
		mobilePhone.requestFocus();

		mLogout = (Button) view.findViewById(R.id.me_logout_btn);
		mNickname = (EditText) view.findViewById(R.id.me_nickname);
		// Starts non-focusable so it can't be edited until touched. The touch listener below makes
		// it focusable.
		mNickname.setFocusable(false);// 不可编辑
		mNickname.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Example: clearing the field to "" removes nickName, so the save request does not
				// send it, while typing "Li" stores nickName="Li". Either change enables save.
				if (TextUtils.isEmpty(s.toString())) {
					mParams.remove("nickName");
				} else {
					mParams.put("nickName", s.toString());
				}
				mRightButton.setEnabled(true);
			}
		});
		mIndetityCard = (EditText) view.findViewById(R.id.me_indetityCard);
		mIndetityCard.setFocusable(false);// 不可编辑
		mIndetityCard.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s.toString())) {
					mParams.remove("idCard");
				} else {
					mParams.put("idCard", s.toString());
				}
				mRightButton.setEnabled(true);
			}
		});
		// This runs after the watcher is attached, so setting a stored ID fires it. That puts
		// idCard into mParams and enables save before the user touches anything.
		if (identity != null && !"".equalsIgnoreCase(identity)) {
			mIndetityCard.setText(identity);

		}

		// 点击编辑框时显示键盘
		mNickname.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The listener returns true, which consumes the touch, so the EditText's own touch
				// handling doesn't run. Focus, cursor placement at the end and the forced keyboard
				// are all done here instead.
				mNickname.setFocusable(true);
				mNickname.requestFocus();
				mNickname.setFocusableInTouchMode(true);
				mNickname.setSelection(mNickname.getText().length());
				mInputManager.showSoftInput(mNickname, InputMethodManager.SHOW_FORCED);
				return true;
			}

		});
		// 点击编辑框时显示键盘
		mIndetityCard.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mIndetityCard.setFocusable(true);
				mIndetityCard.requestFocus();
				mIndetityCard.setFocusableInTouchMode(true);
				mIndetityCard.setSelection(mIndetityCard.getText().length());
				// The numeric input type is applied on every touch. This listener returns false,
				// so the EditText also handles the touch itself.
				mIndetityCard.setInputType(InputType.TYPE_CLASS_NUMBER); // 键盘只有数字
				mInputManager.showSoftInput(mIndetityCard, InputMethodManager.SHOW_FORCED);
				return false;
			}

		});

		mAbout = (TableRow) view.findViewById(R.id.me_about);
		mAddress = (TableRow) view.findViewById(R.id.me_address);
		mFeedback = (TableRow) view.findViewById(R.id.me_feedback);
		mInviteFriend = (TableRow) view.findViewById(R.id.me_inviteFriend);
		mGotoMarket = (TableRow) view.findViewById(R.id.me_gotoMarket);
		mMyOrder = (TableRow) view.findViewById(R.id.my_order_row);

		// 关于
		mAbout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity activity = getActivity();
				// The click is ignored when the fragment is no longer attached, although the
				// intent is built from mActivity.
				if (null != activity) {
					Intent intent = IntentActivity.getStartIntent(mActivity, R.layout.fragment_about);
					startActivity(intent);
				}
			}
		});

		// 地址列表
		mAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity activity = getActivity();
				if (null != activity) {
					Intent intent = IntentActivity.getStartIntent(mActivity, R.layout.fragment_addresslist);
					startActivity(intent);
				}
			}
		});

		// 意见反馈
		mFeedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity activity = getActivity();
				if (null != activity) {
					Intent intent = IntentActivity.getStartIntent(mActivity, R.layout.fragment_feedback);
					startActivity(intent);
				}
			}
		});

		// 邀请好友
		mInviteFriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the share panel, which setPlatforms in onCreate limits to four platforms.
				// Results go to mSnsPostListener.
				mController.openShare(mActivity, mSnsPostListener);
			}
		});

		// 本站评分
		mGotoMarket.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Asks a store app to show the listing for this app's own package name.
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + mActivity.getPackageName()));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// Thrown when no installed app handles market URIs. The user gets a toast
					// instead of a crash.
					Toast.makeText(mActivity, "启动应用市场失败", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// 退出登录
		mLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Held in a final local so the dialog and the asynchronous logout callbacks all
				// use the same activity.
				final Activity _activity = mActivity;
				new AlertDialog.Builder(_activity).setTitle("确认退出吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Local user data is cleared before the remote logout. If the
								// remote call fails, onError says so and the screen stays open,
								// so the user can confirm the logout again.
								UserInfo.getInstance(_activity).logout();
								ASApplication.getInstance().logout(new EMCallBack() {
									@Override
									public void onSuccess() {
										// The callback is not assumed to run on the UI thread, so
										// screen changes are posted with runOnUiThread.
										_activity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												// Order: start the next screen, finish this one,
												// then notify the logout listeners.
												WelcomeUtil.startGuideOrChatView(_activity, 0);
												_activity.finish();
												ListenerCenter.doLogoutListener();
											}
										});
									}

									@Override
									public void onProgress(int progress, String status) {
									}

									@Override
									public void onError(int code, String message) {
										_activity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Toast.makeText(_activity, "退出失败，请稍后重试", Toast.LENGTH_SHORT).show();
											}
										});
									}
								});
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
			}
		});

		// 我的订单
		mMyOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The order page address is passed as the "url" extra to the started screen.
				Intent intent = IntentActivity.getStartIntent(mActivity, R.layout.fragment_my_order);
				intent.putExtra("url", "http://helper-app.example/box/app/order.html");
				startActivity(intent);
			}
		});

		// 获取用户信息
		// The profile is loaded from the server every time the view is created.
		getPersonalInfo(UserInfo.getInstance(mActivity).getPhone());
	}

	@Override
	public void onPause() {
		// Hides the keyboard so it does not stay open over the next screen.
		hideKeyboard();
		super.onPause();
	}

	// 隐藏键盘
	private void hideKeyboard() {
		// 取消输入框的焦点
		mNickname.clearFocus();
		// Both fields lose focus before the keyboard check. The keyboard is hidden only when the
		// window isn't already set to a hidden soft-input state and some view still has focus,
		// since a window token is needed.
		mIndetityCard.clearFocus();
		// 软键盘隐藏
		if (mActivity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
			if (mActivity.getCurrentFocus() != null)
				mInputManager.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), 0);
	}

	// 保存用户信息
	private void saveUserInfo() {
		// Added on every save next to whatever the watchers stored. The map is posted to the login
		// API URL and the reply is handled by mSaveUserInfoListener.
		mParams.put("action", "updateinfo");
		mParams.put("mobilePhone", UserInfo.getInstance(mActivity).getPhone());
		String requestUrl = RequestUtil.getLoginAPIUrl();
		MapRequest request = new MapRequest(mActivity, Request.Method.POST, requestUrl, mParams, mSaveUserInfoListener);
		RequestManager.addRequest(request);
	}

	// 保存用户信息网络监听器
	private RequestListener mSaveUserInfoListener = new RequestListener() {

		@Override
		public void onPreExecute() {
			// Shown before the request runs and cancelled in onFinish.
			mProgressDialog.show();
		}

		@Override
		public void onSuccess(Object response) {
			// Only a response code of 0 means the server saved the profile.
			Object code = RequestUtil.getResponseCode((Map<String, Object>) response);
			// Example: a code of Integer 0 gives the success toast. A code of 1, a null code or
			// the string "0" is not a Number equal to 0, so the failure toast shows.
			boolean saved = code instanceof Number && ((Number) code).intValue() == 0;
			Toast.makeText(mActivity, saved ? "保存成功" : "保存失败，请稍后重试", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onError(NetroidError error) {
			// A network or server error shows the same failure text as a non-zero code.
			Toast.makeText(mActivity, "保存失败，请稍后重试", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onFinish() {
			mProgressDialog.cancel();
			super.onFinish();
		}
	};

	// 社会化组件回调
	private SocializeListeners.SnsPostListener mSnsPostListener = new SocializeListeners.SnsPostListener() {

		@Override
		public void onStart() {
			// Only logs. No UI change happens when sharing starts.
			System.out.println("onStart");
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
			System.out.println("onComplete");
			// A status code of 200 counts as success. Any other code shows the failure toast.
			if (stCode == 200) {
				Toast.makeText(mActivity, "分享成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mActivity, "分享失败，请稍后重试", Toast.LENGTH_LONG).show();
			}
		}
	};

	// 获取个人信息
	public void getPersonalInfo(String mobilePhone) {
		// GET request: the phone is appended as the mobilePhone query parameter and the body is
		// null.
		String requestUrl = RequestUtil.getLoginAPIUrl() + "?mobilePhone=" + mobilePhone;
		MapRequest request = new MapRequest(mActivity, Request.Method.GET, requestUrl, null, mPersonalInfoListener);
		RequestManager.addRequest(request);
	}

	private RequestListener mPersonalInfoListener = new RequestListener() {

		@Override
		public void onPreExecute() {

		}

		@Override
		public void onSuccess(Object response) {
			// A null data section leaves both fields unchanged.
			Object data = RequestUtil.getResponseData((Map<String, Object>) response);
			if (null != data) {
				Map<String, Object> datas = (Map<String, Object>) data;
				String nickName = (String) datas.get("nickName");
				String idCard = (String) datas.get("idCard");
				mNickname.setText(nickName);
				// Setting both fields fires their text watchers, so the server values go into
				// mParams and save becomes enabled. A missing value empties the field and removes
				// its key. The whole map is then saved locally.
				mIndetityCard.setText(idCard);
				// 保存到本地
				UserInfo.getInstance(mActivity).saveUserInfo(datas);
			}
		}

		@Override
		public void onError(NetroidError error) {
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}
	};
}
