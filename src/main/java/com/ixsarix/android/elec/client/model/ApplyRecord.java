package com.ixsarix.android.elec.client.model;

/**
 * One application for a job post: the applicant's name, place, education (a CodeDictionary
 * code), line of work and phone, with the resume sent and when it was last refreshed.
 */
public class ApplyRecord {
	private String name;
	private String area;
	private String education;
	private String refreshDate;
	private String workType;
	private String tel;
	private String resumeId;
	private String userId;

	public String getName() {
		return name;
	}

	public String getArea() {
		return area;
	}

	public String getEducation() {
		return education;
	}

	public String getRefreshDate() {
		return refreshDate;
	}

	public String getWorkType() {
		return workType;
	}

	public String getTel() {
		return tel;
	}

	public String getResumeId() {
		return resumeId;
	}

	public String getUserId() {
		return userId;
	}
}
