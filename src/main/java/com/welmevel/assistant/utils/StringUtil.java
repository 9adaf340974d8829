package com.welmevel.assistant.utils;

/**
 * String checks; blank means empty or whitespace only.
 */
public class StringUtil {

	public static boolean isBlankOrNull(String str) {
		// trim() drops spaces and control characters, so " " and "\t" both count as blank.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * True only for a non-null string that has at least one non-whitespace character.
	 */
	public static boolean isNotBlankAndNull(String str) {
		return !isBlankOrNull(str);
	}
}
