/*
 * Prefixes each message with the simple class name, as in "Foo: started", while the caller's tag
 * picks the Android log tag. debug writes through Log.d and info through Log.i.
 */
package com.ixsarix.android.elec.client.common;

import android.util.Log;

/**
 * Logger named after its class, writing to Android's log.
 */
public class AppLogger {
	private final String name;

	private AppLogger(String name) {
		this.name = name;
	}

	public static AppLogger getLogger(Class<?> clazz) {
		return new AppLogger(clazz.getSimpleName());
	}

	public void debug(String tag, String msg) {
		Log.d(tag, name + ": " + msg);
	}

	public void info(String tag, String msg) {
		Log.i(tag, name + ": " + msg);
	}
}
