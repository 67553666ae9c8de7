package com.ixsarix.android.elec.client.model;

import java.util.List;

/**
 * The legacy sign-in: the user and password typed, and what the server answers for them (result 1
 * when they are right, the credentials later calls carry, role and company). AppCache rebuilds it
 * from the stored sign-in in trms_preferences (P1 user, P2 password, P3 and P4 the credentials, P5
 * company id, P6 company name, P7 phone number, ROLE, USED_TRMS). A trail query adds
 * the phone asked for (and its user) and answers with the trail's points and devices.
 */
public class LoginInfo {
	private String user;
	private String password;
	private Integer result;
	private String userEncoded;
	private String passwordEncoded;
	private String role;
	private String usedTrms;
	private String companyId;
	private String companyName;
	private String tel;
	private String phoneNum;
	private String userName;
	private String uuid;
	private String userId;
	private List<LocationPoint> trailList;
	private List<ControllerInfo> ctrlList;

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Integer getResult() {
		return result;
	}

	public String getUserEncoded() {
		return userEncoded;
	}

	public void setUserEncoded(String userEncoded) {
		this.userEncoded = userEncoded;
	}

	public String getPasswordEncoded() {
		return passwordEncoded;
	}

	public void setPasswordEncoded(String passwordEncoded) {
		this.passwordEncoded = passwordEncoded;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getUsedTrms() {
		return usedTrms;
	}

	public void setUsedTrms(String usedTrms) {
		this.usedTrms = usedTrms;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public List<LocationPoint> getTrailList() {
		return trailList;
	}

	public void setTrailList(List<LocationPoint> trailList) {
		this.trailList = trailList;
	}

	public List<ControllerInfo> getCtrlList() {
		return ctrlList;
	}

	public void setCtrlList(List<ControllerInfo> ctrlList) {
		this.ctrlList = ctrlList;
	}
}
