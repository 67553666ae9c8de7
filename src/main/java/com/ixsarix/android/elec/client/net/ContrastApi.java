package com.ixsarix.android.elec.client.net;

import com.ixsarix.android.elec.client.model.CompanyInfo3;
import com.ixsarix.android.elec.client.model.LoadData;
import com.ixsarix.android.elec.client.model.LoadQuery;
import com.ixsarix.android.elec.client.model.LoginInfo;

import java.io.IOException;
import java.util.Map;

/**
 * Legacy calls of the comparison and load screens (see RequestSender): the company's energy by band
 * for two periods, and load curves.
 */
public final class ContrastApi {
	private ContrastApi() {
	}

	/** today's and yesterday's energy: elecPowerToday, elecPowerYesterday (CompanyInfo3) */
	public static Map<String, Object> getDayPower(LoginInfo loginInfo) throws IOException {
		Map<String, Object> answer = RequestSender.post("ContrastApi", "getDayPower", loginInfo);
		answer.put("elecPowerToday", RequestSender.object(answer, "elecPowerToday", CompanyInfo3.class));
		answer.put("elecPowerYesterday", RequestSender.object(answer, "elecPowerYesterday", CompanyInfo3.class));
		return answer;
	}

	/** this month's and last month's energy: elecPowerFrist, elecPowerSecond (CompanyInfo3) */
	public static Map<String, Object> getMonthPower(LoginInfo loginInfo) throws IOException {
		Map<String, Object> answer = RequestSender.post("ContrastApi", "getMonthPower", loginInfo);
		answer.put("elecPowerFrist", RequestSender.object(answer, "elecPowerFrist", CompanyInfo3.class));
		answer.put("elecPowerSecond", RequestSender.object(answer, "elecPowerSecond", CompanyInfo3.class));
		return answer;
	}

	/** today's hours of highest and lowest load: loadHighList, loadLowList (rows of time and load) */
	public static Map<String, Object> queryLoadDetails(LoginInfo loginInfo) throws IOException {
		return RequestSender.post("ContrastApi", "queryLoadDetails", loginInfo);
	}

	/** today's load curve of the equipment the query names, or of the company: loadData (LoadData) */
	public static Map<String, Object> queryLoadData(LoginInfo loginInfo, LoadQuery query) throws IOException {
		Map<String, Object> answer = RequestSender.post("ContrastApi", "queryLoadData", loginInfo,
				"eqNo", query.getEqNo(), "eqType", query.getEqType(), "eqSortNo", query.getEqSortNo());
		answer.put("loadData", RequestSender.object(answer, "loadData", LoadData.class));
		return answer;
	}
}
