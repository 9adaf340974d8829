/*
 * Drives the Me page and the pages it leads to (about, feedback, address list and form, browser)
 * as Robolectric activities built from intents that name a layout. Each test opens a page with
 * open or start, acts with type and click, then uses waitUntil for a toast, dialog or view state,
 * because the pages answer network calls asynchronously. Results are checked against the server
 * through AppTestBase's api helper and against started intents read in order with next. The two
 * tests that register logout listeners or override a served file undo that in finally blocks, so
 * the change does not reach later tests.
 */
package com.welmevel.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.welmevel.assistant.common.activity.IntentActivity;
import com.welmevel.assistant.listener.ListenerCenter;
import com.welmevel.assistant.listener.LogoutListener;
import com.welmevel.assistant.model.UserInfo;
import com.welmevel.assistant.module.chat.ChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The Me page, about, feedback, addresses, web pages and logout listeners. */
public class MePagesTest extends AppTestBase {

    /**
     * Reads the user record for the phone with an api GET and returns its addressBeans entry; the
     * unchecked cast fails only if the entry is not a List, and a missing key yields null.
     */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> addresses(String phone) throws Exception {
        return (List<Map<String, Object>>) api("GET", "mobilePhone", phone).get("addressBeans");
    }

    /**
     * Runs IntentActivity through setup (create, start, resume, visible) and returns the
     * controller, so a test can drive later lifecycle steps such as pause and resume.
     */
    private static ActivityController<IntentActivity> start(Intent intent) {
        return Robolectric.buildActivity(IntentActivity.class, intent).setup();
    }

    /**
     * Builds the start intent carrying the layout id through IntentActivity.getStartIntent and
     * returns the resumed activity for it.
     */
    private Activity open(int layout) {
        return start(IntentActivity.getStartIntent(app, layout)).get();
    }

    /**
     * Each call consumes one recorded activity start and returns null once none are left, so calls
     * must follow the clicks in the same order.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Returns null when no toast has been shown yet, which is why the waits compare with the
     * literal first.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Casts the view to TextView, so it works for EditText fields as well as labels.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * setText fires any TextWatchers, so the page reacts as it would to typed input.
     */
    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** The latest dialog shown that is not a progress dialog. */
    private static AlertDialog dialog() {
        // ProgressDialog extends AlertDialog, so without this filter a spinner shown while a
        // request runs would count, and waitUntil(() -> dialog() != null) would stop before the
        // real answer dialog appears.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d instanceof ProgressDialog ? null : d;
    }

    /**
     * The nickname and ID number are set on the server before the page opens, so the page must
     * fetch them: the phone is asserted at once, but the nickname needs a wait.
     */
    @Test
    public void meShowsTheServersProfileKeepsSavedEditsAndOpensItsRows() throws Exception {
        logIn("13900040901");
        api("POST", "action", "updateinfo", "mobilePhone", "13900040901", "nickName", "小王", "idCard", "110101199001011234");
        Activity me = open(R.layout.fragment_me);
        assertEquals("13900040901", text(me, R.id.me_mobilePhone));
        waitUntil(() -> text(me, R.id.me_nickname).equals("小王"));
        assertEquals("110101199001011234", text(me, R.id.me_indetityCard));
        type(me, R.id.me_nickname, "小李");
        click(me.findViewById(R.id.nav_right_imagebutton));
        waitUntil(() -> "保存成功".equals(toast()));
        // A fresh page shows the saved nickname only if the save reached the server, and the
        // unchanged ID number shows the save did not blank the other fields.
        Activity again = open(R.layout.fragment_me);
        waitUntil(() -> text(again, R.id.me_nickname).equals("小李"));
        assertEquals("110101199001011234", text(again, R.id.me_indetityCard));

        // Each pair holds a row id and the layout its started IntentActivity must carry; next()
        // runs once per click, so the pairs are checked in order.
        int[][] rows = {{R.id.me_about, R.layout.fragment_about}, {R.id.me_address, R.layout.fragment_addresslist},
                {R.id.me_feedback, R.layout.fragment_feedback}};
        for (int[] row : rows) {
            click(me.findViewById(row[0]));
            assertEquals(row[1], next().getIntExtra(IntentActivity.PARAM_LAYOUT_RES, 0));
        }
        click(me.findViewById(R.id.me_gotoMarket));
        assertEquals("market://details?id=com.welmevel.assistant", next().getDataString());
    }

