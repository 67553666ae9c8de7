package com.ixsarix.android.elec.client.net;

import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.model.RegisterInfo;

import java.io.IOException;
import java.util.Map;

/**
 * Legacy calls of the registration and appraisal screens (see RequestSender).
 */
public final class ApiClient {
	private ApiClient() {
	}

	/** has the server send a verification code to the phone number */
	public static Map getValidateCode(String phone) throws IOException {
		return RequestSender.post("ApiClient", "getValidateCode", null, "phone", phone);
	}

	/** registers the phone number with the code sent to it; registerFrom: where the user came from */
	public static Map register(String phone, String code, String password, String registerFrom) throws IOException {
		return RequestSender.post("ApiClient", "register", null, "phone", phone, "code", code, "password", password,
				"registerFrom", registerFrom);
	}

	/** the photos of the user's identity card and electrician's certificate */
	public static Map uploadCertificates(LoginInfo loginInfo, RegisterInfo registerInfo) throws IOException {
		return RequestSender.post("ApiClient", "uploadCertificates", loginInfo, "idCard", registerInfo.getIdCardPhoto(),
				"certificate", registerInfo.getCertificatePhoto());
	}

	/** the user's appraisal: its text and its score of stars */
	public static Map saveAppraise(LoginInfo loginInfo, String content, String score) throws IOException {
		return RequestSender.post("ApiClient", "saveAppraise", loginInfo, "content", content, "score", score);
	}
}
