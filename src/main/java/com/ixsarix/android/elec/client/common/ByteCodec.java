package com.ixsarix.android.elec.client.common;

import android.util.Base64;

/**
 * The encoding of the stored sign-in in trms_preferences: bytes as Base64 text, and back.
 */
public final class ByteCodec {
	private ByteCodec() {
	}

	public static String encode(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.NO_WRAP);
	}
}
