package com.ixsarix.android.elec.client.model;

import java.util.List;

/**
 * A company: as the older company lists have it, and the information of a site (four lines and its stations, or errorCode);
 * its place on the task map.
 */
public class CompanyInfo {
	private String companyId;
	private String companyName;
	private String transformerAmount;
	private String mobileNumber;
	private List<TaskUser> taskUserList;
	private String firstInfo;
	private String secondInfo;
	private String thirdInfo;
	private String fourthInfo;
	private String stations;
	private Integer errorCode;
	private LocationPoint location;

	public String getCompanyId() {
		return companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getTransformerAmount() {
		return transformerAmount;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public List<TaskUser> getTaskUserList() {
		return taskUserList;
	}

	public String getFirstInfo() {
		return firstInfo;
	}

	public String getSecondInfo() {
		return secondInfo;
	}

	public String getThirdInfo() {
		return thirdInfo;
	}

	public String getFourthInfo() {
		return fourthInfo;
	}

	public String getStations() {
		return stations;
	}

	public Integer getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(Integer errorCode) {
		this.errorCode = errorCode;
	}

	public LocationPoint getLocation() {
		return location;
	}
}
