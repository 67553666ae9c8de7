/*
 * Checks the energy, fee, load and line screens against values the test computes itself from the
 * meter readings Readings gives. Readings.clock is fixed before each test and reset after, so the
 * screens' data and the test agree on the time; a test that needs another moment calls at again.
 * Each test signs in and opens a screen. It works out the expected band energy or load from
 * Readings for the company's meters. It then compares that with the shown text, a bar width or the
 * curve's points.
 */
package com.ixsarix.android.elec.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ixsarix.android.elec.client.AppTest;
import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.api.Host;

import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Readings;

/** The legacy screens of energy, fees, load and line values, on the stand-in's readings at 20:00. */
public class ElecFiguresTest extends AppTest {
    /**
     * Fixed moment at 20:00, so TODAY, its midnight, starts a day 20 hours long up to now.
     */
    private static final LocalDateTime NOW = LocalDateTime.of(2026, 12, 10, 20, 0);
    private static final LocalDateTime TODAY = NOW.toLocalDate().atStartOfDay();

    @Before
    public void fixTheClock() {
        at(NOW);
    }

    /**
     * Puts back the system clock so later tests read live time.
     */
    @After
    public void freeTheClock() {
        Readings.clock = Clock.systemDefaultZone();
    }

    /**
     * Sets the shared clock Readings uses to the given local time in the default zone.
     */
    private static void at(LocalDateTime now) {
        Readings.clock = Clock.fixed(now.atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());
    }

    /**
     * Meters of one company, by company id, from the server data; every expected value starts from
     * these.
     */
    private List<JsonObject> meters(String company) {
        return Readings.meters(server.data, company);
    }

    private static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /**
     * The chart view is the first child of the container with the given id, and its values array
     * holds the plotted points.
     */
    private static double[] curve(LoadDetailActivity page, int id) {
        return ((CurveChartDrawer.CurveView) ((ViewGroup) page.findViewById(id)).getChildAt(0)).values;
    }

    /**
     * Formats as the screens do: two decimals and the unit below 10000, and from 10000 up in units
     * of ten thousand, so 12345 kWh becomes 1.23万kWh.
     */
    private static String amount(double value, String unit) {
        return value >= 10000 ? String.format("%.2f万%s", value / 10000, unit) : String.format("%.2f%s", value, unit);
    }

    @Test
    public void contrastComparesTodayWithYesterdayThenThisMonthWithLast() throws Exception {
        legacySignIn("zhangsan", "123456");
        ElecContrastActivity page = open(ElecContrastActivity.class);
        // energy returns the bands by index: 0 tip, 1 peak, 2 valley and 3 the total, matching the
        // ids each is compared with.
        double[] today = Readings.energy(meters("1"), TODAY, NOW);
        double[] yesterday = Readings.energy(meters("1"), TODAY.minusDays(1), TODAY);
        assertEquals(String.format("%.2fkWh", today[1]), text(page, R.id.tv_peakPowerFrist));
        assertEquals(String.format("%.2fkWh", yesterday[0]), text(page, R.id.tv_tipPowerSecond));
        int width = page.findViewById(R.id.pb_peakPowerSecond).getLayoutParams().width;
        // The bar width is the peak band's share of the three bands scaled to 200, within 1; for
        // example, 30 of 120 kWh gives 50.
        assertEquals(200 * yesterday[1] / (yesterday[0] + yesterday[1] + yesterday[2]), width, 1);

        // rl_type opens the period choice, and rl_month switches to this month against last month,
        // which runs from the first of last month to the first of this one.
        click(page, R.id.rl_type);
        click(page, R.id.rl_month);
        LocalDateTime first = TODAY.withDayOfMonth(1);
        assertEquals("上月", text(page, R.id.tv_titleSecond));
        assertEquals(String.format("%.2fkWh", Readings.energy(meters("1"), first.minusMonths(1), first)[2]),
                text(page, R.id.tv_valleyPowerSecond));
    }

