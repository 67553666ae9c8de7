package server.legacy;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import server.Data;
import server.Json;
import server.Readings;
import server.Req;

/** Legacy calls of net.CompanyService: the signed-in user's company. */
public final class CompanyService {
    private CompanyService() {
    }

    /** the company's load (kW) at each full hour of today up to now */
    public static JsonObject getDailyLoad(Req req) {
        List<JsonObject> meters = Readings.meters(req.data, Data.text(req.signedIn(), "CP_ID"));
        LocalDate today = Readings.now().toLocalDate();
        JsonArray values = new JsonArray();
        for (int hour = 0; hour < 24; hour++) {
            Double load = Readings.load(meters, today.atTime(hour, 0));
            if (load == null) {
                break;
            }
            values.add(load);
        }
        JsonObject answer = Json.legacy();
        answer.add("loadValues", values);
        return answer;
    }

    /** the count of the company's real-time alerts (not recovered, as HP05 lists them), as text */
    public static JsonObject getNotifyCount(Req req) {
        int count = 0;
        for (JsonObject alert : req.data.where("alerts", "CP_ID", Data.text(req.signedIn(), "CP_ID"))) {
            count += Data.text(alert, "RECOVER_DATE") == null ? 1 : 0;
        }
        JsonObject answer = Json.legacy();
        answer.addProperty("totalCount", String.valueOf(count));
        return answer;
    }

