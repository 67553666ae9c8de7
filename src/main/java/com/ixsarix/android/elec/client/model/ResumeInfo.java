/*
 * Holds a resume's values for reading only: each field has a getter and none has a setter, so
 * nothing in this class changes them.
 */
package com.ixsarix.android.elec.client.model;

/**
 * An electrician's resume: jobSkill and certificateType are comma-separated codes of
 * CodeDictionary, education and workYear its codes; likeCount how many follow it.
 */
public class ResumeInfo {
	private String resumeId;
	private String userId;
	private String userName;
	private String tel;
	private String sex;
	private String birthday;
	private String birthplace;
	private String education;
	private String jobSkill;
	private String certificateType;
	private String workYear;
	private String workField;
	private String experience;
	private String refreshDate;
	private String colId;
	private String isNotice;
	/**
	 * Integer rather than int, so it is null, not 0, when no count was set; callers that unbox it
	 * must check for null first.
	 */
	private Integer likeCount;

	public String getResumeId() {
		return resumeId;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getTel() {
		return tel;
	}

	public String getSex() {
		return sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getBirthplace() {
		return birthplace;
	}

	public String getEducation() {
		return education;
	}

	public String getJobSkill() {
		return jobSkill;
	}

	/**
	 * Returns the raw comma-separated string as stored, like getJobSkill; splitting it into single
	 * codes is left to the caller.
	 */
	public String getCertificateType() {
		return certificateType;
	}

	public String getWorkYear() {
		return workYear;
	}

	public String getWorkField() {
		return workField;
	}

	public String getExperience() {
		return experience;
	}

	public String getRefreshDate() {
		return refreshDate;
	}

	public String getColId() {
		return colId;
	}

	public String getIsNotice() {
		return isNotice;
	}

	public Integer getLikeCount() {
		return likeCount;
	}
}
