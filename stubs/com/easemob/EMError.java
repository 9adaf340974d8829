// Stand-in for the EaseMob chat SDK (a chat service not available here): plain in-process replacement.
package com.easemob;

/**
 * Chat error; also holds the error codes the stand-in reports.
 */
public class EMError {

    /** The user name or password is missing or wrong. */
    public static final int INVALID_PASSWORD_USERNAME = 101;

    /** The operation needs a logged-in user. */
    public static final int NOT_LOGGED_IN = 102;

    /** Creates an error without details. */
    public EMError() {
    }
}
