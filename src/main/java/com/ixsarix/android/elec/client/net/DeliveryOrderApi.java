package com.ixsarix.android.elec.client.net;

import com.ixsarix.android.elec.client.model.DeliveryOrder;
import com.ixsarix.android.elec.client.model.LoginInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Legacy calls of the delivery order screens: the company's orders, one order, deleting, resending,
 * saving and rating one (see RequestSender).
 */
public final class DeliveryOrderApi {
	private DeliveryOrderApi() {
	}

	/** one page of the orders of a type and status (either empty for all): "totalCount", "deliveryOrderList" */
	public static Map getDeliveryOrderList(String taskType, String searchStatus, int pageIndex, int pageSize, LoginInfo loginInfo)
			throws IOException {
		Map<String, Object> answer = RequestSender.post("DeliveryOrderApi", "getDeliveryOrderList", loginInfo, "taskType", taskType,
				"searchStatus", searchStatus, "pageIndex", pageIndex, "pageSize", pageSize);
		answer.put("deliveryOrderList", RequestSender.list(answer, "deliveryOrderList", DeliveryOrder.class));
		return answer;
	}

	/** the order with its sub-items: "deliveryOrder" (type "EDIT" when it is to be edited) */
	public static Map getDeliveryOrderDetail(String type, String taskId, LoginInfo loginInfo) throws IOException {
		Map<String, Object> answer = RequestSender.post("DeliveryOrderApi", "getDeliveryOrderDetail", loginInfo, "type", type,
				"taskId", taskId);
		answer.put("deliveryOrder", RequestSender.object(answer, "deliveryOrder", DeliveryOrder.class));
		return answer;
	}

	/** the order to be rated, as getDeliveryOrderDetail gives it */
	public static Map getDeliveryOrder(String type, String taskId, LoginInfo loginInfo) throws IOException {
		return getDeliveryOrderDetail(type, taskId, loginInfo);
	}

	/** deletes an order not yet taken: "1", or "-1" when it can't be */
	public static String deleteOrder(String taskId, LoginInfo loginInfo) throws IOException {
		return String.valueOf(RequestSender.post("DeliveryOrderApi", "deleteOrder", loginInfo, "taskId", taskId).get("result"));
	}

	/** sends a refused or unhandled order for review again: "1", or "-1" when it can't be */
	public static String resendOrder(String taskId, LoginInfo loginInfo) throws IOException {
		return String.valueOf(RequestSender.post("DeliveryOrderApi", "resendOrder", loginInfo, "taskId", taskId).get("result"));
	}

	/**
	 * saves a new order (taskId empty) or the edited one: the fields, and each sub-item's value as
	 * "sub" + its subId
	 */
	public static Map saveOrder(String taskId, String modelId, String address, String linkMan, String linkPhone, String taskFee,
			String taskNote, Map<String, String> subValues, LoginInfo loginInfo) throws IOException {
		List<Object> fields = new ArrayList<Object>(Arrays.<Object>asList("taskId", taskId, "modelId", modelId, "address", address,
				"linkMan", linkMan, "linkPhone", linkPhone, "taskFee", taskFee, "taskNote", taskNote));
		for (Map.Entry<String, String> sub : subValues.entrySet()) {
			fields.add("sub" + sub.getKey());
			fields.add(sub.getValue());
		}
		return RequestSender.post("DeliveryOrderApi", "saveOrder", loginInfo, fields.toArray());
	}

	/** rates a handled order (1 to 5) with a comment */
	public static Map submitFeedback(String taskId, float rating, String comment, LoginInfo loginInfo) throws IOException {
		return RequestSender.post("DeliveryOrderApi", "submitFeedback", loginInfo, "taskId", taskId, "rating", rating, "comment",
				comment);
	}
}
