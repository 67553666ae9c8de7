package com.ixsarix.android.elec.client.service;

import com.ixsarix.android.elec.client.model.CompanyInfo;
import com.ixsarix.android.elec.client.model.DeliveryOrder;
import com.ixsarix.android.elec.client.model.ElecDetail;
import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.model.NeedTask;
import com.ixsarix.android.elec.client.model.TaskOrder;
import com.ixsarix.android.elec.client.net.RequestSender;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Legacy calls of finding workers and sending needs: the workers near a place, a worker's detail
 * with the orders taken, the user's needs (also on the map), a need's form and sending it (see RequestSender).
 */
public final class DeliveryDataService {
	private DeliveryDataService() {
	}

	/** one page of the workers, nearest first: "totalCount", "elecDetailList" (ElecDetail, distance in km) */
	public static Map getElecDetailList(LoginInfo loginInfo, int pageIndex, int pageSize, double latitude, double longitude)
			throws IOException {
		Map<String, Object> answer = RequestSender.post("DeliveryDataService", "getElecDetailList", loginInfo, "pageIndex", pageIndex,
				"pageSize", pageSize, "latitude", latitude, "longitude", longitude);
		answer.put("elecDetailList", RequestSender.list(answer, "elecDetailList", ElecDetail.class));
		return answer;
	}

	/** the worker of params.userId seen from params' position, with one page of the orders taken: "elecDetail", "totalCount" */
	public static Map<String, Object> getDeliveryDetails(LoginInfo loginInfo, ElecDetail params, int pageIndex, int pageSize)
			throws IOException {
		Map<String, Object> answer = RequestSender.post("DeliveryDataService", "getDeliveryDetails", loginInfo, "userId",
				params.getUserId(), "latitude", params.getLatitude(), "longitude", params.getLongitude(), "pageIndex", pageIndex,
				"pageSize", pageSize);
		answer.put("elecDetail", RequestSender.object(answer, "elecDetail", ElecDetail.class));
		return answer;
	}

	/** one page of the user's needs, newest first: "totalCount", "taskList" (NeedTask) */
	public static Map queryTaskList(LoginInfo loginInfo, int pageNo, int pageSize) throws IOException {
		Map<String, Object> answer = RequestSender.post("DeliveryDataService", "queryTaskList", loginInfo, "pageNo", pageNo, "pageSize",
				pageSize);
		answer.put("taskList", RequestSender.list(answer, "taskList", NeedTask.class));
		return answer;
	}

	/** the form of an order model (the first when orderId is empty): modelId and its sub-items */
	public static DeliveryOrder getDeliveryOrder(LoginInfo loginInfo, String orderId) throws IOException {
		return RequestSender.object(RequestSender.post("DeliveryDataService", "getDeliveryOrder", loginInfo, "orderId", orderId),
				"deliveryOrder", DeliveryOrder.class);
	}

	/** the form of a need sent before, with its values: "deliveryOrder" */
	public static Map getTaskContent(LoginInfo loginInfo, String taskId) throws IOException {
		Map<String, Object> answer = RequestSender.post("DeliveryDataService", "getTaskContent", loginInfo, "taskId", taskId);
		answer.put("deliveryOrder", RequestSender.object(answer, "deliveryOrder", DeliveryOrder.class));
		return answer;
	}

	/**
	 * sends a need of an order model to a worker (userId) or to all (userId empty), from a place; the
	 * sub-items' values as "sub" + subId, from subValues' pairs of id and value
	 */
	public static Map sendNeed(LoginInfo loginInfo, String userId, String modelId, String companyName, String address, String linkMan,
			String phone, String fee, double latitude, double longitude, List<String> subValues) throws IOException {
		List<Object> fields = new ArrayList<Object>(Arrays.<Object>asList("userId", userId, "modelId", modelId, "companyName",
				companyName, "address", address, "linkMan", linkMan, "phone", phone, "fee", fee, "latitude", latitude, "longitude",
				longitude));
		for (int i = 0; i + 1 < subValues.size(); i += 2) {
			fields.add("sub" + subValues.get(i));
			fields.add(subValues.get(i + 1));
		}
		return RequestSender.post("DeliveryDataService", "sendNeed", loginInfo, fields.toArray());
	}

	/** the user's company with its place and the needs it sent at their places: "companyInfo", "taskList" (TaskOrder) */
	public static Map getTaskMap(LoginInfo loginInfo) throws IOException {
		Map<String, Object> answer = RequestSender.post("DeliveryDataService", "getTaskMap", loginInfo);
		answer.put("companyInfo", RequestSender.object(answer, "companyInfo", CompanyInfo.class));
		answer.put("taskList", RequestSender.list(answer, "taskList", TaskOrder.class));
		return answer;
	}
}
