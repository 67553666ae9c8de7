package com.ixsarix.android.elec.client.common;

import java.util.Arrays;
import java.util.List;

/** The phone debug tool's settings in trms_preferences. */
public final class DebugPrefs {
	private DebugPrefs() {
	}

	/** the switches of the read groups, in the order of phoneDebugSet_GroupOne and its commands */
	public static final List groupKeys = Arrays.asList("voltage", "electricity", "power", "power_factor", "rate",
			"group_electric", "positive_electric", "status_word");
}
