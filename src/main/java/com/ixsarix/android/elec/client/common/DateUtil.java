package com.ixsarix.android.elec.client.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class DateUtil {
	private DateUtil() {
	}

	/** the date the given number of days before today, as yyyy-MM-dd */
	public static String getDateBefore(int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, -days);
		return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
	}
}
