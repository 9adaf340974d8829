/*
 * Starts UpdateService with the server's download url and checks the whole run: one notification
 * while it works, welmevel.apk appearing in the app's files folder, and then both removed because
 * the downloaded bytes are not signed like the app.
 */
package com.welmevel.assistant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

/** The update download, kept only when it is signed like the app. */
public class UpdateServiceTest extends AppTestBase {

    @Test
    public void downloadsWithProgressThenDeletesAFileNotSignedLikeTheApp() throws Exception {
        File apk = new File(app.getFilesDir(), "welmevel.apk");
        Intent intent = new Intent(app, UpdateService.class)
                .putExtra("url", server.getBaseUrl() + "/download/assistant.apk");
        Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());

        // Waiting for the file to appear first proves it was written and then deleted, not missing
        // throughout.
        waitUntil(apk::exists);
        waitUntil(() -> !apk.exists() && shadowOf(manager).size() == 0);
    }
}
