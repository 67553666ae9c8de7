package com.ixsarix.android.elec.client.model;

/**
 * An aggregator (汇集器) as its screen shows it: serial number, name, company, distribution room,
 * location, channels in use, the meters on them, state, last report and installation date.
 */
public class SerialInfo {
	private String serialNo;
	private String name;
	private String companyName;
	private String subName;
	private String location;
	private String channels;
	private String meters;
	private String state;
	private String lastTime;
	private String installDate;

	public String getSerialNo() {
		return serialNo;
	}

	public String getName() {
		return name;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getSubName() {
		return subName;
	}

	public String getLocation() {
		return location;
	}

	public String getChannels() {
		return channels;
	}

	public String getMeters() {
		return meters;
	}

	public String getState() {
		return state;
	}

	public String getLastTime() {
		return lastTime;
	}

	public String getInstallDate() {
		return installDate;
	}
}
