package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** The app's result shape: {"Results": {"result", "remark", "createtm", "TotalCount"}, ...}. */
public final class Json {
    private Json() {
    }

    /** thrown by a handler to answer with result 0 and the message as remark */
    public static class Refusal extends RuntimeException {
        public Refusal(String message) {
            super(message);
        }
    }

    public static JsonObject ok() {
        return results(1, "成功", 0);
    }

    public static JsonObject error(String remark) {
        return results(0, remark, 0);
    }

    /** a legacy call's answer, {"result": 1, "remark": "成功"}, to which the handler adds its fields */
    public static JsonObject legacy() {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", 1);
        answer.addProperty("remark", "成功");
        return answer;
    }

    /** a successful answer whose table1 holds the rows */
    public static JsonObject table1(List<JsonObject> rows) {
        JsonObject answer = results(1, "成功", rows.size());
        answer.add("table1", array(rows));
        return answer;
    }

    /** a successful answer with one page of the rows (pages count from pageIndex 1) and their total */
    public static JsonObject page(List<JsonObject> rows, int pageIndex, int pageSize) {
        int from = Math.max(0, (pageIndex - 1) * pageSize);
        List<JsonObject> page = rows.subList(Math.min(from, rows.size()), Math.min(from + pageSize, rows.size()));
        JsonObject answer = table1(page);
        answer.getAsJsonObject("Results").addProperty("TotalCount", rows.size());
        return answer;
    }

    public static JsonArray array(List<? extends JsonElement> rows) {
        JsonArray array = new JsonArray();
        rows.forEach(array::add);
        return array;
    }

    private static JsonObject results(int result, String remark, int total) {
        JsonObject results = new JsonObject();
        results.addProperty("result", result);
        results.addProperty("remark", remark);
        results.addProperty("createtm", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        results.addProperty("TotalCount", total);
        JsonObject answer = new JsonObject();
        answer.add("Results", results);
        return answer;
    }
}
