package com.ixsarix.android.elec.client.model;

/**
 * A company's energy and fees in one period, as shown: energy with its unit ("kWh" or "万kWh"), fees
 * with theirs ("元" or "万元"), in total and for the tip (尖, top), peak (峰) and valley (谷, low)
 * bands, and the average price.
 */
public class ElectricityBillCompany {
	private String averagePrice;
	private String totalElec;
	private String totalElecBill;
	private String topElec;
	private String topElecBill;
	private String peakElec;
	private String peakElecBill;
	private String lowElec;
	private String lowElecBill;

	public String getAveragePrice() {
		return averagePrice;
	}

	public String getTotalElec() {
		return totalElec;
	}

	public String getTotalElecBill() {
		return totalElecBill;
	}

	public String getTopElec() {
		return topElec;
	}

	public String getTopElecBill() {
		return topElecBill;
	}

	public String getPeakElec() {
		return peakElec;
	}

	public String getPeakElecBill() {
		return peakElecBill;
	}

	public String getLowElec() {
		return lowElec;
	}

	public String getLowElecBill() {
		return lowElecBill;
	}
}
