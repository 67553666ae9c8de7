package com.ixsarix.android.elec.client.model;

/**
 * A company's energy in one period, in kWh, split into the tariff bands: tip (尖), peak (峰) and
 * valley (谷).
 */
public class CompanyInfo3 {
	private String tip;
	private String peak;
	private String valley;

	public String getTip() {
		return tip;
	}

	public String getPeak() {
		return peak;
	}

	public String getValley() {
		return valley;
	}
}
