package com.ixsarix.android.elec.client.model;

/** A station's customer: its id, name (warnOne) and its alarms not yet recovered by level: 1 (warnTwo), 2 (warnThree), 3 (warnFour). */
public class CustomerInfo {
	private String id;
	private String warnOne;
	private String warnTwo;
	private String warnThree;
	private String warnFour;

	public String getId() {
		return id;
	}

	public String getWarnOne() {
		return warnOne;
	}

	public String getWarnTwo() {
		return warnTwo;
	}

	public String getWarnThree() {
		return warnThree;
	}

	public String getWarnFour() {
		return warnFour;
	}
}
