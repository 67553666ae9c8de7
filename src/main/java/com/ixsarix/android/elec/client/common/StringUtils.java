/*
 * Null and blank checks for strings; isNotEmpty is the inverse of isEmpty.
 */
package com.ixsarix.android.elec.client.common;

public final class StringUtils {
	private StringUtils() {
	}

	/** null or "" */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	/** null, "" or only blanks */
	public static boolean isNullOrBlank(String s) {
		// trim drops leading and trailing characters up to space, tabs and newlines included.
		return s == null || s.trim().length() == 0;
	}
}
