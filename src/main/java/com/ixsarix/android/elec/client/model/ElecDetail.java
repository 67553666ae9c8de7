package com.ixsarix.android.elec.client.model;

import java.util.List;

/**
 * A worker (electrician) near a location: name, phone (mb), online ("1") or not, orders taken (num) and grabbed (grabCount), distance in km, position; in a worker's detail also the orders taken (items).
 */
public class ElecDetail {
	private String userId;
	private String name;
	private String mb;
	private String isOnline;
	private String num;
	private String grabCount;
	private String distance;
	private double latitude;
	private double longitude;
	private List<DeliveryOrder> items;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public String getMb() {
		return mb;
	}

	public String getIsOnline() {
		return isOnline;
	}

	public String getNum() {
		return num;
	}

	public String getGrabCount() {
		return grabCount;
	}

	public String getDistance() {
		return distance;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public List<DeliveryOrder> getItems() {
		return items;
	}
}
