package com.ixsarix.android.elec.client.model;

/**
 * An anomaly found on a patrol: the company, the inspector, when, what was inspected
 * (xjContent), what was wrong (ycContent) and on which device.
 */
public class PollingAbnormal {
	private String companyId;
	private String cpName;
	private String taskuserName;
	private String taskTime;
	private String xjContent;
	private String ycContent;
	private String devicename;

	public String getCompanyId() {
		return companyId;
	}

	public String getCpName() {
		return cpName;
	}

	public String getTaskuserName() {
		return taskuserName;
	}

	public String getTaskTime() {
		return taskTime;
	}

	public String getXjContent() {
		return xjContent;
	}

	public String getYcContent() {
		return ycContent;
	}

	public String getDevicename() {
		return devicename;
	}
}
