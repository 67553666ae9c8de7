package com.ixsarix.android.elec.client.service;

import com.ixsarix.android.elec.client.model.SearchCondition;
import com.ixsarix.android.elec.client.net.RequestSender;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Legacy call of the search conditions (see RequestSender).
 */
public final class ConditionDataService {
	private ConditionDataService() {
	}

	/** the conditions of a type (1 类别, 2 区域, 3 行业) under the one of this id ("0" for the top ones) */
	public static List getConditions(String id, int type) throws IOException {
		Map<String, Object> answer = RequestSender.post("ConditionDataService", "getConditions", null, "id", id, "type", type);
		return RequestSender.list(answer, "conditions", SearchCondition.class);
	}
}
