package com.ixsarix.android.elec.client.common;

public final class PadUtils {
	private PadUtils() {
	}

	/** the text with zeros before it up to the length, e.g. pad("1000", 6) gives "001000" */
	public static String pad(String text, int length) {
		StringBuilder padded = new StringBuilder();
		for (int i = text.length(); i < length; i++) {
			padded.append('0');
		}
		return padded.append(text).toString();
	}
}
