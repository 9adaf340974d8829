// Stand-in for the Umeng social SDK's UMSocialService: a share dialog that hands the chosen
// content to the system as an ACTION_SEND intent.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.BaseShareContent;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/** Share service: holds one content per platform and opens the share dialog. */
public class UMSocialService {
    /** Status code given to listeners when no app took the share. */
    private static final int CODE_FAILED = 40000;
    private static final String TAG = "UMSocialService";

    private final SocializeEntity entity = new SocializeEntity();
    private final SocializeConfig config = new SocializeConfig();
    private final Map<SHARE_MEDIA, BaseShareContent> contents = new EnumMap<>(SHARE_MEDIA.class);
    private final List<SnsPostListener> listeners = new ArrayList<>();

    UMSocialService() {
    }

    /** Adds a listener told about every share from this service. */
    public void registerListener(SnsPostListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Sets the content for the platform the content belongs to. */
    public void setShareMedia(BaseShareContent content) {
        contents.put(content.getTargetPlatform(), content);
    }

    /** Returns the configuration (offered platforms). */
    public SocializeConfig getConfig() {
        return config;
    }

    /**
     * Shows a dialog listing the configured platforms. Picking one calls onStart(), sends that
     * platform's content as ACTION_SEND text/plain, then onComplete() with 200, or
     * CODE_FAILED (40000) when no activity takes the intent. The registered listeners and
     * {@code listener} are each told once.
     */
    public void openShare(final Activity activity, SnsPostListener listener) {
        final List<SnsPostListener> targets = new ArrayList<>(listeners);
        if (listener != null && !targets.contains(listener)) {
            targets.add(listener);
        }
        final List<SHARE_MEDIA> platforms = config.getPlatforms();
        String[] names = new String[platforms.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = platforms.get(i).getDisplayName();
        }
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        share(activity, platforms.get(which), targets);
                    }
                })
                .show();
    }

    private void share(Activity activity, SHARE_MEDIA platform, List<SnsPostListener> targets) {
        for (SnsPostListener l : targets) {
            l.onStart();
        }
        int code = CODE_FAILED;
        BaseShareContent content = contents.get(platform);
        if (content == null) {
            Log.w(TAG, "no content set for " + platform);
        } else {
            // The intent names no package, so Android lets the user pick any app that takes text,
            // unlike the real SDK, which sends WeChat shares through the WeChat SDK.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            if (content.getTitle() != null) {
                intent.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
            }
            String text = content.getShareContent() == null ? "" : content.getShareContent();
            if (!TextUtils.isEmpty(content.getTargetUrl())) {
                text = text.isEmpty() ? content.getTargetUrl() : text + " " + content.getTargetUrl();
            }
            intent.putExtra(Intent.EXTRA_TEXT, text);
            try {
                activity.startActivity(intent);
                code = 200;
            } catch (ActivityNotFoundException e) {
                Log.w(TAG, "no app takes the share for " + platform);
            }
        }
        for (SnsPostListener l : targets) {
            l.onComplete(platform, code, entity);
        }
    }
}
