/*
 * Checks the demo running status screen against figures the test works out itself from
 * ElecCalculator.hourlyPowers and the device clock. The first test checks the day view, then the
 * month view after tapping day_bill, and the extra passed on by elebill. The second test runs the
 * screen through stop and restart and needs the figures and the bar chart drawn again after they
 * were cleared.
 */
package com.ixsarix.android.elec.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import com.ixsarix.android.elec.client.AppTest;
import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ElecCalculator;

import java.text.DecimalFormat;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The demo running status: its figures as its code computes them from ElecCalculator's day. */
public class RunningStatusActivityTest extends AppTest {

    @Test
    public void theDayAndTheMonthAreComputedFromTheHourlyEnergy() {
        RunningStatusActivity status = open(RunningStatusActivity.class);
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        // Uses the entry for the previous hour, clamped to index 0 in the first hour; at 14:xx the
        // day's energy is 14 times hourlyPowers[13].
        double hourly = ElecCalculator.hourlyPowers[Math.max(hour - 1, 0)];
        DecimalFormat format = new DecimalFormat("0.00");
        assertEquals("当日", text(status, R.id.dayMonth));
        assertEquals(format.format(hour * hourly) + "kWh", text(status, R.id.electricityTwo));
        // The bill is energy times 0.6 times 1.108 at two decimals: 10.00 kWh gives 6.65 元.
        assertEquals(format.format(hour * hourly * 0.6 * 1.108) + "元", text(status, R.id.electricityBillFour));
        assertEquals("0.95元/kWh", text(status, R.id.averagePrice));

        click(status, R.id.day_bill);
        assertEquals("当月", text(status, R.id.dayMonth));
        // The month counts only completed days at 24 hours each, so on the 1st it shows 0.00 kWh
        // and on the 11th 240 times hourly.
        assertEquals(format.format((now.get(Calendar.DAY_OF_MONTH) - 1) * 24 * hourly) + "kWh", text(status, R.id.electricityTwo));
        click(status, R.id.elebill);
        assertEquals("当月", nextStarted(status).getStringExtra("dayMonth"));
    }

    @Test
    public void comingBackToTheScreenBringsItsFiguresUpToDateAgain() {
        // setup() brings the screen to resumed; after pause and stop, the text and chart are
        // blanked so that only a redraw on restart and resume can refill them.
        ActivityController<RunningStatusActivity> screen = Robolectric.buildActivity(RunningStatusActivity.class).setup();
        settle();
        screen.pause().stop();
        RunningStatusActivity status = screen.get();
        type(status, R.id.electricityTwo, "");
        ((LinearLayout) status.findViewById(R.id.barChart)).removeAllViews();
        screen.restart().resume();
        settle();
        assertTrue(text(status, R.id.electricityTwo).endsWith("kWh"));
        assertEquals(1, ((LinearLayout) status.findViewById(R.id.barChart)).getChildCount());
    }
}
