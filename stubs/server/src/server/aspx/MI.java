package server.aspx;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Year;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.Data;
import server.Json;
import server.Readings;
import server.Req;

/** AppFunctionInfo.aspx, monitoring: the company's sites, substations, transformers and meters, and the meters' readings. */
public final class MI {
    /** a reading's time as REPORT_DATE */
    private static final DateTimeFormatter SLOT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    /** the fields' prefix of a power factor, voltage or current (type % 3) */
    private static final String[] PREFIX = {"F_", "V_", "I_"};

    private MI() {
    }

    /** the company's (qtcp) sites */
    public static JsonObject MI01(Req req) {
        return Json.table1(pick(req.data.where("sites", "CP_ID", req.get("qtcp")), null, null, null, null, "SITE_ID", "SITE_NAME"));
    }

    /** substations of the company (qtcp), of a site (qtkey) when given */
    public static JsonObject MI02(Req req) {
        return Json.table1(pick(req.data.where("subs", "CP_ID", req.get("qtcp")), req.get("qtkey"), null, null, null, "SUB_NO", "SUB_NAME"));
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

    /**
     * The load of each meter chosen by qtkey1 (see chosen): in real time (qtkey 4) its latest
     * reading's total, reactive and phase powers; else its largest, smallest and mean load from the
     * period qtval to the period qtval1 (days yyyy-MM-dd or months yyyy-MM). Meters with no reading
     * are left out.
     */
    public static JsonObject MI05(Req req) {
        boolean realTime = "4".equals(req.get("qtkey"));
        LocalDateTime t = latest();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject meter : chosen(req)) {
            JsonObject row = realTime ? reading(meter, t) : load(meter, req.get("qtval"), span(req.get("qtval"))[0], span(req.get("qtval1"))[1]);
            if (row != null && realTime) {
                double total = 0;
                for (int phase = 0; phase < 3; phase++) {
                    double p = Readings.phasePower(meter, t, phase);
                    row.addProperty("P_" + "ABC".charAt(phase), String.valueOf(p));
                    total += p;
                }
                row.addProperty("TOTAL_POWER", String.valueOf(Math.round(total * 100) / 100.0));
                row.addProperty("TOTAL_Q", String.valueOf(Readings.reactivePower(meter, t)));
            }
            if (row != null) {
                rows.add(row);
            }
        }
        return Json.table1(rows);
    }

