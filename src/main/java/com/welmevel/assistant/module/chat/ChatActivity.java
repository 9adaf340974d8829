package com.welmevel.assistant.module.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.welmevel.assistant.R;
import com.welmevel.assistant.common.activity.BaseActivity;
import com.welmevel.assistant.common.activity.IntentActivity;
import com.welmevel.assistant.listener.ListenerCenter;
import com.welmevel.assistant.listener.LogoutListener;
import com.welmevel.assistant.utils.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's main screen: the chat with the assistant's group given by the "groupId" extra, or
 * without it the one stored at login (chatType 2 is a group chat). The nav bar's right button
 * opens the Me page.
 */
public class ChatActivity extends BaseActivity {
	/**
	 * Intent action that the manifest routes to IntentActivity, for the browser page.
	 */
	public static final String BROWSER_FRAGMENT = "com.welmevel.assistant.browser_fragment";

	/**
	 * Comes from the groupId extra, or else from the value stored under group_chatter_key at
	 * login, with "" as the default.
	 */
	private String mGroupId;
	private ListView mMessageListView;
	private EditText mInputEditText;
	private ArrayAdapter<String> mMessageAdapter;

	/**
	 * Closes this screen when ListenerCenter reports a logout.
	 */
	private LogoutListener mLogoutListener = new LogoutListener() {
		@Override
		public void Humanlogout() {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_chat);
		mGroupId = getIntent().getStringExtra("groupId");
		if (mGroupId == null) {
			mGroupId = PreferencesUtil.getString(this, "group_chatter_key", "");
		}

		initNavigation();
		mTitleTextView.setText(R.string.app_name);
		mLeftButton.setVisibility(View.GONE);
		mRightButton.setImageResource(R.drawable.nav_me);
		mRightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = IntentActivity.getStartIntent(ChatActivity.this, R.layout.fragment_me);
				startActivity(intent);
			}
		});

		mMessageListView = (ListView) findViewById(R.id.chat_list);
		mMessageAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				new ArrayList<String>());
		mMessageListView.setAdapter(mMessageAdapter);
		mInputEditText = (EditText) findViewById(R.id.chat_input);
		findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendText(mInputEditText.getText().toString());
			}
		});

		// Registered here and removed in onDestroy, so a closed screen is no longer told of
		// logouts.
		ListenerCenter.registerLogoutListener(mLogoutListener);
		// Shows the messages already in the conversation as soon as the screen opens.
		refreshMessages();
	}

	@Override
	protected void onDestroy() {
		ListenerCenter.unRegisterLogoutListener(mLogoutListener);
		super.onDestroy();
	}

	private void sendText(String text) {
		// Input that is only whitespace is not sent. Other text goes out untrimmed.
		if (TextUtils.isEmpty(text.trim())) {
			return;
		}
		EMMessage message = EMMessage.createTxtSendMessage(text, mGroupId);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				// Chat SDK callbacks may arrive off the main thread, so every view change is
				// posted to it.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The input is cleared only after a successful send. On failure the text
						// stays for another try.
						mInputEditText.setText("");
						refreshMessages();
					}
				});
			}

			@Override
			public void onError(int code, String message) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(ChatActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/**
	 * Shows the group conversation's text messages, oldest first.
	 */
	private void refreshMessages() {
		// Rebuilds the whole list on each call. Every row is the sender, a full-width colon, then
		// the text.
		List<EMMessage> messages = EMChatManager.getInstance().getConversation(mGroupId).getAllMessages();
		mMessageAdapter.clear();
		for (EMMessage message : messages) {
			mMessageAdapter.add(message.getFrom() + "：" + message.getText());
		}
		mMessageAdapter.notifyDataSetChanged();
	}
}