    /**
     * The values of the line (lines: a serial number's channel, on one of the company's meters) at its
     * latest reading: phase voltages and currents, active, reactive and apparent power, power factor;
     * today's and this month's energy by band (tip, peak, valley, total, reactive); today's highest load
     * and its time; the reading's time.
     */
    public static JsonObject getLineInfo(Req req) {
        JsonObject user = req.signedIn();
        JsonObject meter = null;
        for (JsonObject line : req.data.where("lines", "SERIAL_NO", req.get("serialNo"))) {
            if (Data.text(line, "CHANNEL").equals(req.get("channel"))) {
                meter = req.data.one("meters", "METER_ID", Data.text(line, "METER_ID"));
            }
        }
        LocalDateTime now = Readings.now();
        LocalDateTime t = now.withSecond(0).withNano(0).withMinute(now.getMinute() / Readings.STEP * Readings.STEP);
        if (meter == null || !Data.text(meter, "CP_ID").equals(Data.text(user, "CP_ID")) || Readings.load(meter, t) == null) {
            throw new Json.Refusal("没有此线路的数据");
        }
        JsonArray values = new JsonArray();
        for (int phase = 0; phase < 3; phase++) {
            values.add(String.format("%.2f", Readings.voltage(meter, t, phase)));
        }
        for (int phase = 0; phase < 3; phase++) {
            values.add(String.format("%.2f", Readings.current(meter, t, phase)));
        }
        double load = Readings.load(meter, t);
        double pf = Readings.powerFactor(meter, t);
        values.add(String.format("%.2f", load));
        values.add(String.format("%.2f", load * Math.sqrt(1 - pf * pf) / pf));
        values.add(String.format("%.2f", load / pf));
        values.add(String.format("%.2f", pf));
        LocalDateTime today = now.toLocalDate().atStartOfDay();
        for (LocalDateTime from : new LocalDateTime[] {today, today.withDayOfMonth(1)}) {
            double[] energy = Readings.energy(meter, from, t.plusMinutes(Readings.STEP));
            for (int i = 0; i < energy.length; i++) {
                values.add(String.format("%.2f", energy[i]));
            }
        }
        LocalDateTime highest = today;
        for (LocalDateTime at = today; !at.isAfter(t); at = at.plusMinutes(Readings.STEP)) {
            if (Readings.load(meter, at) > Readings.load(meter, highest)) {
                highest = at;
            }
        }
        values.add(String.format("%.2f", Readings.load(meter, highest)));
        values.add(highest.format(DateTimeFormatter.ofPattern("HH:mm")));
        values.add(t.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        JsonObject lineInfo = new JsonObject();
        lineInfo.add("values", values);
        JsonObject answer = Json.legacy();
        answer.add("lineInfo", lineInfo);
        return answer;
    }

    /** a site's company, its distribution rooms, transformers and their capacity; its transformers as stations */
    public static JsonObject queryCompanyInfo(Req req) {
        req.signedIn();
        JsonObject site = req.data.one("sites", "SITE_ID", req.get("siteId"));
        if (site == null) {
            JsonObject answer = Json.legacy();
            answer.addProperty("result", 0);
            answer.addProperty("remark", "没有此企业信息");
            return answer;
        }
        String siteId = Data.text(site, "SITE_ID");
        List<JsonObject> rooms = req.data.where("subs", "SITE_ID", siteId);
        List<JsonObject> transformers = req.data.where("transformers", "SITE_ID", siteId);
        List<String> stations = new ArrayList<>();
        int capacity = 0;
        for (JsonObject transformer : transformers) {
            capacity += transformer.get("CAPACITY").getAsInt();
            stations.add(Data.text(req.data.one("subs", "SUB_NO", Data.text(transformer, "SUB_NO")), "SUB_NAME") + " "
                    + Data.text(transformer, "TRANS_NAME") + " " + transformer.get("CAPACITY").getAsInt() + "kVA");
        }
        JsonObject info = new JsonObject();
        info.addProperty("companyName", Data.text(req.data.one("companies", "CP_ID", Data.text(site, "CP_ID")), "CP_NAME"));
        info.addProperty("firstInfo", "站点：" + Data.text(site, "SITE_NAME"));
        info.addProperty("secondInfo", "配电房：" + rooms.size() + "座");
        info.addProperty("thirdInfo", "变压器：" + transformers.size() + "台");
        info.addProperty("fourthInfo", "总容量：" + capacity + "kVA");
        info.addProperty("stations", String.join("；", stations));
        JsonObject answer = Json.legacy();
        answer.add("companyInfo", info);
        return answer;
    }

    /** renames the signed-in user's company (companyId, companyName) */
    public static JsonObject updateCompanyName(Req req) {
        String companyId = Data.text(req.signedIn(), "CP_ID");
        String name = req.get("companyName", "").trim();
        if (!companyId.equals(req.get("companyId"))) {
            throw new Json.Refusal("只能修改本企业的名称");
        }
        if (name.isEmpty()) {
            throw new Json.Refusal("企业名称不能为空");
        }
        req.data.one("companies", "CP_ID", companyId).addProperty("CP_NAME", name);
        JsonObject answer = Json.legacy();
        answer.addProperty("remark", "企业名称已保存");
        return answer;
    }

    /** the user's company's aggregator with the serial number (spaces aside), with its lines' channels and meters */
    public static JsonObject getSerialInfo(Req req) {
        JsonObject aggregator = aggregator(req, req.get("serialNo", ""));
        StringBuilder channels = new StringBuilder(), meters = new StringBuilder();
        for (JsonObject line : req.data.where("lines", "SERIAL_NO", Data.text(aggregator, "SERIAL_NO"))) {
            channels.append(channels.length() == 0 ? "" : ",").append(Data.text(line, "CHANNEL"));
            meters.append(meters.length() == 0 ? "" : "、")
                    .append(Data.text(req.data.one("meters", "METER_ID", Data.text(line, "METER_ID")), "METER_NAME"));
        }
        String serialNo = Data.text(aggregator, "SERIAL_NO");
        JsonObject info = new JsonObject();
        info.addProperty("serialNo", serialNo.substring(0, 4) + " " + serialNo.substring(4, 8) + " " + serialNo.substring(8));
        info.addProperty("name", Data.text(aggregator, "NAME"));
        info.addProperty("companyName", Data.text(req.data.one("companies", "CP_ID", Data.text(aggregator, "CP_ID")), "CP_NAME"));
        info.addProperty("subName", Data.text(req.data.one("subs", "SUB_NO", Data.text(aggregator, "SUB_NO")), "SUB_NAME"));
        info.addProperty("location", Data.text(aggregator, "LOCATION"));
        info.addProperty("channels", channels.toString());
        info.addProperty("meters", meters.toString());
        info.addProperty("state", Data.text(aggregator, "STATE"));
        info.addProperty("lastTime", Data.text(aggregator, "LAST_TIME"));
        info.addProperty("installDate", Data.text(aggregator, "INSTALL_DATE"));
        JsonObject answer = Json.legacy();
        answer.add("serialInfo", info);
        return answer;
    }

    /** the aggregator with serialNo, and its lines, take newSerialNo (twelve digits, not in use) */
    public static JsonObject changeSerialNo(Req req) {
        JsonObject aggregator = aggregator(req, req.get("serialNo", ""));
        String newSerialNo = req.get("newSerialNo", "").replace(" ", "");
        if (!newSerialNo.matches("\\d{12}")) {
            throw new Json.Refusal("新序列号格式不正确！");
        }
        if (req.data.one("aggregators", "SERIAL_NO", newSerialNo) != null) {
            throw new Json.Refusal("该序列号已被使用！");
        }
        for (JsonObject line : req.data.where("lines", "SERIAL_NO", Data.text(aggregator, "SERIAL_NO"))) {
            line.addProperty("SERIAL_NO", newSerialNo);
        }
        aggregator.addProperty("SERIAL_NO", newSerialNo);
        return Json.legacy();
    }

    /** the signed-in user's company's aggregator with the serial number, spaces aside */
    private static JsonObject aggregator(Req req, String serialNo) {
        JsonObject aggregator = req.data.one("aggregators", "SERIAL_NO", serialNo.replace(" ", ""));
        if (aggregator == null || !Data.text(aggregator, "CP_ID").equals(Data.text(req.signedIn(), "CP_ID"))) {
            throw new Json.Refusal("没有查到该设备！");
        }
        return aggregator;
    }
}
