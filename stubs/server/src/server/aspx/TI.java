package server.aspx;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

import server.Data;
import server.Json;
import server.Readings;
import server.Req;

/** AppFunctionInfo.aspx, transformers: a company's (qtcp) transformers and the readings of one (qtkey1). */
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

    /** the transformer's energy per month from qtval to qtval1 (yyyy-MM, both included): table1 the months, table2 their sum */
    public static JsonObject TI02(Req req) {
        return HP.power(req, meters(req));
    }

    /**
     * The transformer's load as HP03 gives the company's; table3 also holds the peak-valley difference
     * (PVD_VALUE, kW), its rate to the largest load (PVR_VALUE) and the load rate, mean to largest
     * (LOAD_RATE).
     */
    public static JsonObject TI03(Req req) {
        JsonObject answer = HP.load(req, meters(req));
        JsonObject table3 = answer.getAsJsonObject("table3");
        if (!table3.get("LOAD_MAX").isJsonNull()) {
            double max = table3.get("LOAD_MAX").getAsDouble(), min = table3.get("LOAD_MIN").getAsDouble();
            table3.addProperty("PVD_VALUE", Math.round((max - min) * 100) / 100.0);
            table3.addProperty("PVR_VALUE", percent((max - min) / max));
            table3.addProperty("LOAD_RATE", percent(table3.get("AVG_LOAD").getAsDouble() / max));
        }
        return answer;
    }

    /**
     * The transformer's power factor, of all phases and of each, every Readings.STEP minutes of the
     * day qtval (table1), and the largest and the smallest of each that day, and when (table2, TYPE 1
     * all, 2 to 4 phases A to C).
     */
    public static JsonObject TI04(Req req) {
        List<JsonObject> meters = meters(req);
        LocalDate day = HP.day(req.get("qtval"), false);
        String[] fields = {"FACTOR", "F_A", "F_B", "F_C"};
        Readings.LoadStats[] stats = new Readings.LoadStats[fields.length];
        JsonArray rows = new JsonArray();
        for (LocalDateTime t = day.atStartOfDay(); t.toLocalDate().equals(day); t = t.plusMinutes(Readings.STEP)) {
            if (Readings.load(meters, t) != null) {
                JsonObject row = new JsonObject();
                row.addProperty("REPORT_DATE", HP.TIME.format(t));
                for (int i = 0; i < fields.length; i++) {
                    double factor = Readings.powerFactor(meters, t, i - 1);
                    row.addProperty(fields[i], factor);
                    stats[i] = stats[i] == null ? new Readings.LoadStats() : stats[i];
                    stats[i].add(t, factor);
                }
                rows.add(row);
            }
        }
        JsonArray extremes = new JsonArray();
        for (int i = 0; stats[0] != null && i < fields.length; i++) {
            JsonObject row = new JsonObject();
            row.addProperty("TYPE", i + 1);
            row.addProperty("FACTOR_MAX", stats[i].max);
            row.addProperty("MAX_DATE", HP.TIME.format(stats[i].maxAt));
            row.addProperty("FACTOR_MIN", stats[i].min);
            row.addProperty("MIN_DATE", HP.TIME.format(stats[i].minAt));
            extremes.add(row);
        }
        JsonObject answer = Json.ok();
        answer.add("table1", rows);
        answer.add("table2", extremes);
        return answer;
    }

    /**
     * The transformer's load rate (apparent power to capacity, in %): qtkey 4 (real time) every
     * Readings.STEP minutes of the day qtval; 1 (days) or 2 (months) the mean of each from qtval to
     * qtval1 (both included).
     */
    public static JsonObject TI05(Req req) {
        List<JsonObject> meters = meters(req);
        double capacity = transformer(req).get("CAPACITY").getAsDouble();
        boolean months = "2".equals(req.get("qtkey")), realTime = "4".equals(req.get("qtkey"));
        LocalDate from = HP.day(req.get("qtval"), months), to = realTime ? from : HP.day(req.get("qtval1"), months);
        List<JsonObject> rows = new ArrayList<>();
        for (LocalDate start = from; !start.isAfter(to); start = months ? start.plusMonths(1) : start.plusDays(1)) {
            LocalDateTime end = (months ? start.plusMonths(1) : start.plusDays(1)).atStartOfDay();
            double sum = 0;
            int count = 0;
            for (LocalDateTime t = start.atStartOfDay(); t.isBefore(end); t = t.plusMinutes(Readings.STEP)) {
                Double power = Readings.apparentPower(meters, t);
                if (power != null) {
                    if (realTime) {
                        rows.add(loadFactor(HP.TIME.format(t), power / capacity));
                    }
                    sum += power;
                    count++;
                }
            }
            if (!realTime && count > 0) {
                rows.add(loadFactor(months ? YearMonth.from(start).toString() : start.toString(), sum / count / capacity));
            }
        }
        return Json.table1(rows);
    }

    private static JsonObject loadFactor(String date, double rate) {
        JsonObject row = new JsonObject();
        row.addProperty("REPORT_DATE", date);
        row.addProperty("LOAD_FACTOR", Math.round(rate * 1000) / 10.0);
        return row;
    }

    private static String percent(double rate) {
        return Math.round(rate * 1000) / 10.0 + "%";
    }

    /** the company's (qtcp) transformer qtkey1, or a refusal */
    static JsonObject transformer(Req req) {
        for (JsonObject trans : req.data.where("transformers", "CP_ID", req.get("qtcp"))) {
            if (Data.text(trans, "TRANS_NO").equals(req.get("qtkey1"))) {
                return trans;
            }
        }
        throw new Json.Refusal("没有该变压器");
    }

    /** the meters on the company's (qtcp) transformer qtkey1 */
    static List<JsonObject> meters(Req req) {
        String transNo = Data.text(transformer(req), "TRANS_NO");
        List<JsonObject> meters = Readings.meters(req.data, req.get("qtcp"));
        meters.removeIf(meter -> !transNo.equals(Data.text(meter, "TRANS_NO")));
        return meters;
    }
}
