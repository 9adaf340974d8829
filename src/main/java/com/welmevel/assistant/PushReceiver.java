/*
 * Turns a pushed broadcast into a status-bar notification. onReceive handles a single action code:
 * it decodes the byte payload as JSON and, when both title and content are present, passes them
 * and the optional activityUrl to showNotification. showNotification asks getTopPackageName
 * whether this app is in front. It uses that answer and whether a URL came along to pick what a
 * tap opens. Every post uses the same notification id, so a new push replaces the one already
 * shown.
 */
package com.welmevel.assistant;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.welmevel.assistant.common.activity.IntentActivity;
import com.welmevel.assistant.module.chat.ChatActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {

    /**
     * Fixed id for every notify call, so posting again replaces the current notification instead
     * of adding a second one.
     */
    public static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Only action 10001 is handled; every other value falls to default and is ignored.
        switch (bundle.getInt("action")) {

            case 10001:
                byte[] payload = bundle.getByteArray("payload");
                if (payload != null) {
                    // The bytes are decoded with the platform default charset before JSON parsing.
                    String data = new String(payload);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // optString returns an empty string for a missing key, so a payload
                        // without activityUrl leads to the chat entry page on tap.
                        String activityUrl = jsonObject.optString("activityUrl");
                        String title = jsonObject.optString("title");
                        String content = jsonObject.optString("content");
                        // Both title and content must be non-empty; a payload carrying only a URL
                        // shows nothing.
                        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
                            showNotification(context, activityUrl, title, content);
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is logged and dropped, and no notification is posted.
                        e.printStackTrace();
                    }
                }
                break;

            default:
                break;
        }
    }

    private void showNotification(Context context, String url, String title, String content) {
        String foregroundPackageName = getTopPackageName(context);

        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(Notification.PRIORITY_MAX);

        PendingIntent pendingIntent;
        if (!TextUtils.isEmpty(url)) {
            // 点击跳转到url
            if ("com.welmevel.assistant".equals(foregroundPackageName)) {
                // app处于前台，直接跳转
                Intent intent = IntentActivity.createIntent(ChatActivity.BROWSER_FRAGMENT, R.layout.fragment_browser);
                intent.putExtra("url", url);
                // FLAG_CANCEL_CURRENT cancels any earlier pending intent with request code 0, so
                // the tap delivers this push's url extra rather than an older one.
                pendingIntent = PendingIntent.getActivity(context, 0, intent,
                        PendingIntent.FLAG_CANCEL_CURRENT);
            } else {
                // app不处于前台，先启动入口页，再跳转到url
                Intent[] myIntents = new Intent[2];
                // When the app is in the background, the first intent restarts the task with
                // ChatActivity as its root and the second opens the browser page on top, so
                // leaving the page lands on the chat screen.
                myIntents[0] = Intent.makeRestartActivityTask(new ComponentName(context, ChatActivity.class));
                Intent i1 = IntentActivity.createIntent(ChatActivity.BROWSER_FRAGMENT, R.layout.fragment_browser);
                myIntents[1] = i1;
                i1.putExtra("url", url);
                pendingIntent = PendingIntent.getActivities(context, 0, myIntents,
                        PendingIntent.FLAG_CANCEL_CURRENT);
            }
        } else {
            // 点击跳转到入口页
            pendingIntent = PendingIntent.getActivity(context, 0,
                    new Intent(context, ChatActivity.class),
                    PendingIntent.FLAG_CANCEL_CURRENT);
        }
        builder.setContentIntent(pendingIntent);

        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * 获取当前前台应用的包名.
     */
    @SuppressWarnings("deprecation")
    private String getTopPackageName(Context context) {
        String topPackageName = "";
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            // Reads the package of the top activity in the single most recent task. Any failure,
            // such as an empty list, leaves the empty string, and showNotification then treats the
            // app as not in the foreground.
            topPackageName = am.getRunningTasks(1).get(0).topActivity.getPackageName();
        } catch (Exception e) {
        }
        return topPackageName;
    }

}
