package com.ixsarix.android.elec.client.service;

import com.ixsarix.android.elec.client.model.ControllerInfo;
import com.ixsarix.android.elec.client.model.LocationPoint;
import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.net.RequestSender;

import java.io.IOException;
import java.util.Map;

/**
 * The trail of a phone (loginInfo's phoneNum) between two times ("yyyy-MM-dd HH:mm"), asked with
 * the user and password of loginInfo (see RequestSender); its points and devices are put into
 * loginInfo.
 */
public final class TrailQueryApi {
	private TrailQueryApi() {
	}

	/** 1 the trail was found, 0 an error, 2 the user may not see this phone's trail, 3 no such phone */
	public static int queryTrail(LoginInfo loginInfo, String startDate, String endDate, int queryType, String ctrlName)
			throws IOException {
		Map<String, Object> answer = RequestSender.post("TrailQueryApi", "queryTrail", null, "user", loginInfo.getUser(), "password",
				loginInfo.getPassword(), "phoneNum", loginInfo.getPhoneNum(), "startDate", startDate, "endDate", endDate, "ctrlName",
				ctrlName);
		loginInfo.setTrailList(RequestSender.list(answer, "trailList", LocationPoint.class));
		loginInfo.setCtrlList(RequestSender.list(answer, "ctrlList", ControllerInfo.class));
		return (Integer) answer.get("result");
	}
}
