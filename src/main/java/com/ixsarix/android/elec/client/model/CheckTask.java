package com.ixsarix.android.elec.client.model;

/**
 * One inspection task of a site: its date, the inspector (name), when it was completed and
 * completed again after a recheck, and whether it is complete ("1").
 */
public class CheckTask {
	private String taskId;
	private String taskDate;
	private String siteName;
	private String name;
	private String completeDate;
	private String recompleteDate;
	private String isComplete;

	public String getTaskId() {
		return taskId;
	}

	public String getTaskDate() {
		return taskDate;
	}

	public String getSiteName() {
		return siteName;
	}

	public String getName() {
		return name;
	}

	public String getCompleteDate() {
		return completeDate;
	}

	public String getRecompleteDate() {
		return recompleteDate;
	}

	public String getIsComplete() {
		return isComplete;
	}
}
