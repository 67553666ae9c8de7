package com.ixsarix.android.elec.client.net;

import com.ixsarix.android.elec.client.model.CompanyInfo;
import com.ixsarix.android.elec.client.model.CompanyInfo2;
import com.ixsarix.android.elec.client.model.DeliveryOrderItem;
import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.model.PatrolTaskInfo;
import com.ixsarix.android.elec.client.model.PollingAbnormal;
import com.ixsarix.android.elec.client.model.RegisterInfo;
import com.ixsarix.android.elec.client.model.TaskUser;

import java.io.IOException;
import java.util.Map;

/**
 * Legacy calls of the registration, appraisal, inspector and patrol anomaly screens (see
 * RequestSender).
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

	/** one page of the companies the user's company maintains: "totalCount", "companyManagerList" (CompanyInfo) */
	public static Map getCompanyManagerList(int pageSize, int pageIndex, LoginInfo loginInfo) throws IOException {
		Map<String, Object> answer = RequestSender.post("ApiClient", "getCompanyManagerList", loginInfo, "pageSize", pageSize,
				"pageIndex", pageIndex);
		answer.put("companyManagerList", RequestSender.list(answer, "companyManagerList", CompanyInfo.class));
		return answer;
	}

	/** one page of those companies, each with its task users: "totalCount", "companyManagerList" (CompanyInfo) */
	public static Map getCompanyUserList(int pageSize, int pageIndex, LoginInfo loginInfo) throws IOException {
		Map<String, Object> answer = RequestSender.post("ApiClient", "getCompanyUserList", loginInfo, "pageSize", pageSize,
				"pageIndex", pageIndex);
		answer.put("companyManagerList", RequestSender.list(answer, "companyManagerList", CompanyInfo.class));
		return answer;
	}

	/**
	 * a maintained company (cpId): "companyManager" (CompanyInfo2), its incoming lines
	 * "inletwireModelList" and other equipment "otherModelList" (DeliveryOrderItem), "transformerAmount"
	 */
	public static Map getCompanyManager(LoginInfo loginInfo, String cpId) throws IOException {
		Map<String, Object> answer = RequestSender.post("ApiClient", "getCompanyManager", loginInfo, "cpId", cpId);
		answer.put("companyManager", RequestSender.object(answer, "companyManager", CompanyInfo2.class));
		answer.put("inletwireModelList", RequestSender.list(answer, "inletwireModelList", DeliveryOrderItem.class));
		answer.put("otherModelList", RequestSender.list(answer, "otherModelList", DeliveryOrderItem.class));
		return answer;
	}

	/** saves an equipment item of a company, described by transformerId (a JSON object, see CompanyManagerEditActivity) */
	public static Map saveTransformer(LoginInfo loginInfo, String transformerId) throws IOException {
		return RequestSender.post("ApiClient", "saveTransformer", loginInfo, "transformerId", transformerId);
	}

	/** adds a company the user's company maintains */
	public static Map addCompany(LoginInfo loginInfo, CompanyInfo2 company) throws IOException {
		return company("addCompany", loginInfo, company);
	}

	/** saves a maintained company's name, mobile number and address */
	public static Map updateCompany(LoginInfo loginInfo, CompanyInfo2 company) throws IOException {
		return company("updateCompany", loginInfo, company);
	}

	/** deletes a maintained company */
	public static Map deleteCompany(LoginInfo loginInfo, CompanyInfo2 company) throws IOException {
		return company("deleteCompany", loginInfo, company);
	}

	private static Map company(String methodName, LoginInfo loginInfo, CompanyInfo2 company) throws IOException {
		return RequestSender.post("ApiClient", methodName, loginInfo, "companyId", company.getCompanyId(), "companyName",
				company.getCompanyName(), "mobileNumber", company.getMobileNumber(), "address", company.getAddress());
	}
	/**
	 * one page of the electricians that can be bound to the company query.getCpId() (those of
	 * other companies or none), whose name and mobile number contain the query's: "totalCount",
	 * "taskUserList" (TaskUser)
	 */
	public static Map getTaskUserList(int pageSize, int pageIndex, LoginInfo loginInfo, TaskUser query) throws IOException {
		Map<String, Object> answer = RequestSender.post("ApiClient", "getTaskUserList", loginInfo, "pageSize", pageSize,
				"pageIndex", pageIndex, "taskUserName", query.getTaskUserName(), "mobileNumber", query.getMobileNumber(),
				"cpId", query.getCpId());
		answer.put("taskUserList", RequestSender.list(answer, "taskUserList", TaskUser.class));
		return answer;
	}

	/** binds the electricians (taskUserIds, comma-separated) to the company cpId */
	public static Map bindTaskUsers(LoginInfo loginInfo, String cpId, String taskUserIds) throws IOException {
		return RequestSender.post("ApiClient", "bindTaskUsers", loginInfo, "cpId", cpId, "taskUserIds", taskUserIds);
	}

	/** the inspectors of the company cpId: "taskUserList" (TaskUser) */
	public static Map queryTaskUsers(LoginInfo loginInfo, String cpId) throws IOException {
		Map<String, Object> answer = RequestSender.post("ApiClient", "queryTaskUsers", loginInfo, "cpId", cpId);
		answer.put("taskUserList", RequestSender.list(answer, "taskUserList", TaskUser.class));
		return answer;
	}

	/** adds an inspector to the company taskUser.getCpId(), or changes the one of its taskUserId */
	public static Map saveTaskUser(LoginInfo loginInfo, TaskUser taskUser) throws IOException {
		return RequestSender.post("ApiClient", "saveTaskUser", loginInfo, "taskUserId", taskUser.getTaskUserId(),
				"taskUserName", taskUser.getTaskUserName(), "mobileNumber", taskUser.getMobileNumber(), "idCard",
				taskUser.getIdCard(), "sex", taskUser.getSex(), "cpId", taskUser.getCpId());
	}

	/**
	 * one page of the anomalies found on the patrols of the user's company, latest first:
	 * "totalCount", "pollingabnormalsList" (PollingAbnormal)
	 */
	public static Map getPollingAbnormals(int pageSize, int pageIndex, LoginInfo loginInfo) throws IOException {
		Map<String, Object> answer = RequestSender.post("ApiClient", "getPollingAbnormals", loginInfo, "pageSize", pageSize,
				"pageIndex", pageIndex);
		answer.put("pollingabnormalsList", RequestSender.list(answer, "pollingabnormalsList", PollingAbnormal.class));
		return answer;
	}

	/** one page of the patrol plans between the times of the companies whose name holds companyName: "totalCnt", "taskList" (Maps) */
	public static Map getTaskList(LoginInfo loginInfo, String timeStart, String timeEnd, String companyName, int pageSize, int pageIndex,
			String inType) throws IOException {
		return RequestSender.post("ApiClient", "getTaskList", loginInfo, "timeStart", timeStart, "timeEnd", timeEnd, "companyName",
				companyName, "pageSize", pageSize, "pageIndex", pageIndex, "inType", inType);
	}

	/** one page of the companies with their patrol task settings: "result", "totalCount", "patrolTaskManagerList" (PatrolTaskInfo) */
	public static Map getPatrolTaskManagerList(int pageSize, int pageIndex, LoginInfo loginInfo) throws IOException {
		Map<String, Object> answer = RequestSender.post("ApiClient", "getPatrolTaskManagerList", loginInfo, "pageSize", pageSize,
				"pageIndex", pageIndex);
		answer.put("patrolTaskManagerList", RequestSender.list(answer, "patrolTaskManagerList", PatrolTaskInfo.class));
		return answer;
	}
}
