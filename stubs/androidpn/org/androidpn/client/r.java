/*
 * Stand-in for the androidpn push client's service helper (its obfuscated class r), which can't be
 * had: there is no push server, so it starts no service.
 */
package org.androidpn.client;

import android.content.Context;

public class r {
	public r(Context context) {
	}

	/** the icon of the notifications */
	public void a(int iconResource) {
	}

	/** the command that signs the user in to the push server */
	public void a(String command) {
	}

	/** starts the push service */
	public void a() {
	}
}
