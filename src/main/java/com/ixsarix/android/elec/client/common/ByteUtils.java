package com.ixsarix.android.elec.client.common;

public final class ByteUtils {
	private ByteUtils() {
	}

	/** two upper-case hex digits, e.g. 0x0A gives "0A" */
	public static String toHexString(byte b) {
		return String.format("%02X", b & 0xFF);
	}
}
