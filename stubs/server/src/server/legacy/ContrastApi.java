package server.legacy;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import server.Data;
import server.Json;
import server.Readings;
import server.Req;

/** Legacy calls of net.ContrastApi: the company's energy by band in two periods, and load curves. */
public final class ContrastApi {
    private ContrastApi() {
    }

    /** the company's energy today so far and yesterday, by band (none for a day without readings) */
    public static JsonObject getDayPower(Req req) {
        List<JsonObject> meters = companyMeters(req);
        LocalDateTime today = Readings.now().toLocalDate().atStartOfDay();
        JsonObject answer = Json.legacy();
        answer.add("elecPowerToday", bands(meters, today, today.plusDays(1)));
        answer.add("elecPowerYesterday", bands(meters, today.minusDays(1), today));
        return answer;
    }

    /** the company's energy this month so far and last month, by band */
    public static JsonObject getMonthPower(Req req) {
        List<JsonObject> meters = companyMeters(req);
        LocalDateTime first = Readings.now().toLocalDate().withDayOfMonth(1).atStartOfDay();
        JsonObject answer = Json.legacy();
        answer.add("elecPowerFrist", bands(meters, first, first.plusMonths(1)));
        answer.add("elecPowerSecond", bands(meters, first.minusMonths(1), first));
        return answer;
    }

    /** today's hours by the company's average load in them: the three highest and the three lowest */
    public static JsonObject queryLoadDetails(Req req) {
        List<JsonObject> meters = companyMeters(req);
        LocalDateTime today = Readings.now().toLocalDate().atStartOfDay();
        List<JsonObject> hours = new ArrayList<>();
        for (int hour = 0; hour < 24; hour++) {
            double sum = 0;
            int count = 0;
            for (LocalDateTime t = today.plusHours(hour); t.isBefore(today.plusHours(hour + 1)); t = t.plusMinutes(Readings.STEP)) {
                Double load = Readings.load(meters, t);
                if (load != null) {
                    sum += load;
                    count++;
                }
            }
            if (count > 0) {
                JsonObject row = new JsonObject();
                row.addProperty("time", String.format("%02d:00-%02d:00", hour, hour + 1));
                row.addProperty("load", String.format("%.2f", sum / count));
                hours.add(row);
            }
        }
        hours.sort(Comparator.comparingDouble(row -> -row.get("load").getAsDouble()));
        List<JsonObject> low = new ArrayList<>(hours.subList(Math.max(0, hours.size() - 3), hours.size()));
        Collections.reverse(low);
        JsonObject answer = Json.legacy();
        answer.add("loadHighList", Json.array(hours.subList(0, Math.min(3, hours.size()))));
        answer.add("loadLowList", Json.array(low));
        return answer;
    }

    /** today's load curve so far of the company's meter eqNo, or of the company when there is no eqNo */
    public static JsonObject queryLoadData(Req req) {
        JsonObject user = req.signedIn();
        String eqNo = req.get("eqNo", "");
        List<JsonObject> meters = Readings.meters(req.data, Data.text(user, "CP_ID"));
        JsonObject named = req.data.one("companies", "CP_ID", Data.text(user, "CP_ID"));
        String name = Data.text(named, "CP_NAME");
        if (!eqNo.isEmpty()) {
            named = req.data.one("meters", "METER_ID", eqNo);
            if (named == null || !meters.contains(named)) {
                throw new Json.Refusal("没有此设备");
            }
            meters = Collections.singletonList(named);
            name = Data.text(named, "METER_NAME");
        }
        JsonArray times = new JsonArray();
        JsonArray values = new JsonArray();
        LocalDateTime today = Readings.now().toLocalDate().atStartOfDay();
        for (LocalDateTime t = today; t.isBefore(today.plusDays(1)); t = t.plusMinutes(Readings.STEP)) {
            Double load = Readings.load(meters, t);
            if (load != null) {
                times.add(String.format("%02d:%02d", t.getHour(), t.getMinute()));
                values.add(load);
            }
        }
        JsonObject loadData = new JsonObject();
        loadData.addProperty("eqName", name);
        loadData.add("times", times);
        loadData.add("values", values);
        JsonObject answer = Json.legacy();
        answer.add("loadData", loadData);
        return answer;
    }

    static List<JsonObject> companyMeters(Req req) {
        return Readings.meters(req.data, Data.text(req.signedIn(), "CP_ID"));
    }

    /** the meters' energy in [from, to) by band, tip, peak and valley (kWh), or null without readings */
    private static JsonObject bands(List<JsonObject> meters, LocalDateTime from, LocalDateTime to) {
        double[] energy = Readings.energy(meters, from, to);
        if (energy == null) {
            return null;
        }
        JsonObject row = new JsonObject();
        row.addProperty("tip", String.format("%.2f", energy[0]));
        row.addProperty("peak", String.format("%.2f", energy[1]));
        row.addProperty("valley", String.format("%.2f", energy[2]));
        return row;
    }
}
