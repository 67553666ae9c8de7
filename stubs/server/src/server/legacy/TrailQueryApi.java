package server.legacy;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import server.Data;
import server.Json;
import server.Req;

/**
 * Legacy trail query of service.TrailQueryApi: the points a phone reported (table trails) between
 * two times, for the user and password sent; the phone is the user's own, a user's of the same
 * company or a worker's who took an order of that company.
 */
public final class TrailQueryApi {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("y-M-d H:m");

    private TrailQueryApi() {
    }

    /** result 1 with trailList (latitude, longitude, in time order) and ctrlList (the phone's devices); 2 not allowed, 3 no such phone */
    public static JsonObject queryTrail(Req req) {
        JsonObject user = req.data.user(req.get("user"), RequestSender.md5(req.get("password", "")));
        if (user == null) {
            throw new Json.Refusal("用户名或密码错误");
        }
        String phone = req.get("phoneNum", "");
        JsonObject owner = req.data.one("users", "MB", phone);
        JsonObject worker = req.data.one("workers", "MB", phone);
        if (phone.isEmpty() || owner == null && worker == null) {
            return answer(3, "手机号不存在");
        }
        String company = Data.text(user, "CP_ID");
        boolean allowed = owner != null && company.equals(Data.text(owner, "CP_ID"));
        for (JsonObject order : req.data.where("orders", "CP_ID", company)) {
            allowed |= worker != null && Data.text(worker, "USER_ID").equals(Data.text(order, "GRAB_USER_ID"));
        }
        if (!allowed) {
            return answer(2, "无权查看此手机的轨迹");
        }
        LocalDateTime from = LocalDateTime.parse(req.get("startDate").trim(), TIME);
        LocalDateTime to = LocalDateTime.parse(req.get("endDate").trim(), TIME);
        String ctrl = req.get("ctrlName", "");
        List<JsonObject> points = new ArrayList<>();
        Set<String> devices = new LinkedHashSet<>();
        for (JsonObject row : req.data.where("trails", "MB", phone)) {
            devices.add(Data.text(row, "CTRL"));
            LocalDateTime at = LocalDateTime.parse(Data.text(row, "TIME"), TIME);
            if (!at.isBefore(from) && !at.isAfter(to) && (ctrl.isEmpty() || ctrl.equals(Data.text(row, "CTRL")))) {
                points.add(row);
            }
        }
        points.sort(Comparator.comparing(row -> LocalDateTime.parse(Data.text(row, "TIME"), TIME)));
        JsonArray trail = new JsonArray();
        for (JsonObject row : points) {
            JsonObject point = new JsonObject();
            point.add("latitude", row.get("LAT"));
            point.add("longitude", row.get("LNG"));
            trail.add(point);
        }
        JsonArray ctrls = new JsonArray();
        for (String device : devices) {
            JsonObject item = new JsonObject();
            item.addProperty("name", device);
            ctrls.add(item);
        }
        JsonObject answer = Json.legacy();
        answer.add("trailList", trail);
        answer.add("ctrlList", ctrls);
        return answer;
    }

    private static JsonObject answer(int result, String remark) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", result);
        answer.addProperty("remark", remark);
        return answer;
    }
}
