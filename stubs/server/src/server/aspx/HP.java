package server.aspx;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import server.Data;
import server.Json;
import server.Readings;
import server.Req;

/** AppFunctionInfo.aspx, home page: the companies to choose from and a company's summary figures. */
public final class HP {
    private HP() {
    }

    /** the companies of a department (qtcp: its id) */
    public static JsonObject HP01(Req req) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject company : req.data.where("companies", "DEPT_ID", req.get("qtcp"))) {
            JsonObject row = new JsonObject();
            row.add("CP_ID", company.get("CP_ID"));
            row.add("NAME", company.get("CP_NAME"));
            row.add("AGENT_ID", company.get("DEPT_ID"));
            rows.add(row);
        }
        return Json.table1(rows);
    }

    /** the company's load every Readings.STEP minutes: today's so far (table1) and yesterday's (table2) */
    public static JsonObject HP07(Req req) {
        List<JsonObject> meters = Readings.meters(req.data, req.get("qtcp"));
        LocalDate today = Readings.now().toLocalDate();
        JsonObject answer = Json.ok();
        answer.add("table1", dayLoad(meters, today));
        answer.add("table2", dayLoad(meters, today.minusDays(1)));
        return answer;
    }

    /** the company's energy per day: this month's so far (table1) and last month's (table2) */
    public static JsonObject HP08(Req req) {
        List<JsonObject> meters = Readings.meters(req.data, req.get("qtcp"));
        LocalDate first = Readings.now().toLocalDate().withDayOfMonth(1);
        JsonObject answer = Json.ok();
        answer.add("table1", Readings.dailyPower(meters, first, first.plusMonths(1)));
        answer.add("table2", Readings.dailyPower(meters, first.minusMonths(1), first));
        return answer;
    }

    /**
     * The days the company has been running, since its first meter's first reading (table1), and its
     * energy on each of the last seven days, today so far included (table2).
     */
    public static JsonObject HP09(Req req) {
        List<JsonObject> meters = Readings.meters(req.data, req.get("qtcp"));
        LocalDate today = Readings.now().toLocalDate();
        long days = 0;
        for (JsonObject meter : meters) {
            days = Math.max(days, ChronoUnit.DAYS.between(Readings.since(meter), today) + 1);
        }
        JsonObject runDay = new JsonObject();
        runDay.addProperty("DAYS", days);
        runDay.addProperty("UNIT", "天");
        JsonObject answer = Json.ok();
        answer.add("table1", runDay);
        answer.add("table2", Readings.dailyPower(meters, today.minusDays(6), today.plusDays(1)));
        return answer;
    }

    static JsonArray dayLoad(List<JsonObject> meters, LocalDate day) {
        JsonArray rows = new JsonArray();
        for (LocalDateTime t = day.atStartOfDay(); t.toLocalDate().equals(day); t = t.plusMinutes(Readings.STEP)) {
            Double load = Readings.load(meters, t);
            if (load != null) {
                JsonObject row = new JsonObject();
                row.addProperty("LOAD", load);
                row.addProperty("LOAD_TIME", t.getHour() * 60 + t.getMinute());
                rows.add(row);
            }
        }
        return rows;
    }
}
