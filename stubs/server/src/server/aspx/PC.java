package server.aspx;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import server.Data;
import server.Json;
import server.Readings;
import server.Req;

/** AppFunctionInfo.aspx, the personal tab: a company's archives (PC01, PC02) and its equipment (PC03). */
public final class PC {
    private PC() {
    }

    /** the company's (qtcp) record: its archives row with its name */
    public static JsonObject PC01(Req req) {
        JsonObject info = archive(req).deepCopy();
        info.remove("TELMAN");
        info.remove("TEL");
        info.remove("CAPACITY_VALUE1");
        info.remove("SUPPLY_V");
        info.add("NAME", req.data.one("companies", "CP_ID", req.get("qtcp")).get("CP_NAME"));
        JsonObject answer = Json.ok();
        answer.add("CompanyInfo", info);
        return answer;
    }

    /** the company's (qtcp) supply: its contact, contract capacity and voltage, and its transformers' number and capacity */
    public static JsonObject PC02(Req req) {
        JsonObject archive = archive(req);
        List<JsonObject> transformers = req.data.where("transformers", "CP_ID", req.get("qtcp"));
        double capacity = 0;
        for (JsonObject trans : transformers) {
            capacity += trans.get("CAPACITY").getAsDouble();
        }
        JsonObject info = new JsonObject();
        for (String field : new String[]{"TELMAN", "TEL", "CAPACITY_VALUE1", "SUPPLY_V"}) {
            info.add(field, archive.get(field));
        }
        info.addProperty("CAPACITY_VALUE", Math.round(capacity) + "kVA");
        info.addProperty("TRANS_COUNT", String.valueOf(transformers.size()));
        JsonObject answer = Json.ok();
        answer.add("ECompanyInfo", info);
        return answer;
    }

    /**
     * The company's (qtcp) meters whose name or number holds qtval, a page (qtpindex from 1, qtpsize):
     * number, date of the first reading and IS_COLLECT, 1 while it reports readings.
     */
    public static JsonObject PC03(Req req) {
        String text = req.get("qtval", "");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject meter : Readings.meters(req.data, req.get("qtcp"))) {
            String no = Data.text(meter, "METER_ID");
            if (Data.text(meter, "METER_NAME").contains(text) || no.contains(text)) {
                JsonObject row = new JsonObject();
                row.addProperty("METER_ID", no);
                row.addProperty("METER_NO", no);
                row.add("METER_NAME", meter.get("METER_NAME"));
                row.add("CREATE_DATE", meter.get("SINCE"));
                row.addProperty("IS_COLLECT", Readings.load(meter, Readings.now()) == null ? 0 : 1);
                rows.add(row);
            }
        }
        return Json.page(rows, req.getInt("qtpindex", 1), req.getInt("qtpsize", 20));
    }

    private static JsonObject archive(Req req) {
        JsonObject archive = req.data.one("archives", "CP_ID", req.get("qtcp"));
        if (archive == null) {
            throw new Json.Refusal("没有该企业的档案");
        }
        return archive;
    }
}
