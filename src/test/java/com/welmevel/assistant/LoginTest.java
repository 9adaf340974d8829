/*
 * Tests the SMS code login against the shared server. A helper opens the login page, requests a
 * code, waits for the sent toast and submits either the code the server recorded or a given one.
 * The tests check the chat that opens with its stored group and contacts, inputs and failures that
 * keep the page open, group lookup answers that lack data, and a chat login that fails.
 */
package com.welmevel.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Button;
import android.widget.EditText;

import com.easemob.EMError;
import com.easemob.chat.core.h_2;
import com.welmevel.assistant.common.activity.IntentActivity;
import com.welmevel.assistant.module.chat.ChatActivity;
import com.welmevel.assistant.module.chat.util.ChatHelper;
import com.welmevel.assistant.module.chat.util.ChatInfoAsync;
import com.welmevel.assistant.utils.PreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

/** Logging in by SMS code into the chat of the user's assistant group. */
public class LoginTest extends AppTestBase {
    /**
     * The group lookup path, whose answer the third test replaces.
     */
    private static final String ASSISTANT_PATH = "/youyoubox/imAssistant";
    private Activity page;

    /**
     * The server is shared by the whole run, so after every test the replaced group answer is
     * undone and later tests see the normal one.
     */
    @After
    public void serveRealAssistant() {
        server.serveFile(ASSISTANT_PATH, null);
    }

    /**
     * The login page is IntentActivity showing the fragment_login layout; later steps look up
     * views on page.
     */
    private void openLogin() {
        page = Robolectric.buildActivity(IntentActivity.class,
                IntentActivity.getStartIntent(app, R.layout.fragment_login)).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /**
     * Compares only the latest toast, so an earlier toast with the same text would satisfy the
     * wait at once.
     */
    private static void waitForToast(String text) throws Exception {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens the page, asks a code for the phone and logs in with the code, or the sent one when null. */
    private void login(String phone, String code) throws Exception {
        openLogin();
        type(R.id.mobile_phone, phone);
        click(page.findViewById(R.id.get_code));
        // Waiting for this toast ensures the server has recorded a code before getSentCode reads
        // it.
        waitForToast("验证码已发送");
        type(R.id.security_code, code != null ? code : server.getSentCode(phone));
        click(page.findViewById(R.id.login_btn));
    }

    @Test
    public void newUserLogsInStoresContactsAndGroupAndTheGroupChatOpens() throws Exception {
        login("13900000001", null);
        // The page finishes only after the chat login completes.
        waitUntil(page::isFinishing);
        // After a code is sent the get-code button stays disabled.
        assertFalse(page.findViewById(R.id.get_code).isEnabled());
        // The login dialog has been dismissed by the time the page finishes.
        assertFalse(((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());

        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        String group = chat.getStringExtra("groupId");
        assertFalse(group.isEmpty());
        // The group passed to the chat is also stored under group_chatter_key.
        assertEquals(group, PreferencesUtil.getString(app, "group_chatter_key", ""));
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.welmevel.assistant.login_success".equals(i.getAction())));

        // The local database must hold exactly the two contact rows written at login, read in
        // username order.
        Cursor rows = app.openOrCreateDatabase("assistant.db", 0, null)
                .rawQuery("SELECT username, nick FROM users ORDER BY username", null);
        StringBuilder stored = new StringBuilder();
        while (rows.moveToNext()) {
            stored.append(rows.getString(0)).append('=').append(rows.getString(1)).append(' ');
        }
        assertEquals("item_groups=群聊 item_new_friends=申请与通知 ", stored.toString());
    }

    @Test
    public void emptyPhoneBlankPhoneWrongCodeAndServerDownStayOnThePage() throws Exception {
        openLogin();
        Button getCode = (Button) page.findViewById(R.id.get_code);
        // With a code already present, the phone goes from non-empty to empty, and both buttons
        // must end disabled.
        type(R.id.security_code, "123456");
        type(R.id.mobile_phone, "1");
        type(R.id.mobile_phone, "");
        assertFalse(getCode.isEnabled());
        assertFalse(page.findViewById(R.id.login_btn).isEnabled());
        // A single space makes the phone non-empty, so the request is sent. The refusal takes
        // ValidateResponseListener's non-zero branch, which re-enables the button and relabels it.
        type(R.id.mobile_phone, " ");
        click(getCode);
        waitForToast("手机号不能为空");
        assertTrue(getCode.isEnabled());
        assertEquals("重新获取", getCode.getText().toString());

        login("13900000002", "0");
        // A wrong code makes the register reply carry no data, so its message is shown and the
        // dialog is closed.
        waitForToast("验证码错误");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        int closedPort;
        // Binding to port 0 and closing the socket leaves a local port on which nothing listens.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        ProxySelector direct = ProxySelector.getDefault();
        // Every connection is routed through a proxy on that closed port, so the login request
        // fails with a network error.
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", closedPort)));
            }

            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            click(page.findViewById(R.id.login_btn));
            waitForToast("小秘没有被唤醒～");
        } finally {
            // The default selector is restored even if the wait fails, so other tests connect
            // directly again.
            ProxySelector.setDefault(direct);
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // After a network error the page stays open, so the user can retry.
        assertFalse(page.isFinishing());
    }

    @Test
    public void groupLookupWithoutDataOrGroupIdShowsAnErrorAndClosesTheDialog() throws Exception {
        // One answer has an error code and no data, the other has data without a group id, and
        // both must lead to the same error toast.
        for (String answer : new String[]{"{\"errcode\":1003,\"msg\":\"用户不存在\"}",
                "{\"errcode\":0,\"data\":{\"assistantId\":\"a1\"}}"}) {
            server.serveFile(ASSISTANT_PATH, answer.getBytes("UTF-8"));
            login("13900000003", null);
            waitForToast("登录出现错误");
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertFalse(page.isFinishing());
        }
    }

    @Test
    public void failedChatLoginIsReportedAndDropsTheConnection() {
        // A one-element array lets the callback hand the error back out of the lambda.
        EMError[] reported = new EMError[1];
        new ChatInfoAsync(app, (groupId, error) -> {
            assertNull(groupId);
            reported[0] = error;
        }).loginWithName("13900000004", "");
        // These checks run right after the call returns, so the callback has already been called
        // by then.
        assertNotNull(reported[0]);
        // A failed login leaves the chat helper logged out.
        assertFalse(ChatHelper.getInstance().isLogined());
        assertFalse(h_2.a().isConnected());
    }
}
