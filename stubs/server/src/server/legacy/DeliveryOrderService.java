/*
 * Answers two legacy calls from the stored tables: the list of order models, and a model's
 * sub-items sorted by numeric orderNum along with the address of the company's order with the
 * greatest CREATE_DATE text.
 */
package server.legacy;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import server.Data;
import server.Json;
import server.Req;

/** Legacy calls of net.DeliveryOrderService: the order models and their sub-items (see DeliveryOrderApi). */
public final class DeliveryOrderService {
    private DeliveryOrderService() {
    }

    /** the order models: modelId, name */
    public static JsonObject getTaskList(Req req) {
        List<JsonObject> models = new ArrayList<>();
        for (JsonObject model : req.data.rows("order_models")) {
            JsonObject row = new JsonObject();
            row.addProperty("modelId", Data.text(model, "MODEL_ID"));
            row.addProperty("name", Data.text(model, "MODEL_NAME"));
            models.add(row);
        }
        JsonObject answer = Json.legacy();
        answer.add("taskList", Json.array(models));
        return answer;
    }

    /** the model's sub-items, and the address of the company's latest order (empty before its first) */
    public static JsonObject getSubItems(Req req) {
        String address = "", latest = "";
        for (JsonObject order : req.data.where("orders", "CP_ID", Data.text(req.signedIn(), "CP_ID"))) {
            if (Data.text(order, "CREATE_DATE").compareTo(latest) > 0) {
                latest = Data.text(order, "CREATE_DATE");
                address = Data.text(order, "ADDRESS");
            }
        }
        JsonObject answer = Json.legacy();
        answer.add("subList", Json.array(subs(req, req.get("modelId"))));
        answer.addProperty("address", address);
        return answer;
    }

    /** the model's sub-items in their order: subId, subName, subDataType, orderNum, modelId */
    static List<JsonObject> subs(Req req, String modelId) {
        List<JsonObject> subs = new ArrayList<>();
        for (JsonObject sub : req.data.where("order_subs", "MODEL_ID", modelId)) {
            JsonObject row = new JsonObject();
            row.addProperty("subId", Data.text(sub, "SUB_ID"));
            row.addProperty("subName", Data.text(sub, "SUB_NAME"));
            row.addProperty("subDataType", Data.text(sub, "SUB_DATA_TYPE"));
            row.addProperty("orderNum", Data.text(sub, "ORDER_NUM"));
            row.addProperty("modelId", modelId);
            subs.add(row);
        }
        subs.sort(Comparator.comparing((JsonObject sub) -> Integer.parseInt(Data.text(sub, "orderNum"))));
        return subs;
    }
}
