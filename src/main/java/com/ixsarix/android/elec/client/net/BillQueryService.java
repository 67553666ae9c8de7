package com.ixsarix.android.elec.client.net;

import com.ixsarix.android.elec.client.model.ElectricityBillCompany;
import com.ixsarix.android.elec.client.model.LoginInfo;

import java.io.IOException;
import java.util.Map;

/**
 * Legacy calls of the bill screens (see RequestSender).
 */
public final class BillQueryService {
	private BillQueryService() {
	}

	/**
	 * the company's energy and fees for "Day" (yesterday) or "Month" (this month so far):
	 * electricityBillCompany (ElectricityBillCompany)
	 */
	public static Map<String, Object> queryBill(String dateType, LoginInfo loginInfo) throws IOException {
		Map<String, Object> answer = RequestSender.post("BillQueryService", "queryBill", loginInfo, "dateType", dateType);
		answer.put("electricityBillCompany", RequestSender.object(answer, "electricityBillCompany", ElectricityBillCompany.class));
		return answer;
	}
}
