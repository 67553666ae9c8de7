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

	public static Map sendInterviewNotify(LoginInfo loginInfo, String resumeId, String userId, String content) throws IOException {
		return RequestSender.post("InterviewApi", "sendInterviewNotify", loginInfo, "resumeId", resumeId, "userId", userId, "content", content);
	}
}
