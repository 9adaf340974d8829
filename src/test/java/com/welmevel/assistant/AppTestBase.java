package com.welmevel.assistant;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.welmevel.assistant.model.UserInfo;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

/**
 * Shared by the tests: one stand-in API server for the whole run (the app reads its URL once),
 * the logged-in user of an earlier test forgotten, and waiting on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * The version the server is started with. The app compares its own version against it.
     */
    public static final String SERVER_VERSION = "1.0.5";
    protected static ApiServer server;
    protected ASApplication app;

    @BeforeClass
    public static void startServer() throws IOException {
        // @BeforeClass runs for each test class, but the static field keeps a single server for
        // the whole run.
        if (server == null) {
            server = new ApiServer(SERVER_VERSION);
            server.start();
            // Set before any test builds an activity, because the app reads this URL once.
            System.setProperty("assistant.api.url", server.getBaseUrl());
        }
    }

    @Before
    public void forgetUser() {
        app = (ASApplication) RuntimeEnvironment.getApplication();
        // Each test starts logged out, so a user saved by an earlier test never carries over.
        UserInfo.getInstance(app).logout();
    }

    /** Calls the server's user endpoint with the given fields (name, value, ...); returns its data. */
    @SuppressWarnings("unchecked")
    protected static Map<String, Object> api(String method, String... kv) throws Exception {
        StringBuilder q = new StringBuilder("/youyoubox/imUserLogin?");
        // Arguments come in name-value pairs, so an odd count fails on the missing value.
        for (int i = 0; i < kv.length; i += 2) {
            q.append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8")).append('&');
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + q).openConnection();
        c.setRequestMethod(method);
        try (Reader r = new InputStreamReader(c.getInputStream(), "UTF-8")) {
            // Only the "data" field is returned. Gson reads JSON numbers as Double.
            return (Map<String, Object>) new Gson().fromJson(r, Map.class).get("data");
        }
    }

    /** Registers the phone on the server and logs the user in as the login page does. */
    protected void logIn(String phone) throws Exception {
        // Asking for a code first gives the server a code to hand back through getSentCode.
        api("POST", "action", "validateCode", "mobilePhone", phone);
        Map<String, Object> user = api("POST", "action", "register", "mobilePhone", phone,
                "validateCode", server.getSentCode(phone));
        UserInfo.getInstance(app).saveUserInfo(user);
        // The result is not awaited, and the callbacks ignore the outcome.
        EMChatManager.getInstance().login(phone, (String) user.get("access_token"), new EMCallBack() {
            public void onSuccess() {}
            public void onError(int code, String message) {}
            public void onProgress(int progress, String status) {}
        });
    }

    /** Clicks the view and runs what the click posts to the main looper. */
    public static void click(android.view.View view) {
        view.performClick();
        // Runs what the click posted, so its effects can be asserted right after.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (and its delayed posts) until the condition holds, 10 s at most. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // A wall-clock limit: each round advances the looper's clock by 100 ms, and real time also
        // passes.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Advancing the looper's clock lets delayed posts, such as timers, run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Gives background threads, such as network callbacks, real time to finish and post
            // back.
            Thread.sleep(10);
        }
    }
}
