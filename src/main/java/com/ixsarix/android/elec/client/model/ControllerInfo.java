package com.ixsarix.android.elec.client.model;

/** A device that reported a trail's points. */
public class ControllerInfo {
	private String name;

	public String getName() {
		return name;
	}
}
