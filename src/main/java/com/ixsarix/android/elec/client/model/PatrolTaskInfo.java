package com.ixsarix.android.elec.client.model;

import java.util.List;

/**
 * A company's patrol task settings: set type (1 automatic, 2 by hand), with meters (isYouwu
 * 1) or not, the inspector, the first model's run hour and the ids of the checked models
 * (comma-separated); isCreate "1" for new settings. As the server lists them: the company, the
 * inspector's name and the patrol models (checked or not).
 */
public class PatrolTaskInfo {
	private String cpId;
	private String taskUserId;
	private String setType;
	private String isYouwu;
	private String runHour;
	private String modelIds;
	private String isCreate;
	private String companyId;
	private String companyName;
	private String taskUserName;
	private List<DeliveryOrderItem> modelList;

	public String getCpId() {
		return cpId;
	}

	public void setCpId(String cpId) {
		this.cpId = cpId;
	}

	public String getTaskUserId() {
		return taskUserId;
	}

	public void setTaskUserId(String taskUserId) {
		this.taskUserId = taskUserId;
	}

	public String getSetType() {
		return setType;
	}

	public void setSetType(String setType) {
		this.setType = setType;
	}

	public String getIsYouwu() {
		return isYouwu;
	}

	public void setIsYouwu(String isYouwu) {
		this.isYouwu = isYouwu;
	}

	public String getRunHour() {
		return runHour;
	}

	public void setRunHour(String runHour) {
		this.runHour = runHour;
	}

	public String getModelIds() {
		return modelIds;
	}

	public void setModelIds(String modelIds) {
		this.modelIds = modelIds;
	}

	public String getIsCreate() {
		return isCreate;
	}

	public void setIsCreate(String isCreate) {
		this.isCreate = isCreate;
	}

	public String getCompanyId() {
		return companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getTaskUserName() {
		return taskUserName;
	}

	public List<DeliveryOrderItem> getModelList() {
		return modelList;
	}
}
