package server.legacy;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import server.Data;
import server.Json;
import server.Req;

/**
 * Legacy calls of service.ConditionDataService: the search conditions of data.json's
 * searchConditions (type 1 类别, 2 区域, 3 行业; a region's children under its id).
 */
public final class ConditionDataService {
    private ConditionDataService() {
    }

    /** the conditions of a type under parent id (0 for the top ones) */
    public static JsonObject getConditions(Req req) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : req.data.where("searchConditions", "parentId", req.get("id", "0"))) {
            if (Data.text(row, "type").equals(req.get("type"))) {
                rows.add(row);
            }
        }
        JsonObject answer = Json.legacy();
        answer.add("conditions", Json.array(rows));
        return answer;
    }
}