    /** the energy of each meter chosen by qtkey1 (see chosen) from the period qtval to the period qtval1 (see MI05) */
    public static JsonObject MI06(Req req) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject meter : chosen(req)) {
            double[] e = Readings.energy(meter, span(req.get("qtval"))[0], span(req.get("qtval1"))[1]);
            if (e != null) {
                rows.add(named(meter, Readings.power(req.get("qtval"), e)));
            }
        }
        return Json.table1(rows);
    }

    /** the latest voltage, current or power factor (qtval1 1, 2, 3) per phase of each meter chosen by qtkey1 (see chosen) */
    public static JsonObject MI07(Req req) {
        LocalDateTime t = latest();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject meter : chosen(req)) {
            JsonObject row = reading(meter, t);
            if (row != null) {
                rows.add(values(row, meter, t, req.getInt("qtval1", 0)));
            }
        }
        return Json.table1(rows);
    }

    /**
     * A meter's (qtkey1) largest, smallest and mean load on each day of the month of day qtval
     * (qtkey 1), on each month of the year of month qtval (qtkey 2), or on day qtval alone (4).
     */
    public static JsonObject MI08(Req req) {
        JsonObject meter = meter(req);
        String date = req.get("qtval", "");
        List<String> periods = "4".equals(req.get("qtkey")) ? Collections.singletonList(date)
                : parts("2".equals(req.get("qtkey")) ? date.substring(0, 4) : date.substring(0, 7), 0);
        List<JsonObject> rows = new ArrayList<>();
        for (String period : periods) {
            JsonObject row = load(meter, period, span(period)[0], span(period)[1]);
            if (row != null) {
                rows.add(row);
            }
        }
        return Json.table1(rows);
    }

    /**
     * A meter's (qtkey1) energy on each day of the month of day qtval (qtkey 1) and of the month
     * before, or in each month of the year of month qtval (qtkey 2) and of the year before (table1, table2).
     */
    public static JsonObject MI09(Req req) {
        List<JsonObject> meter = Collections.singletonList(meter(req));
        String date = req.get("qtval", "");
        JsonObject answer = Json.ok();
        if ("2".equals(req.get("qtkey"))) {
            YearMonth first = YearMonth.parse(date.substring(0, 4) + "-01");
            answer.add("table1", Readings.monthlyPower(meter, first, first.plusYears(1)));
            answer.add("table2", Readings.monthlyPower(meter, first.minusYears(1), first));
        } else {
            LocalDate first = YearMonth.parse(date.substring(0, 7)).atDay(1);
            answer.add("table1", Readings.dailyPower(meter, first, first.plusMonths(1)));
            answer.add("table2", Readings.dailyPower(meter, first.minusMonths(1), first));
        }
        return answer;
    }

    /**
     * A meter's (qtkey1) voltage, current or power factor (qtval1 1, 2, 3) per phase at each reading
     * of day qtval (table1); per phase its largest value, when, its smallest value and when (table2,
     * NTTYPE 1 to 4).
     */
    public static JsonObject MI10(Req req) {
        JsonObject meter = meter(req);
        int type = req.getInt("qtval1", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (String slot : parts(req.get("qtval", ""), Readings.STEP)) {
            LocalDateTime t = LocalDateTime.parse(slot, SLOT);
            JsonObject row = reading(meter, t);
            if (row != null) {
                rows.add(values(row, meter, t, type));
            }
        }
        JsonArray table2 = new JsonArray();
        for (int nt = 1; nt <= 4 && !rows.isEmpty(); nt++) {
            JsonObject extreme = new JsonObject();
            extreme.addProperty("TYPE", type);
            extreme.addProperty("NTTYPE", nt);
            for (char phase : "ABC".toCharArray()) {
                String field = PREFIX[type % 3] + phase;
                JsonObject found = rows.get(0);
                for (JsonObject row : rows) {
                    double value = row.get(field).getAsDouble(), best = found.get(field).getAsDouble();
                    found = nt <= 2 ? (value > best ? row : found) : (value < best ? row : found);
                }
                extreme.addProperty(field, nt % 2 == 1 ? found.get(field).getAsString() : Data.text(found, "REPORT_DATE").substring(11));
            }
            table2.add(extreme);
        }
        JsonObject answer = Json.ok();
        answer.add("table1", Json.array(rows));
        answer.add("table2", table2);
        return answer;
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

    /** a meter's (qtkey1) energy in each hour of day qtval, or on each day of month qtval */
    public static JsonObject MI12(Req req) {
        JsonObject meter = meter(req);
        List<JsonObject> rows = new ArrayList<>();
        for (String period : parts(req.get("qtval", ""), 60)) {
            LocalDateTime from = period.length() > 10 ? LocalDateTime.parse(period, SLOT) : span(period)[0];
            double[] e = Readings.energy(meter, from, period.length() > 10 ? from.plusHours(1) : span(period)[1]);
            if (e != null) {
                rows.add(Readings.power(period, e));
            }
        }
        return Json.table1(rows);
    }

    /** a meter's (qtkey1) load at each reading of day qtval, or its mean load on each day of month qtval */
    public static JsonObject MI13(Req req) {
        JsonObject meter = meter(req);
        List<JsonObject> rows = new ArrayList<>();
        for (String period : parts(req.get("qtval", ""), Readings.STEP)) {
            Double load = period.length() > 10 ? Readings.load(meter, LocalDateTime.parse(period, SLOT))
                    : Readings.loadStats(Collections.singletonList(meter), span(period)[0], span(period)[1]).average();
            if (load != null) {
                JsonObject row = new JsonObject();
                row.addProperty("REPORT_DATE", period);
                row.addProperty("LOAD", load);
                rows.add(row);
            }
        }
        return Json.table1(rows);
    }

    /** the company's (qtcp) meters in the site, substation, transformer and meter that qtkey1 names ("1|1||", empty parts for all) */
    static List<JsonObject> chosen(Req req) {
        String[] query = req.get("qtkey1", "").split("\\|", -1);
        String[] fields = {"SITE_ID", "SUB_NO", "TRANS_NO", "METER_ID"};
        List<JsonObject> meters = new ArrayList<>();
        for (JsonObject meter : Readings.meters(req.data, req.get("qtcp"))) {
            boolean in = true;
            for (int i = 0; i < fields.length && i < query.length; i++) {
                in &= matches(meter, fields[i], query[i]);
            }
            if (in) {
                meters.add(meter);
            }
        }
        return meters;
    }

    /** the company's (qtcp) meter qtkey1 */
    static JsonObject meter(Req req) {
        for (JsonObject meter : Readings.meters(req.data, req.get("qtcp"))) {
            if (Data.text(meter, "METER_ID").equals(req.get("qtkey1"))) {
                return meter;
            }
        }
        throw new Json.Refusal("没有该监测点");
    }

    /** the time of the latest reading */
    static LocalDateTime latest() {
        LocalDateTime now = Readings.now().truncatedTo(ChronoUnit.MINUTES);
        return now.withMinute(now.getMinute() / Readings.STEP * Readings.STEP);
    }

    /** [from, to) of a year (yyyy), month (yyyy-MM) or day (yyyy-MM-dd) */
    static LocalDateTime[] span(String period) {
        LocalDate from = period.length() == 4 ? Year.parse(period).atDay(1)
                : period.length() == 7 ? YearMonth.parse(period).atDay(1) : LocalDate.parse(period);
        LocalDate to = period.length() == 4 ? from.plusYears(1) : period.length() == 7 ? from.plusMonths(1) : from.plusDays(1);
        return new LocalDateTime[] {from.atStartOfDay(), to.atStartOfDay()};
    }

    /** the months (yyyy-MM) of a year, the days (yyyy-MM-dd) of a month, or the times every so many minutes (yyyy-MM-dd HH:mm) of a day */
    static List<String> parts(String period, int minutes) {
        List<String> parts = new ArrayList<>();
        if (period.length() == 4) {
            for (int month = 1; month <= 12; month++) {
                parts.add(Year.parse(period).atMonth(month).toString());
            }
        } else if (period.length() == 7) {
            for (LocalDate day = YearMonth.parse(period).atDay(1); day.toString().startsWith(period); day = day.plusDays(1)) {
                parts.add(day.toString());
            }
        } else {
            for (LocalDateTime t = span(period)[0]; t.isBefore(span(period)[1]); t = t.plusMinutes(minutes)) {
                parts.add(SLOT.format(t));
            }
        }
        return parts;
    }

    /** the meter's largest, smallest and mean load over [from, to) as a MeterLoad row for the period, or null when no reading */
    static JsonObject load(JsonObject meter, String period, LocalDateTime from, LocalDateTime to) {
        Readings.LoadStats stats = Readings.loadStats(Collections.singletonList(meter), from, to);
        if (stats.max == null) {
            return null;
        }
        JsonObject row = named(meter, new JsonObject());
        row.addProperty("REPORT_DATE", period);
        row.addProperty("LOAD", stats.average());
        row.addProperty("LOAD_MAX", stats.max);
        row.addProperty("LOAD_MIN", stats.min);
        return row;
    }

    /** the meter's row for its reading at t (REPORT_DATE yyyy-MM-dd HH:mm), or null when none */
    static JsonObject reading(JsonObject meter, LocalDateTime t) {
        if (Readings.load(meter, t) == null) {
            return null;
        }
        JsonObject row = named(meter, new JsonObject());
        row.addProperty("REPORT_DATE", SLOT.format(t));
        return row;
    }

    /** the row with the voltages, currents or power factors (type 1, 2, 3) of phases A, B, C at t, and the power factor (FACTOR) */
    static JsonObject values(JsonObject row, JsonObject meter, LocalDateTime t, int type) {
        for (int phase = 0; phase < 3; phase++) {
            row.addProperty(PREFIX[type % 3] + "ABC".charAt(phase), type == 1 ? Readings.voltage(meter, t, phase)
                    : type == 2 ? Readings.current(meter, t, phase) : Readings.powerFactor(meter, t));
        }
        row.addProperty("FACTOR", Readings.powerFactor(meter, t));
        return row;
    }

    static JsonObject named(JsonObject meter, JsonObject row) {
        row.add("METER_ID", meter.get("METER_ID"));
        row.add("METER_NAME", meter.get("METER_NAME"));
        return row;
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
