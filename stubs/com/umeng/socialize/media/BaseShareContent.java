// Stand-in for the Umeng social SDK's share content base: the fields common to all platforms.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** What is shared to one platform: title, text and target link (an image is not shared). */
public abstract class BaseShareContent {
    private String title;
    private String shareContent;
    private String targetUrl;

    /** Returns the platform this content is for. */
    public abstract SHARE_MEDIA getTargetPlatform();

    /** Sets the title (the mail subject). */
    public void setTitle(String title) {
        this.title = title;
    }

    /** Returns the title, or null. */
    public String getTitle() {
        return title;
    }

    /** Sets the text. */
    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    /** Returns the text, or null. */
    public String getShareContent() {
        return shareContent;
    }

    /** Sets the link the share points to. */
    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    /** Returns the link, or null. */
    public String getTargetUrl() {
        return targetUrl;
    }

    /** Sets the image; the stand-in ignores it. */
    public void setShareImage(UMImage shareImage) {
    }
}
