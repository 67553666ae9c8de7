package com.ixsarix.android.elec.client.net;

import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.model.WarnCompany;

import java.io.IOException;
import java.util.Map;

/** The company alarm calls. */
public final class WarnApi {
	private WarnApi() {
	}

	/**
	 * One page of a company's alarms, type "1" real-time, "2" history (companyId empty: the user's
	 * company): result, totalCount, clientWarnComapnyList (WarnCompany).
	 */
	public static Map queryWarnCompanies(int pageSize, int pageIndex, String type, String companyId, LoginInfo loginInfo) throws IOException {
		Map<String, Object> answer = RequestSender.post("WarnApi", "queryWarnCompanies", loginInfo,
				"pageSize", pageSize, "pageIndex", pageIndex, "type", type, "companyId", companyId);
		answer.put("clientWarnComapnyList", RequestSender.list(answer, "clientWarnComapnyList", WarnCompany.class));
		return answer;
	}
}
