package com.ixsarix.android.elec.client.net;

import com.ixsarix.android.elec.client.model.ApplyRecord;
import com.ixsarix.android.elec.client.model.LoginInfo;

import java.io.IOException;
import java.util.Map;

/**
 * Legacy calls of the applications for a job post (see RequestSender).
 */
public final class ApplyRecordService {
	private ApplyRecordService() {
	}

	/** one page of the applications for the job: "totalCount", "applyRecordList" (ApplyRecord) */
	public static Map getApplyRecordList(String jobId, int pageSize, int pageIndex, LoginInfo loginInfo) throws IOException {
		Map<String, Object> answer = RequestSender.post("ApplyRecordService", "getApplyRecordList", loginInfo, "jobId", jobId,
				"pageSize", pageSize, "pageIndex", pageIndex);
		answer.put("applyRecordList", RequestSender.list(answer, "applyRecordList", ApplyRecord.class));
		return answer;
	}
}
