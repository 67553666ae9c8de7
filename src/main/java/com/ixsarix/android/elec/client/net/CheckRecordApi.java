package com.ixsarix.android.elec.client.net;

import com.ixsarix.android.elec.client.model.CheckTask;
import com.ixsarix.android.elec.client.model.LoginInfo;

import java.io.IOException;
import java.util.Map;

/**
 * Legacy calls of the inspection records (see RequestSender).
 */
public final class CheckRecordApi {
	private CheckRecordApi() {
	}

	/**
	 * one page of the inspection tasks of the companies and sites whose names contain cpName and
	 * siteName, dated from startDate to endDate (yyyy-MM-dd), latest first: "totalCount",
	 * "checkTaskList" (CheckTask)
	 */
	public static Map getCheckTaskList(int pageSize, int pageIndex, String cpName, String siteName, String startDate,
			String endDate, LoginInfo loginInfo) throws IOException {
		Map<String, Object> answer = RequestSender.post("CheckRecordApi", "getCheckTaskList", loginInfo, "pageSize",
				pageSize, "pageIndex", pageIndex, "cpName", cpName, "siteName", siteName, "startDate", startDate, "endDate",
				endDate);
		answer.put("checkTaskList", RequestSender.list(answer, "checkTaskList", CheckTask.class));
		return answer;
	}
}
