/*
 * Stand-in for the analytics library's page tracker (its obfuscated class com.d.a.b_2), which can't
 * be had: it records nothing.
 */
package com.d.a;

import android.content.Context;

public final class b_2 {
	private b_2() {
	}

	/** a page starts (screen resumed) */
	public static void a(String page) {
	}

	/** the screen resumed */
	public static void b(Context context) {
	}

	/** a page ends (screen paused) */
	public static void b(String page) {
	}

	/** the screen paused */
	public static void a(Context context) {
	}
}
