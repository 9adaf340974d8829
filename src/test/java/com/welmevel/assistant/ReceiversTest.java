/*
 * Sends broadcasts into the app and idles the main looper so receivers have run before any
 * assertion. push posts a push-action intent with a JSON payload, reads the notification under
 * PushReceiver.NOTIFICATION_ID, clears all notifications and returns the intent the notification
 * would open. The intents are checked for the browser page or ChatActivity, and the chat intent is
 * started to send a message. Incoming calls are checked through the CallReceiver log tag, before
 * and after a chat SDK login.
 */
package com.welmevel.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.welmevel.assistant.common.activity.IntentActivity;
import com.welmevel.assistant.module.chat.ChatActivity;
import com.welmevel.assistant.utils.PreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

/** A push becomes a notification; an incoming call is logged while logged in. */
public class ReceiversTest extends AppTestBase {

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // Broadcasts are delivered on the main looper, so idling runs the receivers before the
        // caller checks their effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends a push with the JSON payload; returns the last intent its notification opens, or null. */
    private Intent push(String json) {
        broadcast(new Intent("com.welmevel.assistant.push").putExtra("action", 10001)
                .putExtra("payload", json.getBytes()));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(PushReceiver.NOTIFICATION_ID);
        // Clearing here makes a later push that posts nothing read as null, not as this
        // notification.
        manager.cancelAll();
        if (notification == null) {
            return null;
        }
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        // The last saved intent is the one the notification lands on.
        return intents[intents.length - 1];
    }

    private void assertBrowserPage(Intent intent) {
        assertEquals(R.layout.fragment_browser, intent.getIntExtra(IntentActivity.PARAM_LAYOUT_RES, 0));
        assertEquals("http://www.helper-site.example/a", intent.getStringExtra("url"));
        // The intent must also resolve through the package manager to IntentActivity.
        assertEquals(IntentActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
    }

    @Test
    public void pushOpensTheUrlPageOrTheChatAndEmptyOrMalformedPostsNothing() throws Exception {
        String withUrl = "{\"title\":\"t\",\"content\":\"c\",\"activityUrl\":\"http://www.helper-site.example/a\"}";
        assertBrowserPage(push(withUrl));
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, ChatActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        // With ChatActivity on top of the running task, a push with a URL still opens the browser
        // page.
        assertBrowserPage(push(withUrl));

        // Without a URL the push opens ChatActivity; after logIn and setting the group key, that
        // intent starts a chat where sending adds one message to conversation g7.
        Intent toChat = push("{\"title\":\"t\",\"content\":\"c\"}");
        assertEquals(ChatActivity.class.getName(), toChat.getComponent().getClassName());
        logIn("13900000007");
        PreferencesUtil.putString(app, "group_chatter_key", "g7");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, toChat).setup().get();
        ((EditText) chat.findViewById(R.id.chat_input)).setText("你好");
        click(chat.findViewById(R.id.chat_send));
        assertEquals(1, EMChatManager.getInstance().getConversation("g7").getAllMessages().size());
        // An empty title and malformed JSON must both post no notification.
        assertNull(push("{\"title\":\"\",\"content\":\"c\"}"));
        assertNull(push("{title"));
    }

    @Test
    public void incomingCallIsLoggedOnlyWhileLoggedIn() {
        Intent call = new Intent(EMChatManager.getInstance().getIncomingCallBroadcastAction());
        broadcast(call);
        // Before any chat SDK login, the call broadcast must leave no CallReceiver log entry.
        assertTrue(ShadowLog.getLogsForTag("CallReceiver").isEmpty());
        EMChatManager.getInstance().login("13900000005", "token", new EMCallBack() {
            public void onSuccess() {}
            public void onError(int code, String message) {}
            public void onProgress(int progress, String status) {}
        });
        broadcast(call);
        // After login, the same broadcast must leave exactly one entry.
        assertEquals(1, ShadowLog.getLogsForTag("CallReceiver").size());
    }
}
