package com.ixsarix.android.elec.client.net;

import com.ixsarix.android.elec.client.model.CompanyInfo2;
import com.ixsarix.android.elec.client.model.LoginInfo;

import java.io.IOException;
import java.util.Map;

/**
 * Legacy calls of the leader binding screens: the user's leaders (supervisors), binding one by
 * phone number, and applying for one not yet registered (see RequestSender).
 */
public final class CompanyService2 {
	private CompanyService2() {
	}

	/** one page of the user's leaders: "totalCount", "companyList" (CompanyInfo2: company, manager, tel, status) */
	public static Map getCompanyList(int pageSize, int pageIndex, LoginInfo loginInfo) throws IOException {
		Map<String, Object> answer = RequestSender.post("CompanyService2", "getCompanyList", loginInfo, "pageSize", pageSize,
				"pageIndex", pageIndex);
		answer.put("companyList", RequestSender.list(answer, "companyList", CompanyInfo2.class));
		return answer;
	}

	/** binds the registered leader with this phone number; result 2 when no leader has it */
	public static Map bindLeader(LoginInfo loginInfo, String phone) throws IOException {
		return RequestSender.post("CompanyService2", "bindLeader", loginInfo, "phone", phone);
	}

	/** applies for a leader not yet registered: phone number, name and company */
	public static Map applyLeader(LoginInfo loginInfo, String phone, String managerName, String companyName) throws IOException {
		return RequestSender.post("CompanyService2", "applyLeader", loginInfo, "phone", phone, "managerName", managerName,
				"companyName", companyName);
	}
}