    @Test
    public void inviteSharesTheChosenTextAndFailsWhenNoAppTakesIt() {
        // checkActivities(true) makes startActivity throw when no activity resolves the intent, so
        // this first share has nowhere to go and the page shows its failure toast.
        shadowOf(app).checkActivities(true);
        Activity me = open(R.layout.fragment_me);
        click(me.findViewById(R.id.me_inviteFriend));
        shadowOf(dialog()).clickOnItem(2);
        assertEquals("分享失败，请稍后重试", toast());

        // Registers a handler for ACTION_SEND of text/plain, so the second share resolves and
        // succeeds.
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "mail.app";
        mail.activityInfo.name = "mail.app.Send";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), mail);
        click(me.findViewById(R.id.me_inviteFriend));
        shadowOf(dialog()).clickOnItem(3);
        assertEquals("分享成功", toast());
        // Only the prefixes of the subject and text extras are checked, so the rest of the shared
        // text can change freely.
        Intent sent = next();
        assertTrue(sent.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("[推荐]悠悠小秘"));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("我在使用「悠悠小秘」"));
    }

    @Test
    public void logoutOpensTheGuideTellsListenersInOrderAndClosesChatAndMe() throws Exception {
        logIn("13900042201");
        Activity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class)
                .putExtra("chatType", 2).putExtra("groupId", "g1")).setup().get();
        List<String> told = new ArrayList<>();
        LogoutListener first = () -> told.add("first");
        LogoutListener second = () -> told.add("second");
        ListenerCenter.registerLogoutListener(first);
        ListenerCenter.registerLogoutListener(second);
        try {
            Activity me = open(R.layout.fragment_me);
            click(me.findViewById(R.id.me_logout_btn));
            click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
            // The Me activity finishing marks the end of the logout flow, after which the guide
            // intent, the listener calls and the cleared login state are checked.
            waitUntil(me::isFinishing);
            assertEquals(R.layout.fragment_guide, next().getIntExtra(IntentActivity.PARAM_LAYOUT_RES, 0));
            assertEquals(Arrays.asList("first", "second"), told);
            assertTrue(chat.isFinishing());
            assertFalse(UserInfo.getInstance(app).isLogin());
            assertNull(EMChatManager.getInstance().getCurrentUser());
        } finally {
            ListenerCenter.unRegisterLogoutListener(first);
            ListenerCenter.unRegisterLogoutListener(second);
        }
    }

    @Test
    public void aboutShowsTheVersionAndOffersTheServersNewerOne() throws Exception {
        Activity about = open(R.layout.fragment_about);
        // 1.0.4 is the version name the page reads from the package info; the server offers a
        // newer one, so the update dialog must appear.
        assertEquals("1.0.4", text(about, R.id.about_currentVersion));
        click(about.findViewById(R.id.about_checkUpdate));
        waitUntil(() -> dialog() != null);
        click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // Confirming starts a service rather than an activity, and its url extra must point at the
        // server's download path.
        assertEquals(server.getBaseUrl() + "/download/assistant.apk",
                shadowOf(app).getNextStartedService().getStringExtra("url"));

        // The count before the second page opens is the index of the first dialog that page shows.
        int shown = ShadowDialog.getShownDialogs().size();
        Activity left = open(R.layout.fragment_about);
        // The page is finished right after the click, before any answer can be handled.
        left.findViewById(R.id.about_checkUpdate).performClick();
        left.finish();
        // Waits until that dialog has been dismissed; dialog() being null afterwards means the
        // latest alert dialog is a progress dialog or none, so the finished page offers no update.
        waitUntil(() -> ShadowDialog.getShownDialogs().size() > shown && !ShadowDialog.getShownDialogs().get(shown).isShowing());
        assertNull(dialog());
    }

    @Test
    public void aboutComparesVersionPartsAsNumbers() throws Exception {
        // 1.0.10 compared as text sorts below 1.0.4 ('1' < '4' in the last part), while as numbers
        // 10 > 4; the test expects the up-to-date toast and no dialog.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.10";
        click(open(R.layout.fragment_about).findViewById(R.id.about_checkUpdate));
        waitUntil(() -> "已经是最新版本啦~".equals(toast()));
        assertNull(dialog());
    }

    @Test
    public void termsAndMyOrdersShowTheirUrlInTheBrowserPage() {
        click(open(R.layout.fragment_about).findViewById(R.id.about_privateDesc));
        Intent terms = next();
        assertEquals(R.layout.fragment_browser, terms.getIntExtra(IntentActivity.PARAM_LAYOUT_RES, 0));
        click(open(R.layout.fragment_me).findViewById(R.id.my_order_row));
        Intent order = next();
        assertEquals(R.layout.fragment_my_order, order.getIntExtra(IntentActivity.PARAM_LAYOUT_RES, 0));
        // Each started intent is launched in its own activity, and the web view must load exactly
        // the url extra that intent carries.
        for (Intent page : new Intent[] {terms, order}) {
            WebView web = (WebView) start(page).get().findViewById(R.id.browser_webview);
            assertEquals(page.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
        }
        assertEquals("http://helper-app.example/box/app/order.html", order.getStringExtra("url"));
    }

    @Test
    public void feedbackIsSentThankedAndCleared() throws Exception {
        Activity page = open(R.layout.fragment_feedback);
        type(page, R.id.feedback_contact, "qq 10001");
        type(page, R.id.feedback_content, "希望支持夜间配送");
        click(page.findViewById(R.id.feedback_post));
        waitUntil(() -> "感谢您的反馈".equals(toast()));
        // Concatenating both fields and comparing with the empty string checks in one assertion
        // that both fields were cleared.
        assertEquals("", text(page, R.id.feedback_content) + text(page, R.id.feedback_contact));
        List<Map<String, String>> all = server.getFeedback();
        // The last feedback the server recorded must hold the platform and both typed fields; the
        // comparison relies on the entry order of the map getFeedback returns.
        assertEquals("{platform=android, contact=qq 10001, desc=希望支持夜间配送}", all.get(all.size() - 1).toString());
    }

    @Test
    public void profileAndFeedbackRejectedByTheServerAreNotThanked() throws Exception {
        // The saved user holds only a phone number and no logIn call is made, so the profile save
        // is expected to fail with the failure toast.
        Map<String, Object> stranger = new HashMap<>();
        stranger.put("mobilePhone", "13900049901");
        UserInfo.getInstance(app).saveUserInfo(stranger);
        Activity me = open(R.layout.fragment_me);
        type(me, R.id.me_nickname, "小李");
        click(me.findViewById(R.id.nav_right_imagebutton));
        waitUntil(() -> "保存失败，请稍后重试".equals(toast()));

        // Overrides the feedback endpoint with a body whose errcode is 1; the page must show its
        // error toast and keep the typed text.
        server.serveFile("/youyoubox/app_feedback", "{\"errcode\":1,\"msg\":\"稍后再试\"}".getBytes("UTF-8"));
        try {
            Activity page = open(R.layout.fragment_feedback);
            type(page, R.id.feedback_content, "希望支持夜间配送");
            click(page.findViewById(R.id.feedback_post));
            waitUntil(() -> "出现错误".equals(toast()));
            assertEquals("希望支持夜间配送", text(page, R.id.feedback_content));
        } finally {
            // Reset in finally, so the override does not outlast this test whatever its result.
            server.serveFile("/youyoubox/app_feedback", null);
        }
    }

    @Test
    public void blankFeedbackIsRefused() {
        Activity page = open(R.layout.fragment_feedback);
        View post = page.findViewById(R.id.feedback_post);
        // The post button starts disabled while the content is empty.
        assertFalse(post.isEnabled());
        // Whitespace-only content still draws the empty-content toast, so the page checks the text
        // after trimming.
        type(page, R.id.feedback_content, "  ");
        click(post);
        assertEquals("意见不能为空哟～", toast());
    }

    @Test
    public void addedAddressIsStoredOnTheServer() throws Exception {
        logIn("13900041301");
        // The saved address must appear as the single entry on the server, with name, phone and
        // address in their own keys.
        Activity add = open(R.layout.fragment_addaddress);
        type(add, R.id.add_address_name, "张三");
        type(add, R.id.add_address_phone, "13800001111");
        type(add, R.id.add_address_info, "北京市朝阳区1号");
        click(add.findViewById(R.id.nav_right_imagebutton));
        waitUntil(() -> "保存成功".equals(toast()));
        List<Map<String, Object>> list = addresses("13900041301");
        assertEquals(1, list.size());
        assertEquals("张三 13800001111 北京市朝阳区1号",
                list.get(0).get("name") + " " + list.get(0).get("mobilePhone") + " " + list.get(0).get("address"));
    }

    @Test
    public void saveWithAnEmptyFieldShowsThatFieldsMessage() {
        Activity add = open(R.layout.fragment_addaddress);
        int[] fields = {R.id.add_address_name, R.id.add_address_phone, R.id.add_address_info};
        String[] messages = {"联系人不能为空", "联系电话不能为空", "详细地址不能为空"};
        // Each round blanks one field with a space and fills the others with "x", so the toast
        // must name that field; with i = 1 the phone is " " and the phone message is expected.
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                type(add, fields[j], i == j ? " " : "x");
            }
            click(add.findViewById(R.id.nav_right_imagebutton));
            assertEquals(messages[i], toast());
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void addressListFollowsTheServerThroughEditAndLongPressDelete() throws Exception {
        String phone = "13900041201";
        logIn(phone);
        for (String name : new String[] {"张三", "李四"}) {
            // Creates two addresses directly through the api with an empty id, so the list must
            // show both before any UI action.
            api("POST", "action", "updateinfo", "mobilePhone", phone, "address",
                    "{\"id\":\"\",\"name\":\"" + name + "\",\"mobilePhone\":\"138\",\"address\":\"" + name + "家\"}");
        }
        ActivityController<IntentActivity> controller = start(IntentActivity.getStartIntent(app, R.layout.fragment_addresslist));
        ListView list = (ListView) controller.get().findViewById(R.id.ListView01);
        waitUntil(() -> list.getAdapter().getCount() == 2);

        list.performItemClick(null, 0, 0);
        Activity edit = start(next()).get();
        assertEquals("修改地址", text(edit, R.id.nav_title_textview));
        assertEquals("张三家", text(edit, R.id.add_address_info));
        type(edit, R.id.add_address_info, "张三新家");
        click(edit.findViewById(R.id.nav_right_imagebutton));
        waitUntil(() -> "保存成功".equals(toast()));
        // Pausing and resuming the list page makes it show the edit, with no new activity.
        controller.pause().resume();
        waitUntil(() -> "张三新家".equals(((Map<String, Object>) list.getAdapter().getItem(0)).get("address")));

        // The long-click listener is called directly for position 1 with a null view; true means
        // it handled the press.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1));
        click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        waitUntil(() -> "删除成功".equals(toast()));
        assertEquals(1, list.getAdapter().getCount());
        // Only the edited 张三 entry remains on the server, so the second row was the one deleted.
        List<Map<String, Object>> left = addresses(phone);
        assertEquals(1, left.size());
        assertEquals("张三新家", left.get(0).get("address"));
    }
}
