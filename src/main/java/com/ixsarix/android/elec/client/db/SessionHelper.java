package com.ixsarix.android.elec.client.db;

import com.ixsarix.android.elec.client.common.AppCache;

/**
 * The signed-in session held in memory: AppCache's LOGININFO_OBJ.
 */
public final class SessionHelper {
	private SessionHelper() {
	}

	public static void clear() {
		AppCache.remove("LOGININFO_OBJ");
	}
}
