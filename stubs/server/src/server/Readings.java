package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.List;

/**
 * The readings model: every reading of a meter is derived, the same each time it is asked, from the
 * meter's row in data.json ("meters"):
 * <ul>
 * <li>LOAD: a typical day's load in kW, one value per hour 0..23 (linear between the hours);</li>
 * <li>WEEK: factors for Monday..Sunday, MONTH: factors for January..December;</li>
 * <li>PF: the power factor, VOLTAGE: the line voltage in V;</li>
 * <li>SINCE: the first day (yyyy-MM-dd) with readings.</li>
 * </ul>
 * A reading is taken every STEP minutes; its load is LOAD x WEEK x MONTH with a deviation of up to
 * 5 % that depends only on the meter and the time. There is none before SINCE or after now (clock).
 * Energy is the sum of the readings' loads over their STEP, split into tariff bands: tip 19-21 h,
 * valley 22-8 h, peak the rest; reactive energy follows from the power factor.
 */
public final class Readings {
    /** minutes between two readings */
    public static final int STEP = 15;
    /** the server's now; tests may fix it */
    public static Clock clock = Clock.systemDefaultZone();

    private Readings() {
    }

    public static LocalDateTime now() {
        return LocalDateTime.now(clock);
    }

    /** the load in kW of the meter's reading at t (its STEP slot), or null when there is none */
    public static Double load(JsonObject meter, LocalDateTime t) {
        t = t.truncatedTo(ChronoUnit.MINUTES).withMinute(t.getMinute() / STEP * STEP);
        if (t.toLocalDate().isBefore(since(meter)) || t.isAfter(now())) {
            return null;
        }
        JsonArray day = meter.getAsJsonArray("LOAD");
        int hour = t.getHour();
        double within = t.getMinute() / 60.0;
        double base = day.get(hour).getAsDouble() * (1 - within) + day.get((hour + 1) % 24).getAsDouble() * within;
        double factor = meter.getAsJsonArray("WEEK").get(t.getDayOfWeek().getValue() - 1).getAsDouble()
                * meter.getAsJsonArray("MONTH").get(t.getMonthValue() - 1).getAsDouble();
        return round(base * factor * (1 + 0.05 * deviation(meter, t, 0)));
    }

    /** the power factor of the meter's reading at t (within 0.03 of PF) */
    public static double powerFactor(JsonObject meter, LocalDateTime t) {
        return round(Math.min(1, meter.get("PF").getAsDouble() + 0.03 * deviation(meter, t, 1)));
    }

    /** the voltage in V of phase 0..2 (A, B, C) at t: within 2 % of the line voltage's phase value */
    public static double voltage(JsonObject meter, LocalDateTime t, int phase) {
        return round(meter.get("VOLTAGE").getAsDouble() / Math.sqrt(3) * (1 + 0.02 * deviation(meter, t, 2 + phase)));
    }

    /** the current in A of phase 0..2 at t, from the load, the phase voltage and the power factor; null when no reading */
    public static Double current(JsonObject meter, LocalDateTime t, int phase) {
        Double load = load(meter, t);
        return load == null ? null : round(load * 1000 / 3 / voltage(meter, t, phase) / powerFactor(meter, t));
    }

    /** the active power in kW of phase 0..2 at t, from its voltage, current and power factor; null when no reading */
    public static Double phasePower(JsonObject meter, LocalDateTime t, int phase) {
        Double current = current(meter, t, phase);
        return current == null ? null : round(voltage(meter, t, phase) * current * powerFactor(meter, t) / 1000);
    }

    /** the reactive power in kvar at t, from the load and the power factor; null when no reading */
    public static Double reactivePower(JsonObject meter, LocalDateTime t) {
        Double load = load(meter, t);
        double pf = powerFactor(meter, t);
        return load == null ? null : round(load * Math.sqrt(1 - pf * pf) / pf);
    }

    /** energy in kWh over [from, to): tip, peak, valley, total, and reactive (kvarh); null when no reading */
    public static double[] energy(JsonObject meter, LocalDateTime from, LocalDateTime to) {
        double[] e = null;
        for (LocalDateTime t = from; t.isBefore(to); t = t.plusMinutes(STEP)) {
            Double load = load(meter, t);
            if (load != null) {
                e = e == null ? new double[5] : e;
                double kwh = load * STEP / 60;
                int hour = t.getHour();
                e[hour >= 19 && hour < 21 ? 0 : hour >= 22 || hour < 8 ? 2 : 1] += kwh;
                e[3] += kwh;
                double pf = powerFactor(meter, t);
                e[4] += kwh * Math.sqrt(1 - pf * pf) / pf;
            }
        }
        for (int i = 0; e != null && i < e.length; i++) {
            e[i] = round(e[i]);
        }
        return e;
    }

    /** the sum of the meters' loads at t, or null when none has a reading */
    public static Double load(List<JsonObject> meters, LocalDateTime t) {
        Double sum = null;
        for (JsonObject meter : meters) {
            Double load = load(meter, t);
            if (load != null) {
                sum = round((sum == null ? 0 : sum) + load);
            }
        }
        return sum;
    }

    /** the meters' summed apparent power in kVA at t (each load over its power factor), or null when none has a reading */
    public static Double apparentPower(List<JsonObject> meters, LocalDateTime t) {
        Double sum = null;
        for (JsonObject meter : meters) {
            Double load = load(meter, t);
            if (load != null) {
                sum = round((sum == null ? 0 : sum) + load / powerFactor(meter, t));
            }
        }
        return sum;
    }

