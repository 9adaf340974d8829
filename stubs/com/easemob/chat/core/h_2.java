// Stand-in for the EaseMob chat SDK (a chat service not available here): plain in-process replacement.
package com.easemob.chat.core;

/**
 * The stand-in's connection holder: a single instance with a "connected" flag.
 */
public class h_2 {

    private static final h_2 INSTANCE = new h_2();

    private volatile boolean connected;

    private h_2() {
    }

    /** Returns the single instance. */
    public static h_2 a() {
        return INSTANCE;
    }

    /** Drops the connection (clears the connected flag). */
    public void i() {
        connected = false;
    }

    /** Marks the connection as established. */
    public void connect() {
        connected = true;
    }

    /** Returns whether the connection is established. */
    public boolean isConnected() {
        return connected;
    }
}
