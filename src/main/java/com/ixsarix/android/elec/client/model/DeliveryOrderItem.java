package com.ixsarix.android.elec.client.model;

/**
 * An item of equipment: an incoming line (lineNo, name, rate) or another device (type, name, level, rate, capacity), with its id.
 */
public class DeliveryOrderItem {
	private String eqId;
	private String lineNo;
	private String name;
	private String rate;
	private String level;
	private String capacity;
	private String type;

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
}
