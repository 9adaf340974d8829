// Stand-in for the Umeng social SDK's UMWXHandler: the WeChat (chat or Moments) share platform.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

/** WeChat share handler; the stand-in ignores the app credentials and the target. */
public class UMWXHandler extends UMSsoHandler {
    /** Creates a handler for the WeChat app {@code appId}. */
    public UMWXHandler(Context context, String appId, String appSecret) {
    }

    /** Targets WeChat Moments when true, a chat otherwise (ignored by the stand-in). */
    public void setToCircle(boolean toCircle) {
    }
}
