/*
 * Drives the app's start-up under Robolectric against a local HTTP server: the splash activity
 * asks the server for the latest version and either shows an update dialog or moves on, sending a
 * first run to the welcome pages and a later run with an equal version to the guide page. Each
 * test builds fresh activities and checks what they start by reading intents from the
 * application's shadow. nextActivity consumes one intent per call. The guide test calls the
 * fragment's private text-turning method by reflection, so renaming that method makes the test
 * fail when it runs.
 */
package com.welmevel.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.welmevel.assistant.common.activity.IntentActivity;
import com.welmevel.assistant.module.chat.ChatActivity;
import com.welmevel.assistant.module.setting.GuideFragment;
import com.welmevel.assistant.module.welcome.WelcomeActivity;
import com.welmevel.assistant.utils.PreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;

/** The splash's version check, the welcome pages and the guide. */
public class StartFlowTest extends AppTestBase {
    /**
     * Path of the version endpoint; tests put fixed bytes here to replace the server's normal
     * version reply.
     */
    private static final String VERSION_PATH = "/youyoubox/version";

    /**
     * Runs after every test, so a fixed version answer left by one test cannot change what the
     * next test's splash receives; null stops serving the fixed bytes.
     */
    @After
    public void serveRealVersion() {
        server.serveFile(VERSION_PATH, null);
    }

    private Activity startSplash() {
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // splash's start-up code has run when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Intent nextActivity() {
        // Removes and returns the oldest started intent not yet read, or null when none is left,
        // so two calls read two different starts.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * A missing layout extra reads as 0, which is never a valid resource id, so the assertion
     * fails instead of matching by accident.
     */
    private static void assertPage(Intent intent, int layout) {
        assertEquals(IntentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(layout, intent.getIntExtra(IntentActivity.PARAM_LAYOUT_RES, 0));
    }

    @Test
    public void newerVersionOffersUpdateAndIgnoreOpensWelcomeOnFirstRun() throws Exception {
        Activity splash = startSplash();
        // The version reply arrives asynchronously, so the test polls until a dialog exists
        // instead of asserting at once.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("更新", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        // Back must leave the update dialog open, so the user has to pick one of its buttons.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));

        assertEquals(WelcomeActivity.class.getName(), nextActivity().getComponent().getClassName());
        // The splash stores this flag when it moves on; a later test pairs the flag with an equal
        // version to reach the guide instead of the welcome pages.
        assertTrue(PreferencesUtil.getBoolean(app, "old_version_key", false));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void updateStartsTheDownloadOfTheServersUrl() throws Exception {
        startSplash();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The positive button must start UpdateService with the url taken from the version reply,
        // which the server builds from its own base address.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));

        // Like nextActivity, this consumes the intent it returns.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        assertEquals(server.getBaseUrl() + "/download/assistant.apk", service.getStringExtra("url"));
    }

    @Test
    public void laterRunWithTheSameVersionGoesToTheGuide() throws Exception {
        PreferencesUtil.putBoolean(app, "old_version_key", true);
        // Makes the installed versionName equal to the server's, so the check finds nothing newer
        // and no dialog shows; the test therefore waits for the splash to finish.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .versionName = SERVER_VERSION;
        Activity splash = startSplash();
        waitUntil(splash::isFinishing);
        assertPage(nextActivity(), R.layout.fragment_guide);
    }

    @Test
    public void versionPartsCompareAsNumbers() throws Exception {
        // A version whose last part has two digits. Compared as text, "1.0.10" sorts below a
        // version such as "1.0.9" because '1' < '9'. Compared part by part as numbers, 10 > 9, so
        // the update dialog this test waits for depends on numeric comparison.
        server.serveFile(VERSION_PATH, ("{\"errcode\":0,\"data\":{\"title\":\"t\",\"version\":\"1.0.10\","
                + "\"desc\":\"d\",\"url\":\"u\"}}").getBytes("UTF-8"));
        startSplash();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    }

    @Test
    public void answersWithoutDataOrUnreadableGoOn() throws Exception {
        // Two replies that give no version: a nonzero errcode without data, and a body that is not
        // JSON. Both must let the flow go on to the welcome pages with no dialog.
        for (String answer : new String[]{"{\"errcode\":1,\"msg\":\"no\"}", "not json"}) {
            server.serveFile(VERSION_PATH, answer.getBytes("UTF-8"));
            Activity splash = startSplash();
            waitUntil(splash::isFinishing);
            assertEquals(WelcomeActivity.class.getName(), nextActivity().getComponent().getClassName());
            assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null);
            // Clears the first-run flag the splash just stored, so the next answer in the loop
            // also starts as a first run and expects the welcome pages.
            PreferencesUtil.putBoolean(app, "old_version_key", false);
        }
    }

    @Test
    public void swipingPastTheLastWelcomePageOpensTheGuide() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.view_pager);
        // Selecting index 2 must keep the welcome pages open; only index 3 finishes them and opens
        // the guide page.
        pager.setCurrentItem(2);
        assertFalse(welcome.isFinishing());
        pager.setCurrentItem(3);
        assertTrue(welcome.isFinishing());
        assertPage(nextActivity(), R.layout.fragment_guide);
    }

