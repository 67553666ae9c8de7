package com.ixsarix.android.elec.client.model;

/** A need sent, on the task map: its order model, its distance from the company (km) and its place. */
public class TaskOrder {
	private String modelName;
	private String distance;
	private LocationPoint location;

	public String getModelName() {
		return modelName;
	}

	public String getDistance() {
		return distance;
	}

	public LocationPoint getLocation() {
		return location;
	}
}
