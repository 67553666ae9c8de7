package com.ixsarix.android.elec.client.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A load curve: the equipment's name, and its readings of the day, each a time (HH:mm) and a load
 * in kW.
 */
public class LoadData {
	private String eqName;
	private List<String> times = new ArrayList<String>();
	private List<Double> values = new ArrayList<Double>();

	public String getEqName() {
		return eqName;
	}

	public List<String> getTimes() {
		return times;
	}

	public List<Double> getValues() {
		return values;
	}
}
