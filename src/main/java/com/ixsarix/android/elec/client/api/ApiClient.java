package com.ixsarix.android.elec.client.api;

import com.ixsarix.android.elec.client.model.CompanyInfo2;
import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.model.PatrolTaskInfo;
import com.ixsarix.android.elec.client.net.RequestSender;

import java.io.IOException;
import java.util.Map;

/**
 * Legacy calls of the company management and patrol screens (see net.RequestSender; the server answers them as
 * it answers net.ApiClient).
 */
public final class ApiClient {
	private ApiClient() {
	}

	/** one page of the companies the user's company maintains: "totalCount", "companyManagerList" (CompanyInfo2) */
	public static Map getCompanyManagerList(int pageSize, int pageIndex, LoginInfo loginInfo) throws IOException {
		Map<String, Object> answer = RequestSender.post("ApiClient", "getCompanyManagerList", loginInfo, "pageSize", pageSize,
				"pageIndex", pageIndex);
		answer.put("companyManagerList", RequestSender.list(answer, "companyManagerList", CompanyInfo2.class));
		return answer;
	}

	/** the server's word on a company about to be added (name, mobile number, address): "result", "remark" */
	public static Map getCompanyRemark(LoginInfo loginInfo, CompanyInfo2 company) throws IOException {
		return RequestSender.post("ApiClient", "getCompanyRemark", loginInfo, "companyName", company.getCompanyName(),
				"mobileNumber", company.getMobileNumber(), "address", company.getAddress());
	}

	/** one page of those companies, each with its task users: "totalCount", "companyManagerList" (CompanyInfo2) */
	public static Map getCompanyTaskUserList(int pageSize, int pageIndex, LoginInfo loginInfo) throws IOException {
		Map<String, Object> answer = RequestSender.post("ApiClient", "getCompanyTaskUserList", loginInfo, "pageSize", pageSize,
				"pageIndex", pageIndex);
		answer.put("companyManagerList", RequestSender.list(answer, "companyManagerList", CompanyInfo2.class));
		return answer;
	}

	/** the new order of equipment: its ids and their places (comma lists of the same length) */
	public static Map saveEquipmentSort(LoginInfo loginInfo, String eqIds, String sortIndexes) throws IOException {
		return RequestSender.post("ApiClient", "saveEquipmentSort", loginInfo, "eqIds", eqIds, "sortIndexes", sortIndexes);
	}

	/** stores the company's patrol task settings: "result", "remark" */
	public static Map submitTaskSet(LoginInfo loginInfo, PatrolTaskInfo request) throws IOException {
		return RequestSender.post("ApiClient", "submitTaskSet", loginInfo, "cpId", request.getCpId(), "taskUserId",
				request.getTaskUserId(), "setType", request.getSetType(), "isYouwu", request.getIsYouwu(), "runHour",
				request.getRunHour(), "modelIds", request.getModelIds(), "isCreate", request.getIsCreate());
	}

	/** the daily readings of a patrol task's equipment: "result", "equipmentInfoList" (Maps) */
	public static Map<String, Object> getEquipmentInfoList(LoginInfo loginInfo, String taskId) throws IOException {
		return RequestSender.post("ApiClient", "getEquipmentInfoList", loginInfo, "taskId", taskId);
	}
}
