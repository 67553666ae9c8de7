package com.ixsarix.android.elec.client.model;

/**
 * An electrician of a company (task user), as the legacy user lists have it.
 */
public class TaskUser {
	private String taskUserId;
	private String taskUserName;
	private String loginName;
	private String mobileNumber;
	private String idCard;
	private String isSelf;
	private String cpId;
	private String sex;

	public String getTaskUserId() {
		return taskUserId;
	}

	public String getTaskUserName() {
		return taskUserName;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public String getIdCard() {
		return idCard;
	}

	public String getIsSelf() {
		return isSelf;
	}

	public String getCpId() {
		return cpId;
	}

	public String getSex() {
		return sex;
	}
}
