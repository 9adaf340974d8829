/*
 * Checks and deletes files by path; only isExits accepts a null path.
 */
package com.welmevel.assistant.utils;

import java.io.File;

/**
 * File helpers by path.
 */
public class FileUtil {

	public static boolean isExits(String path) {
		return path != null && new File(path).exists();
	}

	public static boolean delete(String path) {
		return new File(path).delete();
	}
}
