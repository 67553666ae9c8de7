package com.ixsarix.android.elec.client.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class DateUtil2 {
	private DateUtil2() {
	}

	/** today as yyyy-MM-dd */
	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
	}

	/** now moved by amount of the Calendar field, as yyyy-MM-dd HH:mm:ss */
	public static String getOffsetDate(int field, int amount) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(field, amount);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
	}
}
