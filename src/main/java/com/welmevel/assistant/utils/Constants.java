package com.welmevel.assistant.utils;

/**
 * App-wide constants.
 */
public class Constants {
	/**
	 * WeChat app id and secret for the share handlers. No real ones exist for this project:
	 * these are fake placeholders, to be replaced by the values registered with WeChat.
	 */
	public static final String appID = "wx-fake-app-id";
	/**
	 * As static final String constants, these are inlined into the classes that use them, so
	 * changing them means recompiling those classes.
	 */
	public static final String appSecret = "fake-app-secret";
}
