package com.ixsarix.android.elec.client.common;

/**
 * Where the app keeps its files: the start (ElecActivity) sets dataPath to the app's files folder.
 */
public final class AppPaths {
	public static String dataPath;

	private AppPaths() {
	}

	/** dataPath with a closing separator, for paths such as getBasePath() + "download/..." */
	public static String getBasePath() {
		return dataPath + "/";
	}
}
