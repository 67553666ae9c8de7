/*
 * Plain holder of one company's fields, all text except the list of task users. Only id, name,
 * address and mobile number have setters; the others can only be read here.
 */
package com.ixsarix.android.elec.client.model;

import java.util.List;

/**
 * A company as the legacy company, leader and user lists have it (fields as the server names them).
 */
public class CompanyInfo2 {
	private String companyId;
	private String companyName;
	private String transformerAmount;
	private String address;
	private String mobileNumber;
	private String managerName;
	private String tel;
	/**
	 * Kept as text; no values of status are interpreted here.
	 */
	private String status;
	private List<TaskUser> taskUsers;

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

	public String getTransformerAmount() {
		return transformerAmount;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public String getManagerName() {
		return managerName;
	}

	public String getTel() {
		return tel;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Returns the held list itself, so changes made through it change this object.
	 */
	public List<TaskUser> getTaskUsers() {
		return taskUsers;
	}
}
