package com.ixsarix.android.elec.client.net;

import com.ixsarix.android.elec.client.model.ElectricityBill;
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

	/**
	 * a page of the meters' bills for "Day" (yesterday) or "Month" (this month so far), of those
	 * whose name holds meterName (all for none): electricityBillList (ElectricityBill), totalCount
	 */
	public static Map getElectricityBillList(int pageSize, int pageIndex, String dateType, String meterName, LoginInfo loginInfo) throws IOException {
		Map<String, Object> answer = RequestSender.post("BillQueryService", "getElectricityBillList", loginInfo,
				"pageSize", pageSize, "pageIndex", pageIndex, "dateType", dateType, "meterName", meterName);
		answer.put("electricityBillList", RequestSender.list(answer, "electricityBillList", ElectricityBill.class));
		return answer;
	}
}
