// Stand-in for the Umeng social SDK's SmsHandler: the SMS share platform.
package com.umeng.socialize.sso;

/** SMS share handler. */
public class SmsHandler extends UMSsoHandler {
}
