package com.ixsarix.android.elec.client.model;

/**
 * Which equipment's load curve to ask for: its number, type and sort number. With no number, the
 * signed-in user's company as a whole.
 */
public class LoadQuery {
	private String eqNo;
	private String eqType;
	private String eqSortNo;

	public String getEqNo() {
		return eqNo;
	}

	public void setEqNo(String eqNo) {
		this.eqNo = eqNo;
	}

	public String getEqType() {
		return eqType;
	}

	public void setEqType(String eqType) {
		this.eqType = eqType;
	}

	public String getEqSortNo() {
		return eqSortNo;
	}

	public void setEqSortNo(String eqSortNo) {
		this.eqSortNo = eqSortNo;
	}
}
