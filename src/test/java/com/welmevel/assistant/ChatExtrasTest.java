/*
 * Exercises three chat screens through intents built as the system would deliver them. These are
 * the file viewer, which downloads from the shared server and then opens a viewer by file type,
 * the voucher list with single selection, and the tip dialog, which loads its image after the
 * measure pass. Waits run the main looper until the asynchronous work ends.
 */
package com.welmevel.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.easemob.chat.FileMessageBody;
import com.welmevel.assistant.common.activity.DialogActivity;
import com.welmevel.assistant.module.chat.ShowNormalFileActivity;
import com.welmevel.assistant.module.chat.VoucherActivity;
import com.welmevel.assistant.module.chat.util.model.Voucher;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** Open a chat file, pick a voucher, the tip dialog. */
public class ChatExtrasTest extends AppTestBase {

    /** Delivers the intent as the system does, through a Parcel. */
    private static Intent viaParcel(Intent intent) {
        // Writing the intent to a Parcel and reading it back makes Parcelable extras go through
        // their own write and read code, as real delivery would.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // The read must start from the beginning of the parcel.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // Without this loader the Parcelable extras, such as the voucher list, could not be
        // rebuilt from the copy.
        copy.setExtrasClassLoader(Voucher.class.getClassLoader());
        return copy;
    }

    /**
     * Opens the viewer on a message body whose remote URL points at the given path on the test
     * server and whose local path is where the download is written.
     */
    private ShowNormalFileActivity openFile(String remotePath, File local) {
        FileMessageBody body = new FileMessageBody();
        body.setLocalUrl(local.getPath());
        body.setRemoteUrl(server.getBaseUrl() + remotePath);
        Intent intent = viaParcel(new Intent(app, ShowNormalFileActivity.class).putExtra("msgbody", body));
        return Robolectric.buildActivity(ShowNormalFileActivity.class, intent).setup().get();
    }

    @Test
    public void servedFileIsDownloadedWithProgressOpenedWithItsTypeAndTheScreenCloses() throws Exception {
        // Registers these bytes to be answered at the path.
        server.serveFile("/chat/notes.txt", "会议纪要".getBytes("UTF-8"));
        File local = new File(app.getCacheDir(), "chat/notes.txt");
        ShowNormalFileActivity activity = openFile("/chat/notes.txt", local);
        // The activity finishes itself once the download and the viewer launch are done.
        waitUntil(activity::isFinishing);

        assertEquals("会议纪要", new String(Files.readAllBytes(local.toPath()), "UTF-8"));
        // A completed download leaves the progress bar at 100.
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.progressBar)).getProgress());
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The MIME type follows the .txt extension.
        assertEquals("text/plain", view.getType());
        assertEquals(local.getPath(), view.getData().getPath());
    }

    @Test
    public void missingFileShowsTheErrorAndLeavesNoPartialFile() throws Exception {
        File local = new File(app.getCacheDir(), "gone.pdf");
        // A two-byte file already sits at the local path, so the test checks that a failed
        // download removes it rather than keeping stale or partial content.
        Files.write(local.toPath(), new byte[] {1, 2});
        ShowNormalFileActivity activity = openFile("/chat/gone.pdf", local);
        waitUntil(activity::isFinishing);

        // Nothing is served at this path, so the server answers 404. The toast shows the failure
        // string resource followed by the HTTP status.
        assertEquals(app.getString(R.string.Failed_to_download_file) + "HTTP 404", ShadowToast.getTextOfLatestToast());
        assertFalse(local.exists());
        // No viewer is started after a failure.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    /**
     * Needs at least four strings, in field order; fewer throw ArrayIndexOutOfBoundsException.
     */
    private static Voucher voucher(String... strings) {
        Voucher voucher = new Voucher();
        voucher.setPrimary(strings[0]);
        voucher.setSecondary(strings[1]);
        voucher.setTertiary(strings[2]);
        voucher.setQuaternary(strings[3]);
        return voucher;
    }

    @Test
    public void vouchersShowAsRowsAndATapSelectsOneAndEnablesUse() {
        ArrayList<Voucher> vouchers = new ArrayList<>();
        vouchers.add(voucher("满100减10", "咖啡券", "2016-01-01", "全国通用"));
        vouchers.add(voucher("满200减30", "外卖券", "2016-02-01", "限北京"));
        Intent intent = viaParcel(new Intent(app, VoucherActivity.class).putParcelableArrayListExtra("data", vouchers));
        VoucherActivity activity = Robolectric.buildActivity(VoucherActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.voncher_listview);
        // Builds the row views so that getChildAt can reach them.
        shadowOf(list).populateItems();
        assertEquals("限北京", ((TextView) list.getChildAt(1).findViewById(R.id.voucher_quaternary)).getText());
        assertEquals("外卖券", ((TextView) list.getChildAt(1).findViewById(R.id.voucher_secondary)).getText());
        // Until a row is chosen the use button stays disabled.
        assertFalse(activity.findViewById(R.id.voucher_use_btn).isEnabled());

        shadowOf(list).performItemClick(1);
        // Runs what the item click posted before the rows are rebuilt.
        shadowOf(Looper.getMainLooper()).idle();
        // The rows are rebuilt so that the radio buttons show the new selection.
        shadowOf(list).populateItems();
        assertTrue(((RadioButton) list.getChildAt(1).findViewById(R.id.voucher_check)).isChecked());
        // Selecting row 1 leaves row 0 unchecked, so only one voucher is selected at a time.
        assertFalse(((RadioButton) list.getChildAt(0).findViewById(R.id.voucher_check)).isChecked());
        assertTrue(activity.findViewById(R.id.voucher_use_btn).isEnabled());
        // The private field label holds the primary text of the chosen voucher.
        assertEquals("满200减30", ReflectionHelpers.getField(activity, "label"));
    }

    @Test
    public void tipDialogLoadsItsImageFromTheServerOnceMeasured() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40 by 20 PNG makes the decoded width a check that this very image was loaded.
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.serveFile("/tip.png", png.toByteArray());
        Intent intent = DialogActivity.createIntent(app, R.layout.chat_tip_activity_layout, server.getBaseUrl() + "/tip.png");
        DialogActivity activity = Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
        ImageView image = (ImageView) activity.findViewById(R.id.image_content);
        // The load starts on the pre-draw pass, which the test dispatches by hand.
        image.getViewTreeObserver().dispatchOnPreDraw();

        // The image arrives asynchronously, so the looper is run until a bitmap is set.
        waitUntil(() -> image.getDrawable() instanceof BitmapDrawable);
        assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        // Without a URL the same pass leaves the image empty.
        intent = DialogActivity.createIntent(app, R.layout.chat_tip_activity_layout, null);
        activity = Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
        activity.findViewById(R.id.image_content).getViewTreeObserver().dispatchOnPreDraw();
        assertNull(((ImageView) activity.findViewById(R.id.image_content)).getDrawable());
    }
}
