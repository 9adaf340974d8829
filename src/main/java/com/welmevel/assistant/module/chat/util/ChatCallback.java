package com.welmevel.assistant.module.chat.util;

import com.easemob.EMError;

/**
 * Told by ChatHelper when the chat login after a register fails.
 */
public interface ChatCallback {
	/**
	 * e may be null, because ChatHelper passes its error on as it is.
	 */
	void onError(String message, EMError e);
}
