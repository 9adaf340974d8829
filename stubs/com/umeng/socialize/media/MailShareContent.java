// Stand-in for the Umeng social SDK's MailShareContent: content for sharing by e-mail.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** Content shared by e-mail. */
public class MailShareContent extends BaseShareContent {
    /** Creates mail content with {@code image} attached. */
    public MailShareContent(UMImage image) {
        setShareImage(image);
    }

    @Override
    public SHARE_MEDIA getTargetPlatform() {
        return SHARE_MEDIA.EMAIL;
    }
}
