/*
 * Callback that ListenerCenter runs on each registered listener when logout is signalled.
 */
package com.welmevel.assistant.listener;

public interface LogoutListener {
	public void Humanlogout();
}
