package com.welmevel.assistant.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * System information helpers.
 */
public class SystemTool {

	/**
	 * The installed version name, or "" when the package can't be looked up.
	 */
	public static String getAppVersion(Context ctx) {
		try {
			// Package flag 0 asks for no extra package details, because only the version name is
			// read.
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * Compares dotted version names part by part as numbers, so "1.0.10" is newer than "1.0.4":
	 * negative when v1 is older than v2, 0 when equal, positive when newer.
	 */
	public static int compareVersion(String v1, String v2) {
		String[] parts1 = v1.split("\\.");
		String[] parts2 = v2.split("\\.");
		// A missing part counts as 0, so "1.0" equals "1.0.0".
		for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
			// A non-numeric part such as "1.0-beta" throws NumberFormatException. A null argument
			// throws before the loop.
			int n1 = i < parts1.length ? Integer.parseInt(parts1[i]) : 0;
			int n2 = i < parts2.length ? Integer.parseInt(parts2[i]) : 0;
			if (n1 != n2) {
				// Only -1, 0 or 1 is returned. For "1.0.10" against "1.0.4", 10 > 4 gives 1.
				return n1 < n2 ? -1 : 1;
			}
		}
		return 0;
	}
}
