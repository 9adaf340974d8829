package com.welmevel.assistant.module.chat.util;

import com.easemob.chat.EMChat;

/**
 * Chat client state for the app.
 */
public class ChatHelper {
	private static ChatHelper sInstance;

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
}
