/*
 * Reads and writes single SharedPreferences values, each write committed on its own.
 */
package com.welmevel.assistant.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences helpers: the short forms use the app's default preferences file, the others
 * the named file.
 */
public class PreferencesUtil {
	/**
	 * Used by every overload that takes no file name.
	 */
	public static final String DEFAULT_PREF_NAME = "assistant_preferences";

	private static SharedPreferences getPreferences(Context ctx, String fileName) {
		// MODE_PRIVATE keeps the file readable only by this app.
		return ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context ctx, String key, boolean defValue) {
		return getPreferences(ctx, DEFAULT_PREF_NAME).getBoolean(key, defValue);
	}

	public static void putBoolean(Context ctx, String key, boolean value) {
		// commit writes synchronously and returns a success flag, which is ignored here.
		getPreferences(ctx, DEFAULT_PREF_NAME).edit().putBoolean(key, value).commit();
	}

	public static String getString(Context ctx, String key, String defValue) {
		return getString(ctx, DEFAULT_PREF_NAME, key, defValue);
	}

	public static void putString(Context ctx, String key, String value) {
		putString(ctx, DEFAULT_PREF_NAME, key, value);
	}

	public static String getString(Context ctx, String fileName, String key, String defValue) {
		return getPreferences(ctx, fileName).getString(key, defValue);
	}

	public static void putString(Context ctx, String fileName, String key, String value) {
		getPreferences(ctx, fileName).edit().putString(key, value).commit();
	}

	public static void removeKeys(Context ctx, String fileName, String[] keys) {
		// One editor collects every removal so that they are all applied by the single commit;
		// keys that are not present are ignored.
		SharedPreferences.Editor editor = getPreferences(ctx, fileName).edit();
		for (String key : keys) {
			editor.remove(key);
		}
		editor.commit();
	}
}
