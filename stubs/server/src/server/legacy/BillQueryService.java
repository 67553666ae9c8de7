package server.legacy;

import com.google.gson.JsonObject;

import java.time.LocalDateTime;

import server.Data;
import server.Json;
import server.Readings;
import server.Req;

/** Legacy calls of net.BillQueryService: the company's energy and fees by band, at the tariffs' prices. */
public final class BillQueryService {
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
}
