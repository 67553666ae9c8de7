package com.ixsarix.android.elec.client.model;

/**
 * A job post found by the job search: its title, place, the company that posted it and when.
 */
public class JobItem {
	private String jobId;
	private String jobName;
	private String area;
	private String pubCompany;
	private String pubDate;

	public String getJobId() {
		return jobId;
	}

	public String getJobName() {
		return jobName;
	}

	public String getArea() {
		return area;
	}

	public String getPubCompany() {
		return pubCompany;
	}

	public String getPubDate() {
		return pubDate;
	}
}
