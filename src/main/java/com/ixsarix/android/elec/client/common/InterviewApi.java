package com.ixsarix.android.elec.client.common;

import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.model.ResumeInfo;
import com.ixsarix.android.elec.client.net.RequestSender;

import java.io.IOException;
import java.util.Map;

/** Legacy calls of the recruitment screens about resumes (see net.RequestSender). */
public final class InterviewApi {
	private InterviewApi() {
	}

	/** "resume": the resume (a ResumeInfo) */
	public static Map<String, Object> getResume(LoginInfo loginInfo, String resumeId, String userId) throws IOException {
		Map<String, Object> answer = RequestSender.post("InterviewApi", "getResume", loginInfo, "resumeId", resumeId, "userId", userId);
		answer.put("resume", RequestSender.object(answer, "resume", ResumeInfo.class));
		return answer;
	}

	public static Map<String, Object> likeResume(LoginInfo loginInfo, String resumeId) throws IOException {
		return RequestSender.post("InterviewApi", "likeResume", loginInfo, "resumeId", resumeId);
	}

	/** one page of the resumes sent to the user's company: "result" (0 past the last page), "totalCount", "resumeList" (ResumeInfo) */
	public static Map getResumeList(LoginInfo loginInfo, int pageIndex, int pageSize) throws IOException {
		Map<String, Object> answer = RequestSender.post("InterviewApi", "getResumeList", loginInfo, "pageIndex", pageIndex, "pageSize", pageSize);
		answer.put("resumeList", RequestSender.list(answer, "resumeList", ResumeInfo.class));
		return answer;
	}

	/** deletes the applications of the resumes (ids comma-separated); "remark" tells the outcome */
	public static Map getResumeRemark(LoginInfo loginInfo, String resumeId) throws IOException {
		return RequestSender.post("InterviewApi", "getResumeRemark", loginInfo, "resumeId", resumeId);
	}

	public static Map sendInterviewNotify(LoginInfo loginInfo, String resumeId, String userId, String content) throws IOException {
		return RequestSender.post("InterviewApi", "sendInterviewNotify", loginInfo, "resumeId", resumeId, "userId", userId, "content", content);
	}
}
