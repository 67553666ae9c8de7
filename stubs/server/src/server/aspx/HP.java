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

/** AppFunctionInfo.aspx, home page: the companies to choose from, a company's summary figures and its alerts. */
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

    /** the company's (qtcp) standing alerts, those with no RECOVER_DATE yet, newest first; a page (qtpindex from 1, qtpsize) */
    public static JsonObject HP05(Req req) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject alert : alerts(req.data, req.get("qtcp"))) {
            if (Data.text(alert, "RECOVER_DATE") == null) {
                rows.add(alertRow(req.data, alert));
            }
        }
        return Json.page(rows, req.getInt("qtpindex", 1), req.getInt("qtpsize", 10));
    }

    /**
     * The company's (qtcp) alerts from day qtval to day qtval1 (yyyy-MM-dd), of the level whose code is
     * qtkey1 and on the meters whose name holds qtkey (each when not empty), newest first; a page.
     */
    public static JsonObject HP06(Req req) {
        String name = req.get("qtkey", ""), level = req.get("qtkey1", ""), from = req.get("qtval", ""), to = req.get("qtval1", "");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject alert : alerts(req.data, req.get("qtcp"))) {
            JsonObject row = alertRow(req.data, alert);
            String day = Data.text(alert, "ALERT_DATE").substring(0, 10);
            if (day.compareTo(from) >= 0 && day.compareTo(to) <= 0 && Data.text(row, "METER_NAME").contains(name)
                    && (level.isEmpty() || level.equals(Data.text(alert, "LEVEL")))) {
                rows.add(row);
            }
        }
        return Json.page(rows, req.getInt("qtpindex", 1), req.getInt("qtpsize", 10));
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

    /** the alert levels a query may choose from */
    public static JsonObject HP11(Req req) {
        return Json.table1(req.data.rows("alertLevels"));
    }

    /** the company's alerts, newest first */
    static List<JsonObject> alerts(Data data, String cpId) {
        List<JsonObject> alerts = new ArrayList<>(data.where("alerts", "CP_ID", cpId));
        alerts.sort((a, b) -> Data.text(b, "ALERT_DATE").compareTo(Data.text(a, "ALERT_DATE")));
        return alerts;
    }

    /** an alert as the app reads it (CompanyAlert), with its meter's name and its level's name */
    static JsonObject alertRow(Data data, JsonObject alert) {
        JsonObject row = new JsonObject();
        for (String field : new String[] {"ALERT_ID", "METER_ID", "CONTENT", "ALERT_DATE"}) {
            row.add(field, alert.get(field));
        }
        row.add("METER_NAME", data.one("meters", "METER_ID", Data.text(alert, "METER_ID")).get("METER_NAME"));
        row.add("ALERT_LEVEL", data.one("alertLevels", "code", Data.text(alert, "LEVEL")).get("name"));
        return row;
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
