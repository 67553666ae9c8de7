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
 * Legacy calls of service.DeliveryDataService: the workers (table workers, with their places),
 * nearest first from a place; a worker's orders taken (orders' GRAB_USER_ID); the needs the user
 * sends (needs, their sub-items' values in need_values), of the order models of DeliveryOrderApi,
 * and where they are, around the user's company.
 */
public final class DeliveryDataService {
    private static final String[] NEED_STATUS = {"待接单", "已接单", "已完成"};

    private DeliveryDataService() {
    }

    /** one page (pageIndex from 1) of the workers, nearest first from latitude, longitude */
    public static JsonObject getElecDetailList(Req req) {
        req.signedIn();
        List<JsonObject> workers = new ArrayList<>();
        for (JsonObject worker : req.data.rows("workers")) {
            workers.add(worker(req, worker));
        }
        workers.sort(Comparator.comparing((JsonObject worker) -> worker.get("km").getAsDouble()));
        JsonObject answer = Json.legacy();
        answer.addProperty("totalCount", workers.size());
        answer.add("elecDetailList", Json.array(ApiClient.page(req, workers)));
        return answer;
    }

    /** the worker of userId seen from latitude, longitude, with one page of the orders taken, newest first */
    public static JsonObject getDeliveryDetails(Req req) {
        req.signedIn();
        JsonObject row = req.data.one("workers", "USER_ID", req.get("userId"));
        if (row == null) {
            throw new Json.Refusal("没有此电工");
        }
        JsonObject worker = worker(req, row);
        List<JsonObject> orders = req.data.where("orders", "GRAB_USER_ID", req.get("userId"));
        orders.sort(Comparator.comparing((JsonObject order) -> Data.text(order, "CREATE_DATE")).reversed());
        JsonArray items = new JsonArray();
        for (JsonObject order : ApiClient.page(req, orders)) {
            JsonObject item = new JsonObject();
            item.addProperty("taskId", Data.text(order, "TASK_ID"));
            item.addProperty("modelName", Data.text(req.data.one("order_models", "MODEL_ID", Data.text(order, "MODEL_ID")), "MODEL_NAME"));
            item.addProperty("createDate", Data.text(order, "CREATE_DATE"));
            item.addProperty("taskFee", Data.text(order, "TASK_FEE"));
            items.add(item);
        }
        worker.add("items", items);
        JsonObject answer = Json.legacy();
        answer.add("elecDetail", worker);
        answer.addProperty("totalCount", orders.size());
        return answer;
    }

    /** one page (pageNo from 1) of the user's needs, newest first */
    public static JsonObject queryTaskList(Req req) {
        List<JsonObject> needs = req.data.where("needs", "USER_ID", Data.text(req.signedIn(), "USER_ID"));
        needs.sort(Comparator.comparing((JsonObject need) -> Data.text(need, "CREATE_DATE")).reversed());
        int size = req.getInt("pageSize", 10), from = (req.getInt("pageNo", 1) - 1) * size;
        List<JsonObject> page = new ArrayList<>();
        for (JsonObject need : needs.subList(Math.min(from, needs.size()), Math.min(from + size, needs.size()))) {
            JsonObject row = new JsonObject();
            row.addProperty("taskId", Data.text(need, "TASK_ID"));
            row.addProperty("modelId", Data.text(need, "MODEL_ID"));
            row.addProperty("modelName", Data.text(req.data.one("order_models", "MODEL_ID", Data.text(need, "MODEL_ID")), "MODEL_NAME"));
            row.addProperty("createDate", Data.text(need, "CREATE_DATE"));
            row.addProperty("taskFee", Data.text(need, "FEE"));
            row.addProperty("statusCode", Data.text(need, "STATUS"));
            row.addProperty("status", NEED_STATUS[Integer.parseInt(Data.text(need, "STATUS"))]);
            JsonObject worker = req.data.one("workers", "USER_ID", Data.text(need, "RECEIVE_USER_ID"));
            row.addProperty("receiveUser", worker == null ? null : Data.text(worker, "NAME"));
            row.addProperty("receiveDate", Data.text(need, "RECEIVE_DATE"));
            page.add(row);
        }
        JsonObject answer = Json.legacy();
        answer.addProperty("totalCount", needs.size());
        answer.add("taskList", Json.array(page));
        return answer;
    }

    /** the form of the order model of orderId (the first model when it is empty) */
    public static JsonObject getDeliveryOrder(Req req) {
        req.signedIn();
        List<JsonObject> models = req.data.rows("order_models");
        JsonObject model = req.get("orderId", "").isEmpty() ? models.get(0) : req.data.one("order_models", "MODEL_ID", req.get("orderId"));
        if (model == null) {
            throw new Json.Refusal("没有此工单类型");
        }
        return form(req, Data.text(model, "MODEL_ID"), null);
    }

    /** the form of a need the user sent, with its values */
    public static JsonObject getTaskContent(Req req) {
        JsonObject need = req.data.one("needs", "TASK_ID", req.get("taskId"));
        if (need == null || !Data.text(need, "USER_ID").equals(Data.text(req.signedIn(), "USER_ID"))) {
            throw new Json.Refusal("没有此需求");
        }
        return form(req, Data.text(need, "MODEL_ID"), Data.text(need, "TASK_ID"));
    }

    /** a need of an order model to the worker of userId (or to all), waiting to be taken */
    public static JsonObject sendNeed(Req req) {
        JsonObject user = req.signedIn();
        String modelId = req.get("modelId");
        if (req.data.one("order_models", "MODEL_ID", modelId) == null) {
            throw new Json.Refusal("没有此工单类型");
        }
        if (req.get("address", "").trim().isEmpty()) {
            throw new Json.Refusal("请填写地址");
        }
        JsonObject need = new JsonObject();
        String taskId = req.data.nextId("needs", "TASK_ID");
        need.addProperty("TASK_ID", taskId);
        need.addProperty("USER_ID", Data.text(user, "USER_ID"));
        need.addProperty("MODEL_ID", modelId);
        String[][] fields = {{"companyName", "COMPANY_NAME"}, {"address", "ADDRESS"}, {"linkMan", "LINK_MAN"}, {"phone", "PHONE"},
            {"fee", "FEE"}, {"userId", "RECEIVE_USER_ID"}, {"latitude", "LAT"}, {"longitude", "LNG"}};
        for (String[] field : fields) {
            need.addProperty(field[1], req.get(field[0], ""));
        }
        need.addProperty("STATUS", "0");
        need.addProperty("CREATE_DATE", Readings.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        req.data.table("needs").add(need);
        for (JsonObject sub : DeliveryOrderService.subs(req, modelId)) {
            JsonObject value = new JsonObject();
            value.addProperty("TASK_ID", taskId);
            value.addProperty("SUB_ID", Data.text(sub, "subId"));
            value.addProperty("VALUE", req.get("sub" + Data.text(sub, "subId"), ""));
            req.data.table("need_values").add(value);
        }
        JsonObject answer = Json.legacy();
        answer.addProperty("remark", "需求已发布");
        return answer;
    }

    private static JsonObject form(Req req, String modelId, String taskId) {
        JsonArray subs = new JsonArray();
        for (JsonObject sub : DeliveryOrderService.subs(req, modelId)) {
            String value = "";
            for (JsonObject row : req.data.where("need_values", "TASK_ID", taskId)) {
                value = Data.text(row, "SUB_ID").equals(Data.text(sub, "subId")) ? Data.text(row, "VALUE") : value;
            }
            sub.addProperty("subValue", value);
            subs.add(sub);
        }
        JsonObject order = new JsonObject();
        order.addProperty("modelId", modelId);
        order.add("subList", subs);
        JsonObject answer = Json.legacy();
        answer.add("deliveryOrder", order);
        return answer;
    }

    /** the user's company (its place, when it has one) and the needs it sent at their places, with their distance from it */
    public static JsonObject getTaskMap(Req req) {
        JsonObject user = req.signedIn();
        JsonObject company = req.data.one("companies", "CP_ID", Data.text(user, "CP_ID"));
        JsonObject info = new JsonObject();
        info.addProperty("companyId", Data.text(company, "CP_ID"));
        info.addProperty("companyName", Data.text(company, "CP_NAME"));
        boolean placed = company.has("LAT");
        double companyLat = placed ? company.get("LAT").getAsDouble() : 0, companyLng = placed ? company.get("LNG").getAsDouble() : 0;
        if (placed) {
            info.add("location", place(companyLat, companyLng));
        }
        JsonArray tasks = new JsonArray();
        for (JsonObject need : req.data.where("needs", "USER_ID", Data.text(user, "USER_ID"))) {
            double lat = need.get("LAT").getAsDouble(), lng = need.get("LNG").getAsDouble();
            JsonObject task = new JsonObject();
            task.addProperty("modelName", Data.text(req.data.one("order_models", "MODEL_ID", Data.text(need, "MODEL_ID")), "MODEL_NAME"));
            if (placed) {
                task.addProperty("distance", String.format("%.2f", distance(companyLat, companyLng, lat, lng)));
            }
            task.add("location", place(lat, lng));
            tasks.add(task);
        }
        JsonObject answer = Json.legacy();
        answer.add("companyInfo", info);
        answer.add("taskList", tasks);
        return answer;
    }

    private static JsonObject place(double latitude, double longitude) {
        JsonObject place = new JsonObject();
        place.addProperty("latitude", latitude);
        place.addProperty("longitude", longitude);
        return place;
    }

    /** a worker's row: the orders taken (num), the needs sent to the worker (grabCount), the distance from the place asked (km) */
    private static JsonObject worker(Req req, JsonObject worker) {
        String id = Data.text(worker, "USER_ID");
        double lat = worker.get("LAT").getAsDouble(), lng = worker.get("LNG").getAsDouble();
        double km = distance(Double.parseDouble(req.get("latitude", "0")), Double.parseDouble(req.get("longitude", "0")), lat, lng);
        JsonObject row = new JsonObject();
        row.addProperty("userId", id);
        row.addProperty("name", Data.text(worker, "NAME"));
        row.addProperty("mb", Data.text(worker, "MB"));
        row.addProperty("isOnline", Data.text(worker, "IS_ONLINE"));
        row.addProperty("num", String.valueOf(req.data.where("orders", "GRAB_USER_ID", id).size()));
        row.addProperty("grabCount", String.valueOf(req.data.where("needs", "RECEIVE_USER_ID", id).size()));
        row.addProperty("distance", String.format("%.2f", km));
        row.addProperty("km", km);
        row.addProperty("latitude", lat);
        row.addProperty("longitude", lng);
        return row;
    }

    /** the great-circle distance in km between two places */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
