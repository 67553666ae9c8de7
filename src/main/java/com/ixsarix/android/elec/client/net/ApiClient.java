package com.ixsarix.android.elec.client.net;

import com.ixsarix.android.elec.client.model.LoginInfo;

import java.io.IOException;
import java.util.Map;

/**
 * Legacy calls of the registration and appraisal screens (see RequestSender).
 */
public final class ApiClient {
	private ApiClient() {
	}

	/** the user's appraisal: its text and its score of stars */
	public static Map saveAppraise(LoginInfo loginInfo, String content, String score) throws IOException {
		return RequestSender.post("ApiClient", "saveAppraise", loginInfo, "content", content, "score", score);
	}
}
