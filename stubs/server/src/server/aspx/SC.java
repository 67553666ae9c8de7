package server.aspx;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.Data;
import server.Json;
import server.Req;

/**
 * AppFunctionInfo.aspx, a distribution room's equipment (the scanned code's company qtcp, site qtkey and
 * room qtkey1): the cabinets of data.json, and its transformers, whose name and capacity come from the
 * transformers table (a cabinets row with TRANS_NO holds the rest of a transformer's details).
 */
public final class SC {
    private SC() {
    }

    /** the room's kinds of equipment (CODE_NO, EQ_NAME) with their number (SUB_COUNT), in the order of data.json */
    public static JsonObject SC01(Req req) {
        Map<String, JsonObject> kinds = new LinkedHashMap<>();
        JsonObject room = req.data.one("subs", "SUB_NO", req.get("qtkey1"));
        for (JsonObject item : equipment(req)) {
            JsonObject kind = kinds.computeIfAbsent(Data.text(item, "CODE_NO"), code -> {
                JsonObject row = new JsonObject();
                for (String field : new String[]{"CODE_NO", "EQ_NAME", "CP_ID", "SITE_ID"}) {
                    row.add(field, item.get(field));
                }
                row.add("SUB_ID", item.get("SUB_NO"));
                row.add("SUB_NAME", room.get("SUB_NAME"));
                row.addProperty("SUB_COUNT", "0");
                return row;
            });
            kind.addProperty("SUB_COUNT", String.valueOf(Integer.parseInt(Data.text(kind, "SUB_COUNT")) + 1));
        }
        return Json.table1(new ArrayList<>(kinds.values()));
    }

    /** the room's equipment of the kind qtval (a CODE_NO) */
    public static JsonObject SC02(Req req) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject item : equipment(req)) {
            if (Data.text(item, "CODE_NO").equals(req.get("qtval"))) {
                rows.add(item);
            }
        }
        return Json.table1(rows);
    }

    /** the room's cabinets, a transformer's with its name (NO) and capacity */
    private static List<JsonObject> equipment(Req req) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject cabinet : req.data.where("cabinets", "CP_ID", req.get("qtcp"))) {
            if (Data.text(cabinet, "SITE_ID").equals(req.get("qtkey")) && Data.text(cabinet, "SUB_NO").equals(req.get("qtkey1"))) {
                JsonObject row = cabinet.deepCopy();
                JsonObject trans = req.data.one("transformers", "TRANS_NO", Data.text(cabinet, "TRANS_NO"));
                if (trans != null) {
                    row.add("NO", trans.get("TRANS_NAME"));
                    row.addProperty("CAPACITY", trans.get("CAPACITY").getAsInt() + "kVA");
                }
                row.add("SUB_ID", cabinet.get("SUB_NO"));
                rows.add(row);
            }
        }
        return rows;
    }
}
