package com.welmevel.assistant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.welmevel.assistant.common.activity.IntentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start: the app in its host, against the stand-in server on 127.0.0.1, from the
 * launcher to the screen the splash hands on to. Not a test; run with -Dtest=AppStart.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        // Printed so a run shows which server the app was pointed at.
        System.out.println("API server: " + server.getBaseUrl());
        final Activity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("started: " + splash.getClass().getSimpleName());
        // The splash either finishes and hands on to the next screen, or stays open with a dialog.
        waitUntil(() -> splash.isFinishing()
                || ShadowDialog.getLatestDialog() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        // No started activity means the splash stayed open with its dialog.
        if (next == null) {
            System.out.println("screen reached: " + splash.getClass().getSimpleName()
                    + " with the update dialog");
            return;
        }
        String screen = next.getComponent().getShortClassName();
        // 0 means the screen is not an IntentActivity page, so there is no layout name to add.
        int layout = next.getIntExtra(IntentActivity.PARAM_LAYOUT_RES, 0);
        if (layout != 0) {
            screen += " showing " + app.getResources().getResourceEntryName(layout);
        }
        System.out.println("screen reached: " + screen);
    }
}
