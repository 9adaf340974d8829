/*
 * Picks the screen to show after the welcome or login flow. When both the user info and the chat
 * helper report logged in, it loads all chat groups, pads the elapsed time up to welcomeMillis,
 * and opens ChatActivity for the saved group. Otherwise it sleeps the full welcomeMillis and opens
 * the guide layout. Loading and sleeping both block the calling thread.
 */
package com.welmevel.assistant.module.welcome;

import android.app.Activity;
import android.content.Intent;

import com.easemob.chat.EMGroupManager;
import com.welmevel.assistant.R;
import com.welmevel.assistant.common.activity.IntentActivity;
import com.welmevel.assistant.model.UserInfo;
import com.welmevel.assistant.module.chat.ChatActivity;
import com.welmevel.assistant.module.chat.util.ChatHelper;
import com.welmevel.assistant.utils.PreferencesUtil;

public class WelcomeUtil {

	/**
	 * Defaults the login flag to false, which reaches ChatActivity as the "login" extra.
	 */
	public static void startGuideOrChatView(Activity activity,int welcomeMillis){
		startGuideOrChatView(activity, welcomeMillis, false);
	}

	
	public static void startGuideOrChatView(Activity activity,int welcomeMillis, boolean isLogin){
		if (UserInfo.getInstance(activity).isLogin()
				&& ChatHelper.getInstance().isLogined()) {
			long start = System.currentTimeMillis();
			EMGroupManager.getInstance().loadAllGroups();
			// Only the shortfall is slept. For example, 2000 ms requested with loading taking 500
			// ms sleeps 1500 ms. If loading takes 2500 ms, or the request is 0, there is no sleep.
			long costTime = System.currentTimeMillis() - start;
            // 加载耗时不足指定时间时，sleep补足剩余时间
            if (welcomeMillis - costTime > 0) {
                try {
                    Thread.sleep(welcomeMillis - costTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
			
			// LoginFragment saves this group id; it defaults to an empty string if none was ever
			// saved.
			final String groupChaterId =PreferencesUtil.getString(activity, "group_chatter_key","");
			Intent chatIntent = new Intent(activity, ChatActivity.class);
			chatIntent.putExtra("login", isLogin);
			chatIntent.putExtra("chatType", 2);
			chatIntent.putExtra("groupId",groupChaterId);
			activity.startActivity(chatIntent);
		} else {

            try {
                // Here there is no loading to subtract, so the full welcomeMillis is slept, and an
                // interruption just ends the wait early.
                Thread.sleep(welcomeMillis);
            } catch (InterruptedException e) {
            }

			Intent guideIntent = IntentActivity.getStartIntent(
					activity, R.layout.fragment_guide);
			activity.startActivity(guideIntent);
		}
	}
	
}
