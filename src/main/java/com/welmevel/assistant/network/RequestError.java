/*
 * Holds an error code, a message and an arbitrary payload as public fields.
 */
package com.welmevel.assistant.network;

public class RequestError {
    public int errCode;
    public Object data;
    public String msg;
}
