package server.aspx;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import server.Data;
import server.Json;
import server.Readings;
import server.Req;

/** AppFunctionInfo.aspx, home page: the companies to choose from, a company's summary figures and its alerts. */
public final class HP {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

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

    /** the company's energy per month from qtval to qtval1 (yyyy-MM, both included): table1 the months, table2 their sum */
    public static JsonObject HP02(Req req) {
        return power(req, Readings.meters(req.data, req.get("qtcp")));
    }

    /** HP02's answer for these meters */
    static JsonObject power(Req req, List<JsonObject> meters) {
        LocalDate from = day(req.get("qtval"), true), to = day(req.get("qtval1"), true).plusMonths(1);
        JsonObject answer = Json.ok();
        answer.add("table1", Readings.monthlyPower(meters, YearMonth.from(from), YearMonth.from(to)));
        double[] e = Readings.energy(meters, from.atStartOfDay(), to.atStartOfDay());
        answer.add("table2", e == null ? new JsonObject() : Readings.power(req.get("qtval") + "~" + req.get("qtval1"), e));
        return answer;
    }

    /**
     * The company's load. qtkey 4 (real time): every Readings.STEP minutes of the day qtval (table1)
     * and of the day before (table2). qtkey 1 (days) or 2 (months), from qtval to qtval1 (both
     * included): the largest, smallest and mean load of each (table1). table3: the largest and the
     * smallest load of the whole span, and when.
     */
    public static JsonObject HP03(Req req) {
        return load(req, Readings.meters(req.data, req.get("qtcp")));
    }

    /** HP03's answer for these meters; table3 also holds the span's mean load (AVG_LOAD) */
    static JsonObject load(Req req, List<JsonObject> meters) {
        String type = req.get("qtkey");
        boolean months = "2".equals(type);
        LocalDate from = day(req.get("qtval"), months), to = day(req.get("qtval1"), months).plusMonths(months ? 1 : 0);
        JsonObject answer = Json.ok();
        Readings.LoadStats all = Readings.loadStats(meters, from.atStartOfDay(), to.plusDays(months ? 0 : 1).atStartOfDay());
        if ("4".equals(type)) {
            answer.add("table1", dayLoad(meters, from, "LOAD1"));
            answer.add("table2", dayLoad(meters, from.minusDays(1), "LOAD1"));
        } else {
            JsonArray rows = new JsonArray();
            for (LocalDate start = from; start.isBefore(months ? to : to.plusDays(1)); start = months ? start.plusMonths(1) : start.plusDays(1)) {
                Readings.LoadStats stats = Readings.loadStats(meters, start.atStartOfDay(),
                        (months ? start.plusMonths(1) : start.plusDays(1)).atStartOfDay());
                if (stats.max != null) {
                    JsonObject row = new JsonObject();
                    row.addProperty("LOAD1", stats.max);
                    row.addProperty("LOAD2", stats.min);
                    row.addProperty("LOAD3", stats.average());
                    row.addProperty("LOAD_TIME", months ? YearMonth.from(start).toString() : start.toString());
                    rows.add(row);
                }
            }
            answer.add("table1", rows);
        }
        JsonObject extremes = new JsonObject();
        extremes.addProperty("LOAD_MAX", all.max);
        extremes.addProperty("MAX_DATE", all.max == null ? null : TIME.format(all.maxAt));
        extremes.addProperty("LOAD_MIN", all.min);
        extremes.addProperty("MIN_DATE", all.min == null ? null : TIME.format(all.minAt));
        extremes.addProperty("AVG_LOAD", all.average());
        answer.add("table3", extremes);
        return answer;
    }

    /** the company's power factor in each month of the year qtval, from its active and reactive energy */
    public static JsonObject HP04(Req req) {
        List<JsonObject> meters = Readings.meters(req.data, req.get("qtcp"));
        YearMonth january = YearMonth.from(day(req.get("qtval") + "-01", true));
        JsonArray rows = Readings.monthlyPower(meters, january, january.plusYears(1));
        for (JsonElement row : rows) {
            double p = row.getAsJsonObject().get("TOTAL_POWER").getAsDouble(), q = row.getAsJsonObject().get("TOTAL_Q").getAsDouble();
            row.getAsJsonObject().addProperty("FACTOR", Math.round(p / Math.hypot(p, q) * 100) / 100.0);
        }
        JsonObject answer = Json.ok();
        answer.add("table1", rows);
        return answer;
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
        answer.add("table1", dayLoad(meters, today, "LOAD"));
        answer.add("table2", dayLoad(meters, today.minusDays(1), "LOAD"));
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

    /** the company's largest load this month, this year and ever (0 where it has no reading) */
    public static JsonObject HP10(Req req) {
        List<JsonObject> meters = Readings.meters(req.data, req.get("qtcp"));
        LocalDateTime now = Readings.now();
        LocalDate first = now.toLocalDate();
        for (JsonObject meter : meters) {
            first = Readings.since(meter).isBefore(first) ? Readings.since(meter) : first;
        }
        JsonObject max = new JsonObject();
        max.addProperty("LOAD_MAX_M", maxLoad(meters, now.toLocalDate().withDayOfMonth(1), now));
        max.addProperty("LOAD_MAX_Y", maxLoad(meters, now.toLocalDate().withDayOfYear(1), now));
        max.addProperty("LOAD_MAX_H", maxLoad(meters, first, now));
        JsonObject answer = Json.ok();
        answer.add("table1", max);
        return answer;
    }

    private static double maxLoad(List<JsonObject> meters, LocalDate from, LocalDateTime now) {
        Double max = Readings.loadStats(meters, from.atStartOfDay(), now.plusMinutes(1)).max;
        return max == null ? 0 : max;
    }

    /** a date sent as yyyy-MM-dd, or as yyyy-MM (month: its first day) */
    static LocalDate day(String text, boolean month) {
        try {
            return month ? YearMonth.parse(text).atDay(1) : LocalDate.parse(text);
        } catch (RuntimeException e) {
            throw new Json.Refusal("日期格式错误：" + text);
        }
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

    static JsonArray dayLoad(List<JsonObject> meters, LocalDate day, String field) {
        JsonArray rows = new JsonArray();
        for (LocalDateTime t = day.atStartOfDay(); t.toLocalDate().equals(day); t = t.plusMinutes(Readings.STEP)) {
            Double load = Readings.load(meters, t);
            if (load != null) {
                JsonObject row = new JsonObject();
                row.addProperty(field, load);
                row.addProperty("LOAD_TIME", t.getHour() * 60 + t.getMinute());
                rows.add(row);
            }
        }
        return rows;
    }
}
