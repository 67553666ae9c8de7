/*
 * Opens the experience screens with a sumCharge array in the intent and checks what they derive
 * from it. It covers the tab host's two tab intents, the day total and switch list on the diagram
 * tab, and the peak, load factor and present load on the chart page. The chart checks depend on
 * the static AppState fields selectedNo and switchFlag. One test changes both and restores them in
 * a finally block, so the other tests see switch 1 with the bus tie open.
 */
package com.ixsarix.android.elec.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixsarix.android.elec.client.AppTest;
import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.api.Host;
import com.ixsarix.android.elec.client.common.AppState;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The interactive experience: its tabs, the load curve page and the diagram page. */
public class ExperiencePagesTest extends AppTest {

    /**
     * Attaches the curve as the sumCharge double-array extra that the chart and experience pages
     * are opened with.
     */
    private static Intent withCurve(Class<?> type, double[] sumCharge) {
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("sumCharge", sumCharge);
    }

    /** a day whose first hour is the peak: 200 then 100 an hour */
    private static double[] curve() {
        double[] values = new double[24];
        Arrays.fill(values, 100);
        values[0] = 200;
        return values;
    }

    @Test
    public void experienceShowsTheDiagramWithTheDayTotalAndTheSwitchList() {
        ExperienceActivity page = open(withCurve(ExperienceActivity.class, new double[] {12.5, 30, 7.5}), ExperienceActivity.class);
        Intent diagram = shadowOf(shadowOf(page.getTabHost()).getSpecByTag("主接线图")).getContentAsIntent();
        Intent list = shadowOf(shadowOf(page.getTabHost()).getSpecByTag("列表形式")).getContentAsIntent();
        assertEquals(UserExperienceActivity.class.getName(), diagram.getComponent().getClassName());
        assertEquals(UserExperienceDetailInfoActivity.class.getName(), list.getComponent().getClassName());

        UserExperienceActivity shown = open(diagram, UserExperienceActivity.class);
        // 12.5 + 30 + 7.5 = 50, shown with two decimals.
        assertEquals("用电总量：50.00kWh", text(shown, R.id.sumChargeText));
        UserExperienceDetailInfoActivity switches = open(list, UserExperienceDetailInfoActivity.class);
        assertEquals(8, ((ListView) switches.findViewById(R.id.switchList)).getCount());
        String rows = Host.texts(switches);
        assertTrue(rows, rows.contains("switchName: 出线B1-1\nswitchState: 合闸\nswitchLoad: 40.2kW"));

        click(page, R.id.buy_return);
        assertTrue(page.isFinishing());
    }

    @Test
    public void chargeChartShowsThePeakLoadFactorAndPresentLoadOfItsCurve() {
        ChargeChartActivity page = open(withCurve(ChargeChartActivity.class, curve()), ChargeChartActivity.class);
        // first transformer's switch 1, bus tie open: the curve is taken at 0.525
        int hours = new Date().getHours() + 1;
        // The average covers hour 0 through the current hour. The first hour scaled is 200 × 0.525
        // = 105 and each later one is 100 × 0.525 = 52.5. At 10 o'clock hours is 11, giving (105 +
        // 525) / 11 ≈ 57.27 and a factor of 57.27 / 105 ≈ 0.55.
        double average = (105 + 52.5 * (hours - 1)) / hours;
        // The peak sits in the first hour, so the time part always ends in hour 0; only the month
        // and day vary with the run date.
        assertTrue(text(page, R.id.maxChargeText), text(page, R.id.maxChargeText).matches("105\\.0kW\\(\\d+月\\d+日0时\\)"));
        assertTrue(text(page, R.id.chargeFactorText).startsWith(new DecimalFormat("0.00").format(average / 105) + "("));
        assertEquals("86.4kW", text(page, R.id.chargeNowText));
        // The chart container must hold exactly one child view.
        assertEquals(1, ((LinearLayout) page.findViewById(R.id.curveChart)).getChildCount());
        click(page, R.id.scan_back_left);
        assertTrue(page.isFinishing());
    }

    @Test
    public void theScaleFollowsTheSelectedSwitchAndTheBusTie() {
        // selectedNo and switchFlag are static, so they are reset in finally; otherwise a failed
        // assertion would leave switch 6 or the closed tie for every later test.
        try {
            AppState.selectedNo = 6;
            ChargeChartActivity second = open(withCurve(ChargeChartActivity.class, curve()), ChargeChartActivity.class);
            // Switch 6 turns the same 200 peak into 95.0, a scale of 0.475 instead of 0.525.
            assertTrue(text(second, R.id.maxChargeText).startsWith("95.0kW("));
            assertEquals("42.7kW", text(second, R.id.chargeNowText));

            AppState.selectedNo = 1;
            // With the bus tie closed, switch 1 gets the same 95.0 peak as switch 6 rather than
            // 105.0.
            AppState.switchFlag = true;
            ChargeChartActivity tied = open(withCurve(ChargeChartActivity.class, curve()), ChargeChartActivity.class);
            assertTrue(text(tied, R.id.maxChargeText).startsWith("95.0kW("));
        } finally {
            AppState.selectedNo = 1;
            AppState.switchFlag = false;
        }
    }

    @Test
    public void diagramPageGoesBack() {
        // The diagram page needs no curve extra.
        ElecDiagramActivity page = open(ElecDiagramActivity.class);
        click(page, R.id.Button_1);
        assertTrue(page.isFinishing());
    }
}
