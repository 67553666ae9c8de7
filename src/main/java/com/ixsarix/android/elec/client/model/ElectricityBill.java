package com.ixsarix.android.elec.client.model;

/**
 * Energy and fees as the bill screens show them, with their units. A row of the bill list is one
 * meter's (warnOne its name, warnTwo the period, warnThree its energy, warnFour its fee, meterId);
 * the running status shows the company's: averagePrice, and energy and fee in total (Two) and for
 * the tip (Three), peak (Four) and valley (Five) bands.
 */
public class ElectricityBill {
	private String warnOne;
	private String warnTwo;
	private String warnThree;
	private String warnFour;
	private String meterId;
	private String averagePrice;
	private String electricityTwo;
	private String electricityBillTwo;
	private String electricityThree;
	private String electricityBillThree;
	private String electricityFour;
	private String electricityBillFour;
	private String electricityFive;
	private String electricityBillFive;

	public String getWarnOne() {
		return warnOne;
	}

	public String getWarnTwo() {
		return warnTwo;
	}

	public String getWarnThree() {
		return warnThree;
	}

	public String getWarnFour() {
		return warnFour;
	}

	public String getMeterId() {
		return meterId;
	}

	public String getAveragePrice() {
		return averagePrice;
	}

	public String getElectricityTwo() {
		return electricityTwo;
	}

	public String getElectricityBillTwo() {
		return electricityBillTwo;
	}

	public String getElectricityThree() {
		return electricityThree;
	}

	public String getElectricityBillThree() {
		return electricityBillThree;
	}

	public String getElectricityFour() {
		return electricityFour;
	}

	public String getElectricityBillFour() {
		return electricityBillFour;
	}

	public String getElectricityFive() {
		return electricityFive;
	}

	public String getElectricityBillFive() {
		return electricityBillFive;
	}
}
