package com.ixsarix.android.elec.client.model;

/** A company alarm: distribution room (warnOne), time (warnTwo), meter (warnThree), state (warnFour), content (warnFive). */
public class WarnCompany {
	private String warnOne;
	private String warnTwo;
	private String warnThree;
	private String warnFour;
	private String warnFive;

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

	public String getWarnFive() {
		return warnFive;
	}
}
