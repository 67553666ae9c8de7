package com.ixsarix.android.elec.client.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Marks the app's first start after a sign-in (the screens opened with the "isFirst" extra), in
 * trms_preferences under FIRST_LAUNCH.
 */
public class FirstLaunchHelper {
	private final SharedPreferences prefs;

	public FirstLaunchHelper(Context context) {
		prefs = context.getSharedPreferences("trms_preferences", Context.MODE_PRIVATE);
	}

	public void setFirstLaunch(boolean first) {
		prefs.edit().putBoolean("FIRST_LAUNCH", first).commit();
	}
}
