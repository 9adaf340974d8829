// Stand-in for the Umeng social SDK's UMWXHandler: the WeChat (chat or Moments) share platform.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

/** WeChat share handler; the stand-in ignores the app credentials. */
public class UMWXHandler extends UMSsoHandler {
    private boolean toCircle;

    /** Creates a handler for the WeChat app {@code appId}. */
    public UMWXHandler(Context context, String appId, String appSecret) {
    }

    /** Targets WeChat Moments when true, a chat otherwise. */
    public void setToCircle(boolean toCircle) {
        this.toCircle = toCircle;
    }

    /** Returns true when this handler targets WeChat Moments. */
    public boolean isToCircle() {
        return toCircle;
    }
}
