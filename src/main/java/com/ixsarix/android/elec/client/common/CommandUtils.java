package com.ixsarix.android.elec.client.common;

public final class CommandUtils {
	private CommandUtils() {
	}

	/** a meter frame's check byte: the sum of the hex bytes given (no spaces) modulo 256, as two hex digits */
	public static String checksum(String hex) {
		int sum = 0;
		for (int i = 0; i + 1 < hex.length(); i += 2) {
			sum += Integer.parseInt(hex.substring(i, i + 2), 16);
		}
		return ByteUtils.toHexString((byte) sum);
	}
}
