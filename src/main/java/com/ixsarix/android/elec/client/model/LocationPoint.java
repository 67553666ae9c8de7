package com.ixsarix.android.elec.client.model;

/** A point of a trail: where the phone was. */
public class LocationPoint {
	private double latitude;
	private double longitude;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
