package com.ixsarix.android.elec.client.net;

import com.ixsarix.android.elec.client.model.DeliveryOrderItem;
import com.ixsarix.android.elec.client.model.LoginInfo;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/** Legacy calls of the order form: the order models and a model's sub-items (see RequestSender). */
public final class DeliveryOrderService {
	private DeliveryOrderService() {
	}

	/** the order models (modelId, name) */
	public static List<DeliveryOrderItem> getTaskList() throws IOException {
		return RequestSender.list(RequestSender.post("DeliveryOrderService", "getTaskList", null), "taskList", DeliveryOrderItem.class);
	}

	/** the model's sub-items: "subList", and "address", where the company's last order was */
	public static Map getSubItems(DeliveryOrderItem model, LoginInfo loginInfo) throws IOException {
		Map<String, Object> answer = RequestSender.post("DeliveryOrderService", "getSubItems", loginInfo, "modelId", model.getModelId());
		answer.put("subList", RequestSender.list(answer, "subList", DeliveryOrderItem.class));
		return answer;
	}
}
