/*
 * Logs a user into the chat service and then gathers what the chat screens need: local groups and
 * conversations, the contact list, the server group list, and an assistant group id looked up by
 * phone. Contacts are kept in the application and saved through UserDao. Results go to a
 * ChatInfoAsyncListener through asyncGroupFinish: a group id with a null error, or a null id with
 * a new EMError when login, contact loading or the assistant request fails. Success is reported
 * only when the assistant HTTP request returns, after login's own callback has ended.
 */
package com.welmevel.assistant.module.chat.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.Request;
import com.easemob.EMCallBack;
import com.easemob.EMError;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.welmevel.assistant.ASApplication;
import com.welmevel.assistant.R;
import com.welmevel.assistant.db.UserDao;
import com.welmevel.assistant.module.chat.util.model.User;
import com.welmevel.assistant.network.MapRequest;
import com.welmevel.assistant.network.RequestListener;
import com.welmevel.assistant.network.RequestManager;
import com.welmevel.assistant.network.RequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatInfoAsync {
	private Context mContext;
	/**
	 * May be null; every report is guarded by a null check, so a null listener just drops the
	 * result.
	 */
	private ChatInfoAsyncListener mCallBack;
	
	public ChatInfoAsync(Context ctx, ChatInfoAsyncListener callback) {
		mContext = ctx;
		mCallBack = callback;
	}
	
	/**
	 * The name is also the phone number used for the assistant lookup after login succeeds.
	 */
	public void loginWithName(final String name, final String pwd) {
		EMChatManager.getInstance().login(name, pwd,new EMCallBack() {

			@Override
			public void onSuccess() {
				// Credentials are stored in the application only after the server accepts them.
				EMChat.getInstance().setAutoLogin(true);
				ASApplication.getInstance().setUserName(name);
				ASApplication.getInstance().setPassword(pwd);

				try {
					// ** 第一次登录或者之前logout后再登录，加载所有本地群和回话
					EMChatManager.getInstance().loadAllLocalGroups();
					EMChatManager.getInstance().loadAllConversations();
					// Contacts are processed before the assistant request is queued. If this
					// throws, the request is never sent and the listener gets an error instead.
					processContactsAndGroups();
					fetchAssistantAccount(name);
				} catch (Exception e) {
					e.printStackTrace();
					// 取好友或者群聊失败，回调错误
					if (mCallBack != null) {
						mCallBack.asyncGroupFinish(null, new EMError());
					}
					return;
				}
				// Runs while the assistant request may still be pending. A failed nick update is
				// only logged and never reaches the listener.
				boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(ASApplication.currentUserNick.trim());
				if (!updatenick) {
					Log.e("LoginActivity", "update current user nick fail");
				}
			}

			@Override
			public void onProgress(int progress, String status) {
				// Progress is not an outcome: the listener hears only from onSuccess or onError.
			}

			@Override
			public void onError(int code, String message) {
				if (mCallBack != null) {
					// The SDK code and message are not passed on; the listener sees only a generic
					// EMError.
					mCallBack.asyncGroupFinish(null, new EMError());
				}
			}
		});
	}
	
	/**
	 * 获取联系人列表
	 * 
	 * @throws EaseMobException
	 */
	private void processContactsAndGroups() throws EaseMobException {
		// 获取好友列表
		List<String> usernames = EMContactManager.getInstance().getContactUserNames();
		EMLog.d("roster", "contacts size: " + usernames.size());
		// Keyed by username, so duplicate names keep a single entry.
		Map<String, User> userlist = new HashMap<String, User>();
		for (String username : usernames) {
			User user = new User();
			user.setUsername(username);
			userlist.put(username, user);
		}
		// 添加user"申请与通知"
		User newFriends = new User();
		// Reserved usernames are stored alongside real contacts, so a real contact with the same
		// name would be overwritten in the map.
		newFriends.setUsername("item_new_friends");
		String strChat = mContext.getResources().getString(R.string.Application_and_notify);
		newFriends.setNick(strChat);

		userlist.put("item_new_friends", newFriends);
		// 添加"群聊"
		User groupUser = new User();
		String strGroup = mContext.getResources().getString(R.string.group_chat);
		groupUser.setUsername("item_groups");
		groupUser.setNick(strGroup);
		groupUser.setHeader("");
		userlist.put("item_groups", groupUser);

		// 存入内存
		ASApplication.getInstance().setContactList(userlist);
		System.out.println("----------------"+userlist.values().toString());
		// 存入db
		UserDao dao = new UserDao(mContext);
		List<User> users = new ArrayList<User>(userlist.values());
		// The same User objects go to memory and to the database, including both reserved entries.
		dao.saveContactList(users);
		
		// 获取群聊列表
		EMGroupManager inst = EMGroupManager.getInstance();
		// Any exception here reaches the catch in loginWithName after the contacts are already
		// stored.
		inst.getGroupsFromServer();
	}
	
	/**
	 * 获取助理账号信息
	 */
	public void fetchAssistantAccount(String phone) {
		String assistantUrl = RequestUtil.getIMAssistantAPIUrl();
		// The phone is appended as the only query parameter, without encoding.
		assistantUrl += "?mobilePhone=" + phone;

		// A GET with no body params; the outcome arrives in mFetchAssistantListener.
		MapRequest request = new MapRequest(mContext, Request.Method.GET, assistantUrl, null, mFetchAssistantListener);
		RequestManager.addRequest(request);
	}
	
	/**
	 * 获取助理账号信息数据回调
	 */
	private RequestListener mFetchAssistantListener = new RequestListener() {

		@Override
		public void onPreExecute() {
		}

		@Override
		@SuppressWarnings("unchecked")
		public void onSuccess(Object response) {
			// A null payload from getResponseData is reported as a failure.
			Map<Object, Object> data = (Map<Object, Object>) RequestUtil.getResponseData((Map<String, Object>) response);
			if (data != null) {
				String groupid = (String)data.get("groupId");
				String assistantId = (String)data.get("assistantId");
				// A missing or empty groupId is treated as failure; only a non-empty id reaches
				// the listener as success.
				if(!TextUtils.isEmpty(groupid) && groupid.length() > 0) {
					if (mCallBack != null) {
						mCallBack.asyncGroupFinish(groupid, null);
					}
				}else {
					if (mCallBack != null) {
						mCallBack.asyncGroupFinish(null, new EMError());
					}
				}
			} else if (mCallBack != null) {
				mCallBack.asyncGroupFinish(null, new EMError());
			}
		}

		@Override
		public void onError(NetroidError error) {
			if (mCallBack != null) {
				mCallBack.asyncGroupFinish(null, new EMError());
			}
		}
		
		@Override
		public void onFinish() {
			super.onFinish();
		}
	};
}
