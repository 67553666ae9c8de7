package com.ixsarix.android.elec.client.api;

import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.model.ScheduleRequest;
import com.ixsarix.android.elec.client.net.RequestSender;

import java.io.IOException;
import java.util.Map;

/** Legacy calls of the patrol task screens (see net.RequestSender). */
public final class CheckRequestApi {
	private CheckRequestApi() {
	}

	/** one page of the company's patrol tasks between the dates: "remark", "totalCnt", "taskList" (Maps) */
	public static Map<String, Object> getTaskList(LoginInfo loginInfo, String startDate, String endDate, int pageSize, int pageNo,
			String inType) throws IOException {
		return RequestSender.post("CheckRequestApi", "getTaskList", loginInfo, "startDate", startDate, "endDate", endDate, "pageSize",
				pageSize, "pageIndex", pageNo, "inType", inType);
	}

	/** one piece of equipment of a task: "equipmentList" (ScheduleRequest) */
	public static Map<String, Object> getEquipmentListByEqu(LoginInfo loginInfo, String taskId, String equId) throws IOException {
		return equipment(RequestSender.post("CheckRequestApi", "getEquipmentListByEqu", loginInfo, "taskId", taskId, "equId", equId));
	}

	/** the equipment of a task: "equipmentList" (ScheduleRequest) */
	public static Map<String, Object> getEquipmentListByTask(LoginInfo loginInfo, String taskId) throws IOException {
		return equipment(RequestSender.post("CheckRequestApi", "getEquipmentListByTask", loginInfo, "taskId", taskId));
	}

	/** the equipment of the company's tasks of the model type on the day: "equipmentList" (ScheduleRequest) */
	public static Map<String, Object> getEquipmentListByModel(LoginInfo loginInfo, String modelType, String companyId, String day)
			throws IOException {
		return equipment(RequestSender.post("CheckRequestApi", "getEquipmentListByModel", loginInfo, "modelType", modelType, "companyId",
				companyId, "day", day));
	}

	/** marks a piece of equipment of the task finished: "result", "remark" */
	public static Map<String, Object> finishEquipment(LoginInfo loginInfo, String taskId, String equId) throws IOException {
		return RequestSender.post("CheckRequestApi", "finishEquipment", loginInfo, "taskId", taskId, "equId", equId);
	}

	/** the patrol records of a task (title, checkTime, result, content): "result", "recordList" (Maps) */
	public static Map<String, Object> getRecordList(LoginInfo loginInfo, String taskId) throws IOException {
		return RequestSender.post("CheckRequestApi", "getRecordList", loginInfo, "taskId", taskId);
	}

	private static Map<String, Object> equipment(Map<String, Object> answer) {
		if (answer.get("equipmentList") != null) {
			answer.put("equipmentList", RequestSender.list(answer, "equipmentList", ScheduleRequest.class));
		}
		return answer;
	}
}
