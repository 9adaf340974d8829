// Stand-in for the EaseMob chat SDK (a chat service not available here): plain in-process replacement.
package com.easemob.exceptions;

/**
 * Thrown when a chat operation fails.
 */
public class EaseMobException extends Exception {

    private static final long serialVersionUID = 1L;

    /** Creates an exception with the given message. */
    public EaseMobException(String message) {
        super(message);
    }
}
