package server.aspx;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.Data;
import server.Json;
import server.Readings;
import server.Req;

/**
 * AppFunctionInfo.aspx, electrical fire and reports: a company's fire monitors (fire_devices), their
 * lines (fire_lines: each measures a SHARE of a meter's current) with the readings of the points
 * (fire_points: their limits), and the company's reports, served as pages and documents.
 */
public final class EF {
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter SECOND = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** reports a page holds when qtpsize is not sent */
    static final int PAGE = 10;

    private EF() {
    }

    /** the company's reports of a type (qtkey), newest first, a page (qtpindex) at a time */
    public static JsonObject EF01(Req req) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject report : req.data.where("reports", "CP_ID", req.get("qtcp"))) {
            if (report.get("TYPE").getAsString().equals(req.get("qtkey"))) {
                JsonObject row = new JsonObject();
                row.add("ID", report.get("ID"));
                row.add("Report_Name", report.get("Report_Name"));
                row.addProperty("File_URL", req.url("reports/report-" + Data.text(report, "ID") + ".doc"));
                row.addProperty("Html_URL", req.url("reports/report-" + Data.text(report, "ID") + ".html"));
                rows.add(row);
            }
        }
        Collections.reverse(rows);
        return Json.page(rows, req.getInt("qtpindex", 1), req.getInt("qtpsize", PAGE));
    }

    /** the company's fire monitors */
    public static JsonObject EF02(Req req) {
        return Json.table1(req.data.where("fire_devices", "CP_ID", req.get("qtcp")));
    }

    /** the lines of a fire monitor (qtkey1) of the company */
    public static JsonObject EF03(Req req) {
        return Json.table1(lines(req, "DeviceID", req.get("qtkey1")));
    }

    /**
     * A line's readings (qtkey: its id; empty: the company's first line) every Readings.STEP minutes
     * from qtval to qtval1 (yyyy-MM-dd HH:mm, both included): table1 the readings, table2 the points'
     * limits, table3 the line.
     */
    public static JsonObject EF04(Req req) {
        String id = req.get("qtkey", "");
        List<JsonObject> lines = id.isEmpty() ? lines(req, "CP_ID", req.get("qtcp")) : lines(req, "LineID", id);
        JsonObject answer = Json.ok();
        JsonArray readings = new JsonArray();
        answer.add("table1", readings);
        answer.add("table2", req.data.table("fire_points"));
        if (lines.isEmpty()) {
            return answer;
        }
        JsonObject line = lines.get(0);
        JsonObject meter = req.data.one("meters", "METER_ID", Data.text(line, "METER_ID"));
        double share = line.get("SHARE").getAsDouble();
        LocalDateTime from = time(req.get("qtval")), to = time(req.get("qtval1"));
        for (LocalDateTime t = from.plusMinutes(Math.floorMod(-from.getMinute(), Readings.STEP)); !t.isAfter(to); t = t.plusMinutes(Readings.STEP)) {
            if (Readings.load(meter, t) != null) {
                JsonObject row = new JsonObject();
                row.addProperty("ReportDate", SECOND.format(t));
                for (int phase = 0; phase < 3; phase++) {
                    row.addProperty("I" + "ABC".charAt(phase), Math.round(Readings.current(meter, t, phase) * share * 100) / 100.0);
                    row.addProperty("U" + "ABC".charAt(phase), Readings.voltage(meter, t, phase));
                }
                for (int phase = 0; phase < 4; phase++) {
                    row.addProperty("T" + "ABCN".charAt(phase), Readings.temperature(meter, t, phase));
                }
                row.addProperty("SI", Readings.residualCurrent(meter, t));
                readings.add(row);
            }
        }
        JsonObject shown = new JsonObject();
        shown.add("LineID", line.get("LineID"));
        shown.add("LineName", line.get("LineName"));
        shown.add("CollectAddress", line.get("CollectAddress"));
        answer.add("table3", shown);
        return answer;
    }

    /** a report (reports/report-ID.html or .doc) as an HTML page, which Word opens as well */
    public static String report(Data data, String name) {
        JsonObject report = data.one("reports", "ID", name.replaceAll("^report-|\\.[a-z]+$", ""));
        if (report == null) {
            return null;
        }
        JsonObject company = data.one("companies", "CP_ID", Data.text(report, "CP_ID"));
        return "<html><head><meta charset=\"utf-8\"><title>" + Data.text(report, "Report_Name") + "</title></head><body><h2>"
                + Data.text(report, "Report_Name") + "</h2><p>" + Data.text(company, "CP_NAME") + "</p><p>"
                + Data.text(report, "CONTENT") + "</p></body></html>";
    }

    /** the company's lines whose field has the value */
    private static List<JsonObject> lines(Req req, String field, String value) {
        List<JsonObject> lines = new ArrayList<>();
        for (JsonObject line : req.data.where("fire_lines", field, value)) {
            if (Data.text(line, "CP_ID").equals(req.get("qtcp"))) {
                lines.add(line);
            }
        }
        return lines;
    }

    private static LocalDateTime time(String text) {
        try {
            return LocalDateTime.parse(text, MINUTE);
        } catch (DateTimeParseException | NullPointerException e) {
            throw new Json.Refusal("时间格式错误：" + text);
        }
    }
}
