package com.ixsarix.android.elec.client.model;

/** A piece of equipment of a patrol task: its name (title), id and whether it is checked (isFinish "1"). */
public class ScheduleRequest {
	private String title;
	private String isFinish;
	private String equId;

	public String getTitle() {
		return title;
	}

	public String getIsFinish() {
		return isFinish;
	}

	public String getEquId() {
		return equId;
	}
}