    /**
     * The power factor of the meters' summed readings at t, from their active and reactive power: of
     * phase 0..2 (A, B, C: each meter's within 0.03 of its own) or of all three (-1); null when none
     * has a reading.
     */
    public static Double powerFactor(List<JsonObject> meters, LocalDateTime t, int phase) {
        double p = 0, q = 0;
        for (JsonObject meter : meters) {
            Double load = load(meter, t);
            if (load != null) {
                double pf = phase < 0 ? powerFactor(meter, t) : Math.min(1, powerFactor(meter, t) + 0.03 * deviation(meter, t, 10 + phase));
                p += load;
                q += load * Math.sqrt(1 - pf * pf) / pf;
            }
        }
        return p == 0 ? null : round(p / Math.hypot(p, q));
    }

    /** the sum of the meters' energies over [from, to) (see energy), or null when none has a reading */
    public static double[] energy(List<JsonObject> meters, LocalDateTime from, LocalDateTime to) {
        double[] sum = null;
        for (JsonObject meter : meters) {
            double[] e = energy(meter, from, to);
            for (int i = 0; e != null && i < e.length; i++) {
                sum = sum == null ? new double[e.length] : sum;
                sum[i] = round(sum[i] + e[i]);
            }
        }
        return sum;
    }

    /** one Power row per day of [from, to) with readings: REPORT_DATE, TIP/PEAK/VALLEY/TOTAL_POWER, TOTAL_Q */
    public static JsonArray dailyPower(List<JsonObject> meters, LocalDate from, LocalDate to) {
        JsonArray rows = new JsonArray();
        for (LocalDate day = from; day.isBefore(to); day = day.plusDays(1)) {
            double[] e = energy(meters, day.atStartOfDay(), day.plusDays(1).atStartOfDay());
            if (e != null) {
                rows.add(power(day.toString(), e));
            }
        }
        return rows;
    }

    /** a Power row from Readings.energy's figures */
    public static JsonObject power(String reportDate, double[] e) {
        JsonObject row = new JsonObject();
        row.addProperty("REPORT_DATE", reportDate);
        row.addProperty("TIP_POWER", e[0]);
        row.addProperty("PEAK_POWER", e[1]);
        row.addProperty("VALLEY_POWER", e[2]);
        row.addProperty("TOTAL_POWER", e[3]);
        row.addProperty("TOTAL_Q", e[4]);
        return row;
    }

    /** one Power row per month of [from, to) with readings, REPORT_DATE yyyy-MM (see dailyPower) */
    public static JsonArray monthlyPower(List<JsonObject> meters, YearMonth from, YearMonth to) {
        JsonArray rows = new JsonArray();
        for (YearMonth month = from; month.isBefore(to); month = month.plusMonths(1)) {
            double[] e = energy(meters, month.atDay(1).atStartOfDay(), month.plusMonths(1).atDay(1).atStartOfDay());
            if (e != null) {
                rows.add(power(month.toString(), e));
            }
        }
        return rows;
    }

    /** the largest and smallest of the meters' summed load over [from, to), when, and its mean */
    public static final class LoadStats {
        public Double max, min;
        public LocalDateTime maxAt, minAt;
        double sum;
        int count;

        public Double average() {
            return count == 0 ? null : round(sum / count);
        }

        public void add(LocalDateTime t, double load) {
            if (max == null || load > max) {
                max = load;
                maxAt = t;
            }
            if (min == null || load < min) {
                min = load;
                minAt = t;
            }
            sum += load;
            count++;
        }
    }

    public static LoadStats loadStats(List<JsonObject> meters, LocalDateTime from, LocalDateTime to) {
        LoadStats stats = new LoadStats();
        for (LocalDateTime t = from; t.isBefore(to); t = t.plusMinutes(STEP)) {
            Double load = load(meters, t);
            if (load != null) {
                stats.add(t, load);
            }
        }
        return stats;
    }

    /** the temperature in °C of phase 0..3 (A, B, C, N) at t: warmer as the load nears its daily peak; null when no reading */
    public static Double temperature(JsonObject meter, LocalDateTime t, int phase) {
        Double load = load(meter, t);
        return load == null ? null : round(20 + (phase == 3 ? 8 : 25) * Math.pow(load / peak(meter), 2) + 1.5 * deviation(meter, t, 5 + phase));
    }

    /** the residual (leakage) current in mA at t, growing with the load; null when no reading */
    public static Double residualCurrent(JsonObject meter, LocalDateTime t) {
        Double load = load(meter, t);
        return load == null ? null : round(20 + 15 * load / peak(meter) + 5 * deviation(meter, t, 9));
    }

    private static double peak(JsonObject meter) {
        double peak = 0;
        for (int hour = 0; hour < 24; hour++) {
            peak = Math.max(peak, meter.getAsJsonArray("LOAD").get(hour).getAsDouble());
        }
        return peak;
    }

    /** the first day of the meter's readings */
    public static LocalDate since(JsonObject meter) {
        return LocalDate.parse(Data.text(meter, "SINCE"));
    }

    /** the meters of a company */
    public static List<JsonObject> meters(Data data, String cpId) {
        return data.where("meters", "CP_ID", cpId);
    }

    /** a number in [-1, 1) that depends only on the meter, the time and the kind of value (SplitMix64) */
    private static double deviation(JsonObject meter, LocalDateTime t, int kind) {
        long z = Data.text(meter, "METER_ID").hashCode() * 1_000_003L + t.toEpochSecond(ZoneOffset.UTC) / 60 * 8 + kind;
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        return ((z ^ (z >>> 31)) >>> 11) * 0x1.0p-53 * 2 - 1;
    }

    static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }
}
