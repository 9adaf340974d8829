// Stand-in for the Umeng social SDK's SHARE_MEDIA: the share targets this app offers.
package com.umeng.socialize.bean;

/** Share platforms, each with the name shown in the share dialog. */
public enum SHARE_MEDIA {
    WEIXIN("微信"),
    WEIXIN_CIRCLE("微信朋友圈"),
    SMS("短信"),
    EMAIL("邮件");

    private final String displayName;

    SHARE_MEDIA(String displayName) {
        this.displayName = displayName;
    }

    /** Returns the name shown to the user. */
    public String getDisplayName() {
        return displayName;
    }
}
