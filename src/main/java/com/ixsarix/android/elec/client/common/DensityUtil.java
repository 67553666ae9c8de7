package com.ixsarix.android.elec.client.common;

import android.content.Context;

public final class DensityUtil {
	private DensityUtil() {
	}

	/** dip to whole pixels on this screen */
	public static int dipToPx(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
