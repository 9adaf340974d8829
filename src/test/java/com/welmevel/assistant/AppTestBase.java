package com.welmevel.assistant;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welmevel.assistant.model.UserInfo;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

/**
 * Shared by the tests: one stand-in API server for the whole run (the app reads its URL once),
 * the logged-in user of an earlier test forgotten, and waiting on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static final String SERVER_VERSION = "1.0.5";
    protected static ApiServer server;
    protected ASApplication app;

    @BeforeClass
    public static void startServer() throws IOException {
        if (server == null) {
            server = new ApiServer(SERVER_VERSION);
            server.start();
            System.setProperty("assistant.api.url", server.getBaseUrl());
        }
    }

    @Before
    public void forgetUser() {
        app = (ASApplication) RuntimeEnvironment.getApplication();
        UserInfo.getInstance(app).logout();
    }

    /** Clicks the view and runs what the click posts to the main looper. */
    public static void click(android.view.View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (and its delayed posts) until the condition holds, 10 s at most. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }
}
