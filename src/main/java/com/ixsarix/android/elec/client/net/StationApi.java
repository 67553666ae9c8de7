package com.ixsarix.android.elec.client.net;

import com.ixsarix.android.elec.client.model.CustomerInfo;
import com.ixsarix.android.elec.client.model.LoginInfo;

import java.io.IOException;
import java.util.Map;

/** The station (customer) calls. */
public final class StationApi {
	private StationApi() {
	}

	/** one page of the customers with their counts of alarms not yet recovered: result, totalCount, customerInfoList (CustomerInfo) */
	public static Map getCustomerInfoList(int pageSize, int pageIndex, LoginInfo loginInfo) throws IOException {
		Map<String, Object> answer = RequestSender.post("StationApi", "getCustomerInfoList", loginInfo,
				"pageSize", pageSize, "pageIndex", pageIndex);
		answer.put("customerInfoList", RequestSender.list(answer, "customerInfoList", CustomerInfo.class));
		return answer;
	}
}
