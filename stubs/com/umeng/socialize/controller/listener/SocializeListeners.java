// Stand-in for the Umeng social SDK's SocializeListeners: the share callback interface.
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

/** Holder of the share listener interface. */
public final class SocializeListeners {
    private SocializeListeners() {
    }

    /** Told when a share starts and how it ended (200 means success). */
    public interface SnsPostListener {
        /** Called when the user has picked a platform. */
        void onStart();

        /** Called when the share has ended; {@code stCode} 200 means it was handed off. */
        void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity);
    }
}
