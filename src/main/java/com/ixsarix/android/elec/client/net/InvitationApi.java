package com.ixsarix.android.elec.client.net;

import com.ixsarix.android.elec.client.model.InvitationInfo;
import com.ixsarix.android.elec.client.model.LoginInfo;

import java.io.IOException;
import java.util.Map;

/**
 * Legacy calls of the company's job posts (see RequestSender).
 */
public final class InvitationApi {
	private InvitationApi() {
	}

	/** one page of the company's posts whose job name contains jobName, latest first: "totalCount", "invitaionManageList" (InvitationInfo) */
	public static Map getInvitationList(int pageSize, int pageIndex, String jobName, LoginInfo loginInfo) throws IOException {
		Map<String, Object> answer = RequestSender.post("InvitationApi", "getInvitationList", loginInfo, "pageSize", pageSize,
				"pageIndex", pageIndex, "jobName", jobName);
		answer.put("invitaionManageList", RequestSender.list(answer, "invitaionManageList", InvitationInfo.class));
		return answer;
	}

	/** the post of this job id: "invitationInfo" (InvitationInfo) */
	public static Map getInvitationDetail(String jobId, LoginInfo loginInfo) throws IOException {
		Map<String, Object> answer = RequestSender.post("InvitationApi", "getInvitationDetail", loginInfo, "jobId", jobId);
		answer.put("invitationInfo", RequestSender.object(answer, "invitationInfo", InvitationInfo.class));
		return answer;
	}

	/** ends the recruiting of the posts whose job ids jobIds lists (comma-separated) */
	public static Map updateInvitationStatus(String jobIds, LoginInfo loginInfo) throws IOException {
		return RequestSender.post("InvitationApi", "updateInvitationStatus", loginInfo, "jobIds", jobIds);
	}

	/** deletes the posts whose job ids jobIds lists (comma-separated) */
	public static Map deleteInvitation(String jobIds, LoginInfo loginInfo) throws IOException {
		return RequestSender.post("InvitationApi", "deleteInvitation", loginInfo, "jobIds", jobIds);
	}

	/** stores the post's new values; "result" and "remark" as text, as its caller reads them */
	public static Map updateInvitation(String jobId, InvitationInfo info, LoginInfo loginInfo) throws IOException {
		Map<String, Object> answer = RequestSender.post("InvitationApi", "updateInvitation", loginInfo, "jobId", jobId, "name",
				info.getName(), "type", info.getType(), "address", info.getAddress(), "province", info.getProvince(), "city",
				info.getCity(), "person", info.getPerson(), "tell", info.getTell(), "email", info.getEmail(), "jobName",
				info.getJobName(), "area", info.getArea(), "recruit_num", info.getRecruit_num(), "education",
				info.getEducation(), "wage", info.getWage(), "age", info.getAge(), "detail", info.getDetail());
		answer.put("result", String.valueOf(answer.get("result")));
		return answer;
	}
}
