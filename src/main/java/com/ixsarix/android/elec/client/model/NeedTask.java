package com.ixsarix.android.elec.client.model;

/**
 * A need the user sent (a delivery order of a model, to a worker or to all): status as text and as its code, the worker who took it and when.
 */
public class NeedTask {
	private String taskId;
	private String modelId;
	private String modelName;
	private String createDate;
	private String taskFee;
	private String status;
	private String statusCode;
	private String receiveUser;
	private String receiveDate;

	public String getTaskId() {
		return taskId;
	}

	public String getModelId() {
		return modelId;
	}

	public String getModelName() {
		return modelName;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getTaskFee() {
		return taskFee;
	}

	public String getStatus() {
		return status;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public String getReceiveUser() {
		return receiveUser;
	}

	public String getReceiveDate() {
		return receiveDate;
	}
}
