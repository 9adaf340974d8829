/*
 * Hosts the login, More and profile fragments in a bare IntentActivity and drives them with clicks
 * and waits. show commits each fragment synchronously and remembers the host, so tests can check
 * that the host finishes. Started activities are read in order with next and checked for the
 * layout they carry. Dialog-based edits go through openDialog and submit, which waits for the
 * submit's toast before the next step.
 */
package com.welmevel.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.EMError;
import com.welmevel.assistant.common.activity.IntentActivity;
import com.welmevel.assistant.listener.ListenerCenter;
import com.welmevel.assistant.module.chat.ChatActivity;
import com.welmevel.assistant.module.setting.LoginInFragment;
import com.welmevel.assistant.module.setting.MoreFragment;
import com.welmevel.assistant.module.setting.UserInfoFragment;
import com.welmevel.assistant.widget.PickerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The other version's login, More and profile pages, each added by a host. */
public class OtherVersionTest extends AppTestBase {
    /**
     * Replaced by each show call; the login and More cases check it finishes after login or
     * logout.
     */
    private Activity host;

    private View show(Fragment fragment) {
        host = Robolectric.buildActivity(IntentActivity.class).setup().get();
        // commitNow creates the fragment's view before returning, so getView is not null on the
        // next line.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static void assertPage(Intent intent, int layout) {
        assertEquals(layout, intent.getIntExtra(IntentActivity.PARAM_LAYOUT_RES, 0));
    }

    @Test
    public void loginPageTurnsItsBackgroundOpensItsPanelAndLogsIntoTheChat() throws Exception {
        View page = show(new LoginInFragment());
        // The background is set asynchronously, so the test waits for it before using the page.
        waitUntil(() -> page.getBackground() != null);

        View panel = page.findViewById(R.id.layout_login);
        click(page.findViewById(R.id.login_content_tv_login));
        assertEquals(View.VISIBLE, panel.getVisibility());
        click(page.findViewById(R.id.layout_login_back));
        assertEquals(View.GONE, panel.getVisibility());
        // Opens the panel again after closing it, so the login fields are visible for the rest of
        // the test.
        click(page.findViewById(R.id.login_content_tv_login));

        String phone = "13700000015";
        // Getting a code stays disabled until a phone number is typed.
        assertFalse(page.findViewById(R.id.get_code).isEnabled());
        ((EditText) page.findViewById(R.id.mobile_phone)).setText(phone);
        click(page.findViewById(R.id.get_code));
        waitUntil(() -> server.getSentCode(phone) != null);
        ((EditText) page.findViewById(R.id.security_code)).setText("0");
        click(page.findViewById(R.id.login_btn));
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(host.isFinishing());

        ((EditText) page.findViewById(R.id.security_code)).setText(server.getSentCode(phone));
        click(page.findViewById(R.id.login_btn));
        waitUntil(host::isFinishing);
        Intent chat = next();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // A successful login finishes the host and starts ChatActivity with a non-empty groupId.
        assertFalse(chat.getStringExtra("groupId").isEmpty());
    }

    @Test
    public void chatLoginFailureShowsItsMessage() {
        LoginInFragment fragment = new LoginInFragment();
        show(fragment);
        // Calls the chat login failure callback directly; the toast is posted to the main looper,
        // so the looper is idled before checking.
        fragment.onError("登录出现错误", new EMError());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("登录出现错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void morePageOpensItsPagesAndLogsOutAfterConfirming() throws Exception {
        View page = show(new MoreFragment());
        assertEquals("更多", text(page, R.id.title_text));
        click(page.findViewById(R.id.id_me_more_about));
        assertPage(next(), R.layout.fragment_about);
        click(page.findViewById(R.id.id_me_more_help));
        Intent help = next();
        assertPage(help, R.layout.fragment_browser);
        // Help opens the browser page with a fixed URL in its url extra.
        assertEquals("http://assistant-help.example/box/y/howtouse.html", help.getStringExtra("url"));
        click(page.findViewById(R.id.id_me_more_download));
        Intent download = next();
        assertPage(download, R.layout.fragment_me_more_download);
        Activity downloadPage = Robolectric.buildActivity(IntentActivity.class, download).setup().get();
        click(downloadPage.findViewById(R.id.back_button));
        assertTrue(downloadPage.isFinishing());

        // checkActivities(true) makes starting an unresolved intent throw, so opening the market
        // fails and the page shows its failure toast.
        shadowOf(app).checkActivities(true);
        click(page.findViewById(R.id.id_me_more_score));
        assertEquals("启动应用市场失败", ShadowToast.getTextOfLatestToast());

        logIn("13700000016");
        final boolean[] told = {false};
        ListenerCenter.registerLogoutListener(() -> told[0] = true);
        click(page.findViewById(R.id.id_me_more_login_out));
        // Confirming logout must open the guide, finish the host and tell the registered listener.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertPage(next(), R.layout.fragment_guide);
        assertTrue(host.isFinishing());
        assertTrue(told[0]);
    }

    @Test
    public void profilePageEditsItsFieldsAndSubmitsThem() throws Exception {
        String phone = "13700000017";
        logIn(phone);
        View page = show(new UserInfoFragment());
        // The profile is loaded asynchronously, so the test waits until the phone field shows the
        // logged-in number.
        waitUntil(() -> text(page, R.id.id_me_user_info_phone).equals(phone));

        AlertDialog dialog = openDialog(page, R.id.me_user_info_name);
        ((EditText) dialog.findViewById(R.id.dialog_edit_text)).setText("王小明");
        submit(dialog);
        assertEquals("王小明", text(page, R.id.id_me_user_info_name));

        for (int row : new int[]{R.id.me_user_info_sex, R.id.me_user_info_age, R.id.me_user_info_profession}) {
            dialog = openDialog(page, row);
            ((PickerView) dialog.findViewById(R.id.picker_view)).setValue(1);
            submit(dialog);
        }
        assertEquals("女", text(page, R.id.id_me_user_info_gender));
        assertEquals("70后", text(page, R.id.id_me_user_info_age));
        assertEquals("金融保险", text(page, R.id.id_me_user_info_profession));
        // The server record must hold the name and gender chosen in the dialogs.
        Map<String, Object> user = api("GET", "mobilePhone", phone);
        assertEquals("王小明", user.get("nickName"));
        assertEquals("女", user.get("gender"));

        click(page.findViewById(R.id.me_user_info_address));
        assertPage(next(), R.layout.fragment_addresslist);
    }

    /**
     * Returns the latest alert dialog, which is the one the row click opened.
     */
    private static AlertDialog openDialog(View page, int row) {
        click(page.findViewById(row));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Confirms the dialog and waits for the submit's answer. */
    private static void submit(AlertDialog dialog) throws Exception {
        // Counts toasts before confirming; waiting for the count to grow means the next row opens
        // only after the previous submit has answered.
        int toasts = ShadowToast.shownToastCount();
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
    }
}
