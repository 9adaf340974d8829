// Stand-in for the Umeng social SDK's SmsShareContent: content for sharing by SMS.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** Content shared by SMS. */
public class SmsShareContent extends BaseShareContent {
    @Override
    public SHARE_MEDIA getTargetPlatform() {
        return SHARE_MEDIA.SMS;
    }
}
