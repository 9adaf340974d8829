package com.welmevel.assistant.module.chat.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.easemob.EMError;
import com.easemob.chat.EMChat;
import com.welmevel.assistant.model.UserInfo;
import com.welmevel.assistant.module.welcome.WelcomeUtil;
import com.welmevel.assistant.utils.PreferencesUtil;

/**
 * Chat client state for the app; made with a login page and its callback, it also runs the chat
 * login after a register, as the login page does.
 */
public class ChatHelper implements ChatInfoAsyncListener {
	/**
	 * The instance from getInstance has no context or callback, and login and asyncGroupFinish use
	 * both.
	 */
	private static ChatHelper sInstance;
	private Context mContext;
	private ChatCallback mCallback;

	private ChatHelper() {
	}

	public ChatHelper(Context context, ChatCallback callback) {
		mContext = context;
		mCallback = callback;
	}

	public static synchronized ChatHelper getInstance() {
		if (sInstance == null) {
			sInstance = new ChatHelper();
		}
		return sInstance;
	}

	/**
	 * True while the chat SDK holds a logged-in session.
	 */
	public boolean isLogined() {
		return EMChat.getInstance().isLoggedIn();
	}

	/**
	 * Logs into chat and finds the assistant's group: then the chat opens and the login page, an
	 * activity, closes; else the callback is told.
	 */
	public void login(String name, String password) {
		new ChatInfoAsync(mContext, this).loginWithName(name, password);
	}

	@Override
	public void asyncGroupFinish(final String groupId, final EMError error) {
		// The context must be an Activity, or this cast throws.
		final Activity activity = (Activity) mContext;
		// The result may arrive on another thread, so the preference write, the navigation and the
		// callback run on the main thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// All four must hold: the app user is logged in, a chat session exists, the group
				// id is not empty and there is no error.
				if (UserInfo.getInstance(activity).isLogin() && isLogined()
						&& !TextUtils.isEmpty(groupId) && error == null) {
					// ChatActivity reads this key when it is started without a groupId extra.
					PreferencesUtil.putString(activity, "group_chatter_key", groupId);
					WelcomeUtil.startGuideOrChatView(activity, 0, true);
					activity.sendBroadcast(new Intent("com.welmevel.assistant.login_success"));
					// The login page closes only on success. On error it stays open so the
					// callback can report.
					activity.finish();
				} else {
					mCallback.onError("登录出现错误", error);
				}
			}
		});
	}
}
