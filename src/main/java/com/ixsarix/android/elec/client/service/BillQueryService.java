package com.ixsarix.android.elec.client.service;

import com.ixsarix.android.elec.client.model.ElectricityBill;
import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.net.RequestSender;

import java.io.IOException;
import java.util.Map;

/**
 * The running status's legacy call (see net.RequestSender).
 */
public final class BillQueryService {
	private BillQueryService() {
	}

	/**
	 * the company's energy and fees for "Day" (yesterday) or "Month" (this month so far):
	 * electricityBillCompany (ElectricityBill), its load curve (loadValues: kW by hour of the day, or
	 * kWh by day of the month) and its energy by band (bandValues: tip, peak, valley kWh)
	 */
	public static Map<String, Object> query(String dateType, LoginInfo loginInfo) throws IOException {
		Map<String, Object> answer = RequestSender.post("BillQueryService", "query", loginInfo, "dateType", dateType);
		answer.put("electricityBillCompany", RequestSender.object(answer, "electricityBillCompany", ElectricityBill.class));
		return answer;
	}
}
