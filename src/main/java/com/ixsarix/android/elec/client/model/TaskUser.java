package com.ixsarix.android.elec.client.model;

/**
 * An inspector (task user) of a company: name, sign-in name, mobile number, ID card, sex (1
 * male, 0 female).
 */
public class TaskUser {
	private String taskUserId;
	private String taskUserName;
	private String loginName;
	private String mobileNumber;
	private String idCard;
	private Integer sex;
	private String cpId;
	private String isSelf;

	public String getTaskUserId() {
		return taskUserId;
	}

	public void setTaskUserId(String taskUserId) {
		this.taskUserId = taskUserId;
	}

	public String getTaskUserName() {
		return taskUserName;
	}

	public void setTaskUserName(String taskUserName) {
		this.taskUserName = taskUserName;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}

	public String getCpId() {
		return cpId;
	}

	public void setCpId(String cpId) {
		this.cpId = cpId;
	}

	/** "1" when the task user is the signed-in user */
	public String getIsSelf() {
		return isSelf;
	}
}
