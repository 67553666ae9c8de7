package com.ixsarix.android.elec.client.model;

/**
 * An item of equipment: an incoming line (lineNo, name, rate) or another device (type, name, level, rate, capacity), with its id.
 * For delivery orders: an order model (modelId, name) or one of its sub-items (subId, subName, subDataType:
 * "1" text, "3" a whole number from 0, "4" a whole number above 0; orderNum, its place; subValue).
 * For patrol task settings: a patrol model (modelId, modelName, modelType, beginTime, checked "true" or "false").
 */
public class DeliveryOrderItem {
	private String eqId;
	private String lineNo;
	private String name;
	private String rate;
	private String level;
	private String capacity;
	private String type;
	private String modelId;
	private String subId;
	private String subName;
	private String subDataType;
	private String subValue;
	private String orderNum;
	private String modelName;
	private String modelType;
	private String beginTime;
	private String checked;

	public String getEqId() {
		return eqId;
	}

	public String getLineNo() {
		return lineNo;
	}

	public void setLineNo(String lineNo) {
		this.lineNo = lineNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getCapacity() {
		return capacity;
	}

	public void setCapacity(String capacity) {
		this.capacity = capacity;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getModelId() {
		return modelId;
	}

	public String getSubId() {
		return subId;
	}

	public String getSubName() {
		return subName;
	}

	public String getSubDataType() {
		return subDataType;
	}

	public String getSubValue() {
		return subValue;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public String getModelName() {
		return modelName;
	}

	public String getModelType() {
		return modelType;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public String getChecked() {
		return checked;
	}
}
