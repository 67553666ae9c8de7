package com.ixsarix.android.elec.client.common;

/**
 * Commands for the push service.
 */
public final class MessageBuilder {
	private MessageBuilder() {
	}

	/** the push service's sign-in: LOGIN user password */
	public static String buildLoginCmd(String user, String password) {
		return "LOGIN " + user + " " + password;
	}
}