    @Test
    public void contrastWithoutReadingsSaysThereIsNoData() throws Exception {
        // Moves the clock to an earlier moment where, as the checks show, the second account's
        // company has no readings, so the no-data panel replaces the content.
        at(LocalDateTime.of(2025, 8, 20, 12, 0));
        legacySignIn("lisi", "654321");
        ElecContrastActivity page = open(ElecContrastActivity.class);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_noData).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.sv_elecContent).getVisibility());
    }

    @Test
    public void feesShowYesterdaysAndThisMonthsEnergyAndFeesByBand() throws Exception {
        legacySignIn("zhangsan", "123456");
        ElecFeeActivity page = open(ElecFeeActivity.class);
        double[] day = Readings.energy(meters("1"), TODAY.minusDays(1), TODAY);
        double[] month = Readings.energy(meters("1"), TODAY.withDayOfMonth(1), NOW);
        assertEquals(amount(day[3], "kWh"), text(page, R.id.tv_totalElecDay));
        // A band's fee is its energy times a fixed price, 1.35 for the tip band and 0.38 for the
        // valley band.
        assertEquals(amount(day[0] * 1.35, "元"), text(page, R.id.tv_topElecBillDay));
        assertEquals(amount(month[1], "kWh"), text(page, R.id.tv_peakElecMonth));
        assertEquals(amount(month[2] * 0.38, "元"), text(page, R.id.tv_lowElecBillMonth));
        assertTrue(Host.texts(page).contains(String.format("尖电量（单位：KWh）：%.2f", day[0])));
    }

    @Test
    public void loadCurveShowsTheCompanysLoadSoFarToday() throws Exception {
        legacySignIn("lisi", "654321");
        ElecLoadActivity page = open(ElecLoadActivity.class);
        double[] values = ((CurveChartDrawer.CurveView) ((ViewGroup) page.findViewById(R.id.curveChart)).getChildAt(0)).values;
        // One point per 15 minutes from midnight to 20:00 inclusive gives 20 × 4 + 1 = 81 points,
        // and the last one is the load now.
        assertEquals(81, values.length);
        assertEquals(Readings.load(meters("2"), NOW), values[80], 0.001);
        assertEquals(View.GONE, page.findViewById(R.id.ll_load_no).getVisibility());
    }

    @Test
    public void loadDetailListsTodaysHighestAndLowestHours() throws Exception {
        legacySignIn("lisi", "654321");
        ElecLoadDetailActivity page = open(ElecLoadDetailActivity.class);
        // Averages the four quarter-hour loads of each full hour before 20:00. The strict
        // comparisons keep the earlier hour when two averages tie.
        int highest = 0, lowest = 0;
        double[] average = new double[20];
        for (int hour = 0; hour < 20; hour++) {
            for (int step = 0; step < 4; step++) {
                average[hour] += Readings.load(meters("2"), TODAY.plusHours(hour).plusMinutes(15 * step)) / 4;
            }
            highest = average[hour] > average[highest] ? hour : highest;
            lowest = average[hour] < average[lowest] ? hour : lowest;
        }
        ListView high = (ListView) page.findViewById(R.id.lv_charge_high);
        ListView low = (ListView) page.findViewById(R.id.lv_charge_low);
        assertEquals(3, high.getCount());
        assertEquals(3, low.getCount());
        // Each list holds 3 hours with the extreme one first, labelled as a range such as
        // 07:00-08:00 for hour 7.
        assertEquals(String.format("%02d:00-%02d:00", highest, highest + 1), ((Map<?, ?>) high.getItemAtPosition(0)).get("time"));
        assertEquals(String.format("%02d:00-%02d:00", lowest, lowest + 1), ((Map<?, ?>) low.getItemAtPosition(0)).get("time"));
        assertTrue(Host.texts(page).contains(String.format("%.2fkW", average[highest])));
    }

    @Test
    public void deviceCurveShowsItsMeterAndRefusesAnotherCompanys() throws Exception {
        legacySignIn("zhangsan", "123456");
        LoadDetailActivity page = open(intent(LoadDetailActivity.class).putExtra("eqNo", "1002")
                .putExtra("eqType", "1").putExtra("eqSortNo", "2"), LoadDetailActivity.class);
        assertEquals("2#变压器总进线", text(page, R.id.tv_eq_name));
        double[] values = curve(page, R.id.curveChart);
        // The curve ends at meter 1002's load now; meter 2001 is refused with a toast for the
        // first account.
        assertEquals(Readings.load(server.data.one("meters", "METER_ID", "1002"), NOW), values[values.length - 1], 0.001);

        open(intent(LoadDetailActivity.class).putExtra("eqNo", "2001"), LoadDetailActivity.class);
        assertEquals("没有此设备", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lineInfoShowsTheChannelsLatestReadingAndTodaysEnergy() throws Exception {
        legacySignIn("zhangsan", "123456");
        LineInfoActivity page = open(intent(LineInfoActivity.class).putExtra("serialNo", "201612000101")
                .putExtra("chanel", "2"), LineInfoActivity.class);
        JsonObject meter = server.data.one("meters", "METER_ID", "1002");
        // The serial number is shown in groups of 4 digits, followed by the channel.
        assertEquals("2016 1200 0101 | 2", text(page, R.id.line_info_no));
        assertEquals(String.format("有功功率(kW)：%.2f", Readings.load(meter, NOW)), text(page, R.id.line_view7));
        // Today's energy is taken up to 15 minutes past now, the range the screen's figure is
        // compared against.
        assertEquals(String.format("今日总电量(kWh)：%.2f", Readings.energy(meter, TODAY, NOW.plusMinutes(15))[3]),
                text(page, R.id.line_view14));
        assertEquals("抄表时间：2026-12-10 20:00", text(page, R.id.line_view23));
    }

    @Test
    public void anUnknownChannelShowsNoValuesAndSaysSo() throws Exception {
        legacySignIn("zhangsan", "123456");
        LineInfoActivity page = open(intent(LineInfoActivity.class).putExtra("serialNo", "201612000101")
                .putExtra("chanel", "9"), LineInfoActivity.class);
        // With channel 9 the labels stay without values, and the not-found toast appears.
        assertEquals("A相电压(V)：", text(page, R.id.line_view1));
        assertEquals("没有查到相关数据！", ShadowToast.getTextOfLatestToast());
    }
}
