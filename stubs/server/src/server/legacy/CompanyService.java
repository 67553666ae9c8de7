package server.legacy;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.List;

import server.Data;
import server.Json;
import server.Readings;
import server.Req;

/** Legacy calls of net.CompanyService: the signed-in user's company. */
public final class CompanyService {
    private CompanyService() {
    }

    /** the company's load (kW) at each full hour of today up to now */
    public static JsonObject getDailyLoad(Req req) {
        List<JsonObject> meters = Readings.meters(req.data, Data.text(req.signedIn(), "CP_ID"));
        LocalDate today = Readings.now().toLocalDate();
        JsonArray values = new JsonArray();
        for (int hour = 0; hour < 24; hour++) {
            Double load = Readings.load(meters, today.atTime(hour, 0));
            if (load == null) {
                break;
            }
            values.add(load);
        }
        JsonObject answer = Json.legacy();
        answer.add("loadValues", values);
        return answer;
    }

    /** the count of the company's real-time alerts (not recovered, as HP05 lists them), as text */
    public static JsonObject getNotifyCount(Req req) {
        int count = 0;
        for (JsonObject alert : req.data.where("alerts", "CP_ID", Data.text(req.signedIn(), "CP_ID"))) {
            count += Data.text(alert, "RECOVER_DATE") == null ? 1 : 0;
        }
        JsonObject answer = Json.legacy();
        answer.addProperty("totalCount", String.valueOf(count));
        return answer;
    }
}
