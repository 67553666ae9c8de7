package server.legacy;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import server.Data;
import server.Json;
import server.Req;

/** Legacy calls of net.WarnApi: a company's alerts. */
public final class WarnApi {
    private WarnApi() {
    }

    /**
     * One page (pageIndex from 1, pageSize rows) of a company's alerts, newest first: type "1" the
     * real-time ones (not recovered), "2" the history (recovered); companyId empty: the user's own.
     * Each with its meter's distribution room, time, meter, state and content.
     */
    public static JsonObject queryWarnCompanies(Req req) {
        JsonObject user = req.signedIn();
        String type = req.get("type", "");
        if (!type.equals("1") && !type.equals("2")) {
            throw new Json.Refusal("报警类型错误");
        }
        String company = req.get("companyId", "");
        List<JsonObject> rows = req.data.where("alerts", "CP_ID", company.isEmpty() ? Data.text(user, "CP_ID") : company);
        rows.removeIf(alert -> type.equals("1") != (Data.text(alert, "RECOVER_DATE") == null));
        rows.sort((a, b) -> Data.text(b, "ALERT_DATE").compareTo(Data.text(a, "ALERT_DATE")));
        int pageSize = req.getInt("pageSize", 10), from = Math.max(0, (req.getInt("pageIndex", 1) - 1) * pageSize);
        List<JsonObject> page = new ArrayList<>();
        for (JsonObject alert : rows.subList(Math.min(from, rows.size()), Math.min(from + pageSize, rows.size()))) {
            JsonObject meter = req.data.one("meters", "METER_ID", Data.text(alert, "METER_ID"));
            JsonObject warn = new JsonObject();
            warn.addProperty("warnOne", Data.text(req.data.one("subs", "SUB_NO", Data.text(meter, "SUB_NO")), "SUB_NAME"));
            warn.addProperty("warnTwo", Data.text(alert, "ALERT_DATE"));
            warn.addProperty("warnThree", Data.text(meter, "METER_NAME"));
            warn.addProperty("warnFour", type.equals("1") ? "未恢复" : "已恢复");
            warn.addProperty("warnFive", Data.text(alert, "CONTENT"));
            page.add(warn);
        }
        JsonObject answer = Json.legacy();
        answer.addProperty("totalCount", rows.size());
        answer.add("clientWarnComapnyList", Json.array(page));
        return answer;
    }
}
