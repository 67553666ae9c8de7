package server.aspx;

import com.google.gson.JsonObject;

import server.Json;
import server.Req;

/** AppFunctionInfo.aspx, transformers. */
public final class TI {
    private TI() {
    }

    /** the company's transformers: their number (COUNT) and total capacity in kVA (VALUE) */
    public static JsonObject TI01(Req req) {
        int count = 0;
        double capacity = 0;
        for (JsonObject trans : req.data.where("transformers", "CP_ID", req.get("qtcp"))) {
            count++;
            capacity += trans.get("CAPACITY").getAsDouble();
        }
        JsonObject info = new JsonObject();
        info.addProperty("COUNT", count);
        info.addProperty("VALUE", capacity);
        JsonObject answer = Json.ok();
        answer.add("TransInfo", info);
        return answer;
    }
}