    @Test
    public void loggedInUserGoesStraightToTheGroupChat() throws Exception {
        logIn("13800000000");
        // With a logged-in user and a stored group id, leaving the welcome pages skips the guide
        // and opens the group chat for that id.
        PreferencesUtil.putString(app, "group_chatter_key", "g1");

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ((ViewPager) welcome.findViewById(R.id.view_pager)).setCurrentItem(3);

        Intent chat = nextActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("g1", chat.getStringExtra("groupId"));
        // The defaults 0 and true in these reads make a missing extra fail the assertions.
        assertEquals(2, chat.getIntExtra("chatType", 0));
        assertFalse(chat.getBooleanExtra("login", true));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void guideTurnsItsTextsAndOpensLoginAndClosesOnLoginSuccess() throws Exception {
        Activity guide = Robolectric.buildActivity(IntentActivity.class,
                IntentActivity.getStartIntent(app, R.layout.fragment_guide)).setup().get();
        TextSwitcher switcher = (TextSwitcher) guide.findViewById(R.id.guide_textswitcher);
        // The switcher gets its text after setup returns, so the test waits for any text in either
        // of its two views.
        waitUntil(() -> texts(switcher).length() > 0);
        String first = texts(switcher);
        assertTrue(first.startsWith("小秘能帮你"));
        // getTextSize returns pixels, so the expected 19 depends on the xhdpi density set on this
        // test, 2 pixels per sp at the default font scale.
        assertEquals(19f, ((TextView) switcher.getChildAt(0)).getTextSize(), 0f);

        // after the fifth text the sixth turn starts again from the first
        GuideFragment fragment = (GuideFragment) guide.getFragmentManager().findFragmentById(R.id.fragment_guide);
        // Calling the private method directly lets the test turn the text itself, one step per
        // call.
        Method turn = GuideFragment.class.getDeclaredMethod("setSwitchText");
        turn.setAccessible(true);
        // Starting from text 1, four calls land on text 5 and the fifth call lands on text 1
        // again. texts() reads both views, so it finds the text just shown.
        for (int i = 0; i < 4; i++) {
            turn.invoke(fragment);
        }
        assertTrue(texts(switcher).contains("我们在全国"));
        turn.invoke(fragment);
        assertTrue(texts(switcher).contains(first));

        // The guide stays open after opening the login page and finishes only on the login-success
        // broadcast.
        guide.findViewById(R.id.start_use).performClick();
        assertPage(nextActivity(), R.layout.fragment_login);
        app.sendBroadcast(new Intent("com.welmevel.assistant.login_success"));
        // The broadcast is delivered through the main looper, so the looper is idled before
        // checking that the guide finished.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(guide.isFinishing());
    }

    /** The texts of the switcher's two views: the one shown and the one it turned from. */
    private static String texts(TextSwitcher switcher) {
        // The empty string makes + a string concatenation, since getText returns CharSequence and
        // two CharSequence values cannot be added.
        return ((TextView) switcher.getChildAt(0)).getText() + "" + ((TextView) switcher.getChildAt(1)).getText();
    }
}
