// Stand-in for the Umeng social SDK's platform handler base: registration is only logged.
package com.umeng.socialize.sso;

import android.util.Log;

/** A share platform handler; this stand-in only logs that it was added. */
public abstract class UMSsoHandler {
    /** Adds this handler to the share SDK (logged only). */
    public void addToSocialSDK() {
        Log.i("UMSsoHandler", "addToSocialSDK " + getClass().getSimpleName());
    }
}
