package server.legacy;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import server.Data;
import server.Json;
import server.Readings;
import server.Req;

/**
 * Legacy calls of net.DeliveryOrderApi: the company's delivery orders (table orders; status "0" to be
 * reviewed, "1" refused, "2" approved, "3" taken, "4" could not be handled, "5" handled, "6" rated),
 * their models (order_models), the models' sub-items (order_subs) and the orders' values of them
 * (order_values).
 */
public final class DeliveryOrderApi {
    private DeliveryOrderApi() {
    }

    /** one page (pageIndex from 1) of the company's orders of a model (taskType) and status, either empty for all; newest first */
    public static JsonObject getDeliveryOrderList(Req req) {
        List<JsonObject> orders = new ArrayList<>();
        for (JsonObject order : req.data.where("orders", "CP_ID", Data.text(req.signedIn(), "CP_ID"))) {
            if (matches(order, "MODEL_ID", req.get("taskType")) && matches(order, "STATUS", req.get("searchStatus"))) {
                orders.add(order);
            }
        }
        orders.sort(Comparator.comparing((JsonObject order) -> Data.text(order, "CREATE_DATE")).reversed());
        List<JsonObject> page = new ArrayList<>();
        for (JsonObject order : ApiClient.page(req, orders)) {
            page.add(summary(req, order));
        }
        JsonObject answer = Json.legacy();
        answer.addProperty("totalCount", orders.size());
        answer.add("deliveryOrderList", Json.array(page));
        return answer;
    }

    /** the order with its contact, the electrician who took it, its rating and its model's sub-items with their values */
    public static JsonObject getDeliveryOrderDetail(Req req) {
        JsonObject order = order(req);
        JsonObject detail = summary(req, order);
        String[][] fields = {{"address", "ADDRESS"}, {"linkMan", "LINK_MAN"}, {"linkPhone", "LINK_PHONE"}, {"taskNote", "TASK_NOTE"},
            {"grabUserId", "GRAB_USER_ID"}, {"grabUserName", "GRAB_USER_NAME"}, {"grabUserTel", "GRAB_USER_TEL"}, {"rating", "RATING"}};
        for (String[] field : fields) {
            detail.addProperty(field[0], Data.text(order, field[1]));
        }
        JsonArray subs = new JsonArray();
        for (JsonObject sub : DeliveryOrderService.subs(req, Data.text(order, "MODEL_ID"))) {
            String value = "";
            for (JsonObject row : req.data.where("order_values", "TASK_ID", Data.text(order, "TASK_ID"))) {
                value = Data.text(row, "SUB_ID").equals(Data.text(sub, "subId")) ? Data.text(row, "VALUE") : value;
            }
            sub.addProperty("subValue", value);
            subs.add(sub);
        }
        detail.add("subList", subs);
        JsonObject answer = Json.legacy();
        answer.add("deliveryOrder", detail);
        return answer;
    }

    /** deletes an order not yet approved (to be reviewed or refused) with its values; result -1 for others */
    public static JsonObject deleteOrder(Req req) {
        JsonObject order = order(req);
        if (!status(order, "0", "1")) {
            return unchanged("该工单已在处理，不能删除");
        }
        req.data.table("orders").remove(order);
        for (JsonObject row : req.data.where("order_values", "TASK_ID", Data.text(order, "TASK_ID"))) {
            req.data.table("order_values").remove(row);
        }
        return Json.legacy();
    }

    /** sends a refused order, or one that could not be handled, for review again; result -1 for others */
    public static JsonObject resendOrder(Req req) {
        JsonObject order = order(req);
        if (!status(order, "1", "4")) {
            return unchanged("该工单不能重新发送");
        }
        order.addProperty("STATUS", "0");
        return Json.legacy();
    }

