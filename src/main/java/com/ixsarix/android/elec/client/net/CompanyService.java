package com.ixsarix.android.elec.client.net;

import com.ixsarix.android.elec.client.model.LoginInfo;

import java.io.IOException;
import java.util.Map;

/**
 * Legacy calls about the signed-in user's company (see RequestSender).
 */
public final class CompanyService {
	private CompanyService() {
	}

	/** the company's load of today in kW, hour by hour up to now: "loadValues" */
	public static Map getDailyLoad(LoginInfo loginInfo) throws IOException {
		return RequestSender.post("CompanyService", "getDailyLoad", loginInfo);
	}

	/** the count of the company's real-time alarms: "totalCount" (text) */
	public static Map getNotifyCount(LoginInfo loginInfo) throws IOException {
		return RequestSender.post("CompanyService", "getNotifyCount", loginInfo);
	}
}
