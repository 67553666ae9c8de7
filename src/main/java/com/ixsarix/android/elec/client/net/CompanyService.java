package com.ixsarix.android.elec.client.net;

import com.ixsarix.android.elec.client.model.LineInfo;
import com.ixsarix.android.elec.client.model.CompanyInfo;
import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.model.SerialInfo;

import java.io.IOException;
import java.util.Map;

/**
 * Legacy calls about the signed-in user's company and its lines (see RequestSender).
 */
public final class CompanyService {
	private CompanyService() {
	}

	/** the company's load of today in kW, hour by hour up to now: "loadValues" */
	public static Map getDailyLoad(LoginInfo loginInfo) throws IOException {
		return RequestSender.post("CompanyService", "getDailyLoad", loginInfo);
	}

	/** the count of the company's real-time alarms: "totalCount" (text) */
	public static Map getNotifyCount(LoginInfo loginInfo) throws IOException {
		return RequestSender.post("CompanyService", "getNotifyCount", loginInfo);
	}

	/**
	 * the values of the line named by a serial number and channel (address and concAddr are
	 * sent as given); a LineInfo with the result as errorCode when the server has none
	 */
	public static LineInfo getLineInfo(String address, String concAddr, String serialNo, String channel, LoginInfo loginInfo) throws IOException {
		Map<String, Object> answer = RequestSender.post("CompanyService", "getLineInfo", loginInfo,
				"address", address, "concAddr", concAddr, "serialNo", serialNo, "channel", channel);
		LineInfo lineInfo = RequestSender.object(answer, "lineInfo", LineInfo.class);
		if (lineInfo == null) {
			lineInfo = new LineInfo();
			lineInfo.setErrorCode(Integer.valueOf(String.valueOf(answer.get("result"))));
		}
		return lineInfo;
	}

	/** the message for a query's errorCode */
	public static String getErrorMessage(Integer errorCode) {
		return errorCode == 0 ? "没有查到相关数据！" : "查询失败，错误代码：" + errorCode;
	}

	/**
	 * the information of a site of the company (its name, four lines, its stations joined by "；");
	 * an answer other than 1 comes back as errorCode
	 */
	public static CompanyInfo queryCompanyInfo(String companyId, String companyName, String siteId, LoginInfo loginInfo)
			throws IOException {
		Map<String, Object> answer = RequestSender.post("CompanyService", "queryCompanyInfo", loginInfo, "companyId", companyId,
				"companyName", companyName, "siteId", siteId);
		CompanyInfo companyInfo = RequestSender.object(answer, "companyInfo", CompanyInfo.class);
		companyInfo = companyInfo == null ? new CompanyInfo() : companyInfo;
		if (!Integer.valueOf(1).equals(answer.get("result"))) {
			companyInfo.setErrorCode(Integer.valueOf(String.valueOf(answer.get("result"))));
		}
		return companyInfo;
	}

	/** gives the company (companyId) its new name; the answer's remark tells how it went */
	public static Map updateCompanyName(LoginInfo loginInfo, String companyId, String companyName) throws IOException {
		return RequestSender.post("CompanyService", "updateCompanyName", loginInfo, "companyId", companyId, "companyName",
				companyName);
	}

	/** the aggregator with the serial number ("xxxx xxxx xxxx"): "serialInfo" (SerialInfo) */
	public static Map<String, Object> getSerialInfo(String serialNo, LoginInfo loginInfo) throws IOException {
		Map<String, Object> answer = RequestSender.post("CompanyService", "getSerialInfo", loginInfo, "serialNo", serialNo);
		answer.put("serialInfo", RequestSender.object(answer, "serialInfo", SerialInfo.class));
		return answer;
	}

	/** puts the device with newSerialNo in the place of the one with serialNo */
	public static Map<String, Object> changeSerialNo(String serialNo, String newSerialNo, LoginInfo loginInfo) throws IOException {
		return RequestSender.post("CompanyService", "changeSerialNo", loginInfo, "serialNo", serialNo, "newSerialNo", newSerialNo);
	}
}
