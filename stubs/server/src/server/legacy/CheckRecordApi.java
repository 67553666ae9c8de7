package server.legacy;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import server.Data;
import server.Json;
import server.Req;

/** Legacy calls of net.CheckRecordApi: inspection records. */
public final class CheckRecordApi {
    private CheckRecordApi() {
    }

    /**
     * A page of the inspection tasks of the companies and sites whose names contain cpName and
     * siteName, dated from startDate to endDate (yyyy-MM-dd, each optional), latest first, with
     * the site's and inspector's names.
     */
    public static JsonObject getCheckTaskList(Req req) {
        req.signedIn();
        String cpName = req.get("cpName", ""), siteName = req.get("siteName", "");
        String start = req.get("startDate", ""), end = req.get("endDate", "");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject task : req.data.rows("checkTasks")) {
            String date = Data.text(task, "taskDate");
            JsonObject company = req.data.one("companies", "CP_ID", Data.text(task, "cpId"));
            JsonObject site = req.data.one("sites", "SITE_ID", Data.text(task, "siteId"));
            if (Data.text(company, "CP_NAME").contains(cpName) && Data.text(site, "SITE_NAME").contains(siteName)
                    && (start.isEmpty() || date.compareTo(start.substring(0, Math.min(10, start.length()))) >= 0)
                    && (end.isEmpty() || date.compareTo(end.substring(0, Math.min(10, end.length()))) <= 0)) {
                JsonObject record = task.deepCopy();
                record.addProperty("siteName", Data.text(site, "SITE_NAME"));
                record.addProperty("name", Data.text(req.data.one("taskUsers", "taskUserId", Data.text(task, "taskUserId")), "taskUserName"));
                rows.add(record);
            }
        }
        rows.sort((a, b) -> Data.text(b, "taskDate").compareTo(Data.text(a, "taskDate")));
        JsonObject answer = Json.legacy();
        answer.addProperty("totalCount", rows.size());
        answer.add("checkTaskList", Json.array(ApiClient.page(req, rows)));
        return answer;
    }
}
