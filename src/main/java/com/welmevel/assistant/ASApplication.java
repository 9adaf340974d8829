package com.welmevel.assistant;

import android.app.Application;
import android.content.IntentFilter;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.welmevel.assistant.module.chat.util.CallReceiver;
import com.welmevel.assistant.module.chat.util.model.User;
import com.welmevel.assistant.network.RequestManager;

import java.util.Map;

/**
 * The app's Application: starts the request queue and the chat SDK, and keeps the chat account
 * of the logged-in user.
 */
public class ASApplication extends Application {
	private static ASApplication instance;
	/**
	 * RequestManager.init may run once a process; a host that makes the application again in
	 * the same process (the test runner) keeps the queue it started.
	 */
	private static boolean sRequestManagerStarted = false;
	/**
	 * The nickname the chat login sets for the current user.
	 */
	public static String currentUserNick = "";

	private String userName;
	private String password;
	/**
	 * Null until setContactList is called, and null again after logout.
	 */
	private Map<String, User> contactList;

	public static ASApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this line runs.
		instance = this;
		// A second onCreate in the same process skips init and keeps the queue already started.
		if (!sRequestManagerStarted) {
			RequestManager.init(this);
			sRequestManagerStarted = true;
		}
		EMChat.getInstance().init(this);
		// CallReceiver handles the incoming-call broadcast. The receiver object is not kept, so it
		// stays registered for the life of the process.
		registerReceiver(new CallReceiver(), new IntentFilter(EMChatManager.getInstance().getIncomingCallBroadcastAction()));
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	/**
	 * Logs the chat account out and forgets what the application keeps of it; the callback is
	 * told when the chat SDK is done.
	 */
	public void logout(EMCallBack callback) {
		// Cleared before the chat SDK logout starts, so they are gone even if the callback reports
		// an error.
		userName = null;
		password = null;
		contactList = null;
		EMChatManager.getInstance().logout(callback);
	}
}
