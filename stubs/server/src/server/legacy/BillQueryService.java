package server.legacy;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import server.Data;
import server.Json;
import server.Readings;
import server.Req;

/** Legacy calls of net.BillQueryService and service.BillQueryService: the company's energy and fees by band, at the tariffs' prices. */
public final class BillQueryService {
    private static final String[] FEE_BANDS = {"TIP", "PEAK", "VALLEY"};

    private BillQueryService() {
    }

    /** the company's energy and fees for dateType "Day" (yesterday) or "Month" (this month so far) */
    public static JsonObject queryBill(Req req) {
        LocalDateTime[] period = period(req.get("dateType", ""));
        double[] energy = Readings.energy(ContrastApi.companyMeters(req), period[0], period[1]);
        JsonObject answer = Json.legacy();
        answer.add("electricityBillCompany", energy == null ? null : bill(req.data, energy));
        return answer;
    }

    /** [from, to): yesterday for "Day", else this month until now */
    static LocalDateTime[] period(String dateType) {
        LocalDateTime today = Readings.now().toLocalDate().atStartOfDay();
        return "Day".equals(dateType) ? new LocalDateTime[] {today.minusDays(1), today}
                : new LocalDateTime[] {today.withDayOfMonth(1), Readings.now()};
    }

    /** the figures of Readings.energy (tip, peak, valley, total kWh) with their fees, as shown */
    static JsonObject bill(Data data, double[] energy) {
        double[] fees = new double[3];
        String[] bands = {"TIP", "PEAK", "VALLEY"};
        for (int i = 0; i < 3; i++) {
            fees[i] = energy[i] * data.one("tariffs", "BAND", bands[i]).get("PRICE").getAsDouble();
        }
        double total = fees[0] + fees[1] + fees[2];
        JsonObject bill = new JsonObject();
        bill.addProperty("averagePrice", String.format("%.2f元/kWh", energy[3] == 0 ? 0 : total / energy[3]));
        bill.addProperty("totalElec", amount(energy[3], "kWh"));
        bill.addProperty("totalElecBill", amount(total, "元"));
        bill.addProperty("topElec", amount(energy[0], "kWh"));
        bill.addProperty("topElecBill", amount(fees[0], "元"));
        bill.addProperty("peakElec", amount(energy[1], "kWh"));
        bill.addProperty("peakElecBill", amount(fees[1], "元"));
        bill.addProperty("lowElec", amount(energy[2], "kWh"));
        bill.addProperty("lowElecBill", amount(fees[2], "元"));
        return bill;
    }

    /** 1234.5 kWh as "1234.50kWh", 12345 as "1.23万kWh" */
    static String amount(double value, String unit) {
        return value >= 10000 ? String.format("%.2f万%s", value / 10000, unit) : String.format("%.2f%s", value, unit);
    }

    /** a page of the company's meters whose name holds meterName, each with its energy and fee of dateType's period */
    public static JsonObject getElectricityBillList(Req req) {
        String dateType = req.get("dateType", "");
        LocalDateTime[] period = period(dateType);
        String day = period[0].toLocalDate().toString();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject meter : Readings.meters(req.data, Data.text(req.signedIn(), "CP_ID"))) {
            if (Data.text(meter, "METER_NAME").contains(req.get("meterName", ""))) {
                double[] energy = Readings.energy(meter, period[0], period[1]);
                energy = energy == null ? new double[4] : energy;
                JsonObject row = new JsonObject();
                row.addProperty("warnOne", Data.text(meter, "METER_NAME"));
                row.addProperty("warnTwo", "Day".equals(dateType) ? day : day.substring(0, 7));
                row.addProperty("warnThree", String.format("%.2fkWh", energy[3]));
                row.addProperty("warnFour", String.format("%.2f元", total(fees(req.data, energy))));
                row.addProperty("meterId", Data.text(meter, "METER_ID"));
                rows.add(row);
            }
        }
        int size = req.getInt("pageSize", 10), from = Math.min(rows.size(), (req.getInt("pageIndex", 1) - 1) * size);
        JsonObject answer = Json.legacy();
        answer.addProperty("totalCount", rows.size());
        answer.add("electricityBillList", Json.array(rows.subList(from, Math.min(rows.size(), from + size))));
        return answer;
    }

    /**
     * the company's energy and fees of dateType's period (none without readings), its load curve
     * (Day: kW at each hour of yesterday; Month: kWh of each day so far) and its energy by band
     */
    public static JsonObject query(Req req) {
        String dateType = req.get("dateType", "");
        LocalDateTime[] period = period(dateType);
        List<JsonObject> meters = Readings.meters(req.data, Data.text(req.signedIn(), "CP_ID"));
        double[] energy = Readings.energy(meters, period[0], period[1]);
        JsonObject answer = Json.legacy();
        if (energy == null) {
            return answer;
        }
        double[] fees = fees(req.data, energy);
        JsonObject bill = new JsonObject();
        bill.addProperty("averagePrice", String.format("%.2f元/kWh", energy[3] == 0 ? 0 : total(fees) / energy[3]));
        bill.addProperty("electricityTwo", String.format("%.2fkWh", energy[3]));
        bill.addProperty("electricityBillTwo", String.format("%.2f元", total(fees)));
        String[] names = {"Three", "Four", "Five"};
        JsonArray bands = new JsonArray();
        for (int i = 0; i < 3; i++) {
            bill.addProperty("electricity" + names[i], String.format("%.2fkWh", energy[i]));
            bill.addProperty("electricityBill" + names[i], String.format("%.2f元", fees[i]));
            bands.add(energy[i]);
        }
        JsonArray curve = new JsonArray();
        boolean day = "Day".equals(dateType);
        for (LocalDateTime t = period[0]; t.isBefore(period[1]); t = day ? t.plusHours(1) : t.plusDays(1)) {
            double[] dayEnergy = day ? null : Readings.energy(meters, t, t.plusDays(1));
            Double value = day ? Readings.load(meters, t) : dayEnergy == null ? null : dayEnergy[3];
            curve.add(value == null ? 0 : value);
        }
        answer.add("electricityBillCompany", bill);
        answer.add("loadValues", curve);
        answer.add("bandValues", bands);
        return answer;
    }

    /** the tip, peak and valley energies' fees at the tariffs' prices */
    static double[] fees(Data data, double[] energy) {
        double[] fees = new double[3];
        for (int i = 0; i < 3; i++) {
            fees[i] = energy[i] * data.one("tariffs", "BAND", FEE_BANDS[i]).get("PRICE").getAsDouble();
        }
        return fees;
    }

    private static double total(double[] fees) {
        return fees[0] + fees[1] + fees[2];
    }
}
