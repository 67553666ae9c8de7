package com.ixsarix.android.elec.client.common;

import java.util.regex.Pattern;

public final class PhoneValidator {
	private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");
	private static final Pattern FIXED_LINE = Pattern.compile("0\\d{2,3}-?\\d{7,8}");

	private PhoneValidator() {
	}

	/** an 11-digit mobile number such as 13800000001 */
	public static boolean isMobileNumber(String number) {
		return number != null && MOBILE.matcher(number).matches();
	}

	/** a mobile number or a fixed line with its area code, such as 0571-86000001 */
	public static boolean isValidPhone(String number) {
		return isMobileNumber(number) || number != null && FIXED_LINE.matcher(number).matches();
	}
}
