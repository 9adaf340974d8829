/*
 * Receives ChatInfoAsync's outcome: a group id, or null plus an error.
 */
package com.welmevel.assistant.module.chat.util;

import com.easemob.EMError;

public interface ChatInfoAsyncListener {
	public void asyncGroupFinish(String groupId, EMError error);
}
