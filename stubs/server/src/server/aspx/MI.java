package server.aspx;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import server.Data;
import server.Json;
import server.Req;

/** AppFunctionInfo.aspx, monitoring: the company's sites, substations, transformers and meters. */
public final class MI {
    private MI() {
    }

    /** transformers of the company (qtcp), of a site (qtkey) and substation (Qtkey1) when given, whose name holds qtval1 */
    public static JsonObject MI03(Req req) {
        return Json.table1(pick(req.data.where("transformers", "CP_ID", req.get("qtcp")),
                req.get("qtkey"), req.get("Qtkey1"), null, req.get("qtval1"), "TRANS_NO", "TRANS_NAME"));
    }

    /** meters of the company (qtcp), of a site (qtkey), substation (qtkey1) and transformer (qtval) when given, whose name or id holds qtval1 */
    public static JsonObject MI04(Req req) {
        return Json.table1(pick(req.data.where("meters", "CP_ID", req.get("qtcp")),
                req.get("qtkey"), req.get("qtkey1"), req.get("qtval"), req.get("qtval1"), "METER_ID", "METER_NAME"));
    }

    /** the company's number of meters (VALUE) and of alerts (COUNT) */
    public static JsonObject MI11(Req req) {
        String cp = req.get("qtcp");
        JsonObject info = new JsonObject();
        info.addProperty("COUNT", String.valueOf(req.data.where("alerts", "CP_ID", cp).size()));
        info.addProperty("VALUE", String.valueOf(req.data.where("meters", "CP_ID", cp).size()));
        JsonObject answer = Json.ok();
        answer.add("MeterInfo", info);
        return answer;
    }

    /** the rows in the given site, substation and transformer (each when not empty) that match the text; id and name only */
    static List<JsonObject> pick(List<JsonObject> rows, String site, String sub, String trans, String text,
            String idField, String nameField) {
        List<JsonObject> picked = new ArrayList<>();
        for (JsonObject row : rows) {
            if (matches(row, "SITE_ID", site) && matches(row, "SUB_NO", sub) && matches(row, "TRANS_NO", trans)
                    && (text == null || text.isEmpty() || Data.text(row, nameField).contains(text)
                    || Data.text(row, idField).equals(text))) {
                JsonObject item = new JsonObject();
                item.add(idField, row.get(idField));
                item.add(nameField, row.get(nameField));
                picked.add(item);
            }
        }
        return picked;
    }

    private static boolean matches(JsonObject row, String field, String value) {
        return value == null || value.isEmpty() || value.equals(Data.text(row, field));
    }
}