    /** a new order of a model (taskId empty), or the edited one, to be reviewed; the sub-items' values as "sub" + subId */
    public static JsonObject saveOrder(Req req) {
        JsonObject user = req.signedIn();
        JsonObject order;
        if (req.get("taskId", "").isEmpty()) {
            if (req.data.one("order_models", "MODEL_ID", req.get("modelId")) == null) {
                throw new Json.Refusal("请选择工单类型");
            }
            order = new JsonObject();
            order.addProperty("TASK_ID", req.data.nextId("orders", "TASK_ID"));
            order.addProperty("CP_ID", Data.text(user, "CP_ID"));
            order.addProperty("MODEL_ID", req.get("modelId"));
            order.addProperty("CREATE_DATE", Readings.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
            req.data.table("orders").add(order);
        } else {
            order = order(req);
            if (!status(order, "0", "1")) {
                throw new Json.Refusal("该工单已在处理，不能修改");
            }
        }
        String[][] fields = {{"address", "ADDRESS"}, {"linkMan", "LINK_MAN"}, {"linkPhone", "LINK_PHONE"}, {"taskFee", "TASK_FEE"},
            {"taskNote", "TASK_NOTE"}};
        for (String[] field : fields) {
            order.addProperty(field[1], req.get(field[0], ""));
        }
        order.addProperty("STATUS", "0");
        String taskId = Data.text(order, "TASK_ID");
        for (JsonObject row : req.data.where("order_values", "TASK_ID", taskId)) {
            req.data.table("order_values").remove(row);
        }
        for (JsonObject sub : DeliveryOrderService.subs(req, Data.text(order, "MODEL_ID"))) {
            JsonObject value = new JsonObject();
            value.addProperty("TASK_ID", taskId);
            value.addProperty("SUB_ID", Data.text(sub, "subId"));
            value.addProperty("VALUE", req.get("sub" + Data.text(sub, "subId"), ""));
            req.data.table("order_values").add(value);
        }
        JsonObject answer = Json.legacy();
        answer.addProperty("remark", "工单已提交，等待审核");
        return answer;
    }

    /** rates a handled order (rating 1 to 5, a comment); it is then rated */
    public static JsonObject submitFeedback(Req req) {
        JsonObject order = order(req);
        float rating = Float.parseFloat(req.get("rating", "0"));
        if (!status(order, "5")) {
            throw new Json.Refusal("该工单不能评价");
        }
        if (rating < 1) {
            throw new Json.Refusal("请先评分");
        }
        order.addProperty("RATING", req.get("rating"));
        order.addProperty("COMMENT", req.get("comment", ""));
        order.addProperty("STATUS", "6");
        JsonObject answer = Json.legacy();
        answer.addProperty("remark", "评价成功");
        return answer;
    }

    /** the order of taskId, of the caller's company */
    private static JsonObject order(Req req) {
        JsonObject order = req.data.one("orders", "TASK_ID", req.get("taskId"));
        if (order == null || !Data.text(order, "CP_ID").equals(Data.text(req.signedIn(), "CP_ID"))) {
            throw new Json.Refusal("没有此工单");
        }
        return order;
    }

    private static JsonObject summary(Req req, JsonObject order) {
        JsonObject row = new JsonObject();
        row.addProperty("taskId", Data.text(order, "TASK_ID"));
        row.addProperty("modelId", Data.text(order, "MODEL_ID"));
        row.addProperty("modelName", Data.text(req.data.one("order_models", "MODEL_ID", Data.text(order, "MODEL_ID")), "MODEL_NAME"));
        row.addProperty("createDate", Data.text(order, "CREATE_DATE"));
        row.addProperty("taskFee", Data.text(order, "TASK_FEE"));
        row.addProperty("status", Data.text(order, "STATUS"));
        return row;
    }

    private static boolean matches(JsonObject order, String field, String wanted) {
        return wanted == null || wanted.isEmpty() || wanted.equals(Data.text(order, field));
    }

    private static boolean status(JsonObject order, String... statuses) {
        for (String status : statuses) {
            if (status.equals(Data.text(order, "STATUS"))) {
                return true;
            }
        }
        return false;
    }

    /** the answer that the order stays as it was: result -1 */
    private static JsonObject unchanged(String remark) {
        JsonObject answer = Json.legacy();
        answer.addProperty("result", -1);
        answer.addProperty("remark", remark);
        return answer;
    }
}
