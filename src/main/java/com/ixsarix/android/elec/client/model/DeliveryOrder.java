package com.ixsarix.android.elec.client.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A delivery (work) order of the company: its model (the kind of work), status ("0" to be reviewed
 * ... "6" rated), address, contact, fee and note, the electrician who took it with the rating given,
 * and the model's sub-items with their values.
 */
public class DeliveryOrder {
	private String taskId;
	private String modelId;
	private String modelName;
	private String createDate;
	private String taskFee;
	private String status;
	private String address;
	private String linkMan;
	private String linkPhone;
	private String taskNote;
	private String grabUserId;
	private String grabUserName;
	private String grabUserTel;
	private String rating;
	private List<DeliveryOrderItem> subList = new ArrayList<DeliveryOrderItem>();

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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLinkMan() {
		return linkMan;
	}

	public String getLinkPhone() {
		return linkPhone;
	}

	public String getTaskNote() {
		return taskNote;
	}

	public String getGrabUserId() {
		return grabUserId;
	}

	public String getGrabUserName() {
		return grabUserName;
	}

	public String getGrabUserTel() {
		return grabUserTel;
	}

	public String getRating() {
		return rating;
	}

	public List<DeliveryOrderItem> getSubList() {
		return subList;
	}
}
