/*
 * Handles incoming-call broadcasts. When the chat helper reports a logged-in session it reads the
 * "from" and "type" extras and logs the call; otherwise it returns at once.
 */
package com.welmevel.assistant.module.chat.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.util.EMLog;

public class CallReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		if(!ChatHelper.getInstance().isLogined())
			return;
		
		String from = intent.getStringExtra("from");
		String type = intent.getStringExtra("type");
		EMLog.d("CallReceiver", "app received a incoming call");
	}

}
