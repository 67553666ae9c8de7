/*
 * Keeps a process-wide list of opened screens as weak references, so recording a screen does not
 * keep it from being garbage collected.
 */
package com.ixsarix.android.elec.client.common;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Records the legacy screens as they open.
 */
public final class ActivityHelper {
	private static final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

	private ActivityHelper() {
	}

	/**
	 * Synchronized because the list is a shared static ArrayList.
	 */
	public static synchronized void addActivity(Activity activity) {
		activities.add(new WeakReference<Activity>(activity));
	}
}
