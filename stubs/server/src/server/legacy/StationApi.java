package server.legacy;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import server.Data;
import server.Json;
import server.Req;

/** Legacy calls of net.StationApi: the customers (companies) of the user's service centre. */
public final class StationApi {
    private StationApi() {
    }

    /**
     * One page (pageIndex from 1) of the companies of the user's service centre, each with its
     * name (warnOne) and its alerts not yet recovered, counted by level 1 (warnTwo), 2 (warnThree)
     * and 3 (warnFour).
     */
    public static JsonObject getCustomerInfoList(Req req) {
        JsonObject user = req.signedIn();
        List<JsonObject> companies = req.data.where("companies", "DEPT_ID", Data.text(user, "DEPT_ID"));
        int pageSize = req.getInt("pageSize", 10), from = Math.max(0, (req.getInt("pageIndex", 1) - 1) * pageSize);
        List<JsonObject> page = new ArrayList<>();
        for (JsonObject company : companies.subList(Math.min(from, companies.size()), Math.min(from + pageSize, companies.size()))) {
            int[] counts = new int[3];
            for (JsonObject alert : req.data.where("alerts", "CP_ID", Data.text(company, "CP_ID"))) {
                if (Data.text(alert, "RECOVER_DATE") == null) {
                    counts[Integer.parseInt(Data.text(alert, "LEVEL")) - 1]++;
                }
            }
            JsonObject customer = new JsonObject();
            customer.addProperty("id", Data.text(company, "CP_ID"));
            customer.addProperty("warnOne", Data.text(company, "CP_NAME"));
            customer.addProperty("warnTwo", String.valueOf(counts[0]));
            customer.addProperty("warnThree", String.valueOf(counts[1]));
            customer.addProperty("warnFour", String.valueOf(counts[2]));
            page.add(customer);
        }
        JsonObject answer = Json.legacy();
        answer.addProperty("totalCount", companies.size());
        answer.add("customerInfoList", Json.array(page));
        return answer;
    }
}
