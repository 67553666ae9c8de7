/*
 * Exercises the bill list, the running status screen and the tip/peak/valley pie screen against
 * readings the test server derives from Readings.now(). Expected totals are computed with the same
 * Readings helpers the server uses, so the assertions follow the clock rather than fixed numbers.
 */
package com.ixsarix.android.elec.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarix.android.elec.client.AppTest;
import com.ixsarix.android.elec.client.R;

import java.time.LocalDateTime;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Readings;

/** The meters' bills, the company's running status and its tip, peak and valley pies. */
public class BillScreensTest extends AppTest {

    /**
     * Builds a bare explicit intent for a screen, so each test can add only the extras it needs.
     */
    private static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    @Test
    public void theBillsOfYesterdayAreListedByMeterAndFilteredByName() throws Exception {
        legacySignIn("zhangsan", "123456");
        ElectricityBillCompanyActivity bills = open(intent(ElectricityBillCompanyActivity.class).putExtra("dayMonth", "昨日"),
                ElectricityBillCompanyActivity.class);
        // Yesterday's bills give three rows, one per meter of company 1.
        assertEquals(3, bills.dataList.size());
        Map<?, ?> first = (Map<?, ?>) bills.dataList.get(0);
        assertEquals("1#变压器总进线", first.get("warnOne"));
        assertEquals("昨日总电量", first.get("warnFive"));
        // The date column is the day before Readings.now(), so the test passes on any run date.
        assertEquals(Readings.now().toLocalDate().minusDays(1).toString(), first.get("warnTwo"));

        // A meterName extra keeps only the meters whose name contains it: two of the three contain
        // the filter word.
        bills = open(intent(ElectricityBillCompanyActivity.class).putExtra("meterName", "变压器"), ElectricityBillCompanyActivity.class);
        assertEquals(2, bills.dataList.size());
        assertEquals("当月电费", ((Map<?, ?>) bills.dataList.get(1)).get("warnSix"));

        bills = open(intent(ElectricityBillCompanyActivity.class).putExtra("meterName", "空调"), ElectricityBillCompanyActivity.class);
        // A name that matches no meter shows the no-result layout instead of rows.
        assertEquals(View.VISIBLE, bills.findViewById(R.id.noResultlayout).getVisibility());
    }

    @Test
    public void theRunningStatusShowsYesterdayOrThisMonthAndItsPies() throws Exception {
        legacySignIn("zhangsan", "123456");
        RunningStatusCompanyActivity status = open(RunningStatusCompanyActivity.class);
        LocalDateTime today = Readings.now().toLocalDate().atStartOfDay();
        // Energy over the whole of yesterday, from midnight to midnight, for company 1's meters;
        // the screen shows array positions 3 and 0, formatted to two decimals with a kWh suffix.
        double[] yesterday = Readings.energy(Readings.meters(server.data, "1"), today.minusDays(1), today);
        assertEquals("昨日", text(status, R.id.dayMonth));
        assertEquals(String.format("%.2fkWh", yesterday[3]), text(status, R.id.electricityTwo));
        assertEquals(String.format("%.2fkWh", yesterday[0]), text(status, R.id.electricityThree));
        // The one-day range yields a 24-entry curve.
        assertEquals(24, status.curveData.length);

        click(status, R.id.day_bill);
        assertEquals("当月", text(status, R.id.dayMonth));
        // After the toggle the curve has one entry per day of the month so far, e.g. 17 entries on
        // the 17th.
        assertEquals(Readings.now().getDayOfMonth(), status.curveData.length);
        click(status, R.id.elecScale);
        Intent pies = nextStarted(status);
        // The pie screen receives the peak value the status screen shows, parsed back from its
        // "kWh" text.
        assertEquals(Double.parseDouble(text(status, R.id.electricityFour).replace("kWh", "")), pies.getDoubleExtra("peakElectricity", 0), 0.001);

        ElectricityScalePieActivity pie = open(pies, ElectricityScalePieActivity.class);
        LinearLayout fees = (LinearLayout) pie.findViewById(R.id.feeChart);
        assertEquals("尖峰谷电费圆饼图", ((TextView) fees.getChildAt(0)).getText().toString());
        assertTrue(((TextView) fees.getChildAt(2)).getText().toString().startsWith("尖电费（单位：元）："));
    }

    @Test
    public void aCompanyWithoutReadingsHasNoBillAndPiesWithoutFeesShowOnlyTheEnergy() throws Exception {
        legacySignIn("zhangsan", "123456");
        // Moving every meter to company "3" leaves the signed-in company 1 with no readings, so
        // the status screen can only toast that there is no data.
        server.data.table("meters").getAsJsonArray().iterator().forEachRemaining(meter -> meter.getAsJsonObject().addProperty("CP_ID", "3"));
        open(RunningStatusCompanyActivity.class);
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());

        ElectricityScalePieActivity pie = open(intent(ElectricityScalePieActivity.class).putExtra("topElectricity", 12.5)
                .putExtra("peakElectricity", 40.0).putExtra("lowElectricity", 30.0), ElectricityScalePieActivity.class);
        // Energy extras alone fill the energy chart with five children, while the fee chart stays
        // empty because no fee extras are given.
        assertEquals(5, ((LinearLayout) pie.findViewById(R.id.elecChart)).getChildCount());
        assertEquals(0, ((LinearLayout) pie.findViewById(R.id.feeChart)).getChildCount());
    }
}
