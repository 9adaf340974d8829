// Stand-in for the Umeng social SDK's EmailHandler: the e-mail share platform.
package com.umeng.socialize.sso;

/** E-mail share handler. */
public class EmailHandler extends UMSsoHandler {
}
