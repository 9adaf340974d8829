/*
 * Drives ChatActivity against a group chat. It logs in through the shared server, types into the
 * input and clicks send, then checks the list, the input, the right title button and the logout
 * listener. A second case logs the chat out first, so that sending fails.
 */
package com.welmevel.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.welmevel.assistant.common.activity.IntentActivity;
import com.welmevel.assistant.listener.ListenerCenter;
import com.welmevel.assistant.module.chat.ChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The chat with the assistant's group. */
public class ChatActivityTest extends AppTestBase {

    private ChatActivity openChat() {
        // The activity reads these two extras to open the chat with group g1.
        Intent intent = new Intent(app, ChatActivity.class).putExtra("chatType", 2).putExtra("groupId", "g1");
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.chat_input)).setText(text);
        click(chat.findViewById(R.id.chat_send));
    }

    @Test
    public void sentTextShowsInTheListNavOpensMeAndLogoutCloses() throws Exception {
        // A logged-in chat user is needed for the send to succeed; the second test logs out to get
        // the failing case.
        logIn("13800000001");
        ChatActivity chat = openChat();
        send(chat, "帮我订一杯咖啡");

        ListView list = (ListView) chat.findViewById(R.id.chat_list);
        assertEquals(1, list.getAdapter().getCount());
        // Each list item is a string that ends with the sent text, so only its ending is compared.
        assertTrue(((String) list.getAdapter().getItem(0)).endsWith("帮我订一杯咖啡"));
        // A sent text clears the input.
        assertEquals("", ((EditText) chat.findViewById(R.id.chat_input)).getText().toString());

        click(chat.findViewById(R.id.nav_right_imagebutton));
        Intent me = shadowOf(app).getNextStartedActivity();
        // The right title button opens IntentActivity on the fragment_me layout.
        assertEquals(R.layout.fragment_me, me.getIntExtra(IntentActivity.PARAM_LAYOUT_RES, 0));

        // Firing the logout listener must finish the open chat.
        ListenerCenter.doLogoutListener();
        assertTrue(chat.isFinishing());
    }

    @Test
    public void textThatCannotBeSentStaysOutOfTheList() {
        EMChatManager.getInstance().logout(null);
        ChatActivity chat = openChat();
        send(chat, "你好");
        assertEquals("发送失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) chat.findViewById(R.id.chat_list)).getAdapter().getCount());
    }
}
