/*
 * Checks the power history search screen and its date picker. Choosing the month chart makes the
 * time field ask SearchHistoryTimeActivity for a month, and the picker's result is fed back into
 * the page. Submitting then returns result code 600 with the chart type and the time value.
 */
package com.ixsarix.android.elec.client.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.DatePicker;

import com.ixsarix.android.elec.client.AppTest;
import com.ixsarix.android.elec.client.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class PowerHistoryActivityTest extends AppTest {

    @Test
    public void monthChartsTakeThePickedMonthAndReturnIt() {
        PowerHistoryActivity page = open(PowerHistoryActivity.class);
        click(page, R.id.rl_type);
        click(page, R.id.rl_month);
        assertEquals("月图", text(page, R.id.tv_searchTitle));

        click(page, R.id.year);
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals("Month", pick.getStringExtra("selType"));
        // The picker is built from the page's own intent, so it receives the "Month" selType.
        SearchHistoryTimeActivity picker = open(pick, SearchHistoryTimeActivity.class);
        ((DatePicker) picker.findViewById(R.id.datepicker)).updateDate(2026, 10, 20);
        click(picker, R.id.bt);
        ShadowActivity picked = shadowOf(picker);
        // Hands the picker's own result code and intent back to the page, as the system would once
        // the picker finishes.
        shadowOf(page).receiveResult(pick, picked.getResultCode(), picked.getResultIntent());
        // DatePicker months start at 0, so 10 is November and shows as "2026-11"; in month mode
        // the day is dropped.
        assertEquals("2026-11", text(page, R.id.year));

        click(page, R.id.search_submit);
        assertEquals(600, shadowOf(page).getResultCode());
        assertEquals("Month", shadowOf(page).getResultIntent().getStringExtra("timeType"));
        assertEquals("2026-11", shadowOf(page).getResultIntent().getStringExtra("timeValue"));
    }

    @Test
    public void theDayPickerGivesTheDay() {
        SearchHistoryTimeActivity picker = open(new Intent(RuntimeEnvironment.getApplication(), SearchHistoryTimeActivity.class)
                .putExtra("selType", "Day"), SearchHistoryTimeActivity.class);
        ((DatePicker) picker.findViewById(R.id.datepicker)).updateDate(2026, 0, 5);
        click(picker, R.id.bt);
        assertEquals(600, shadowOf(picker).getResultCode());
        // Day mode writes month and day without padding: month 0 becomes 1, giving "2026-1-5".
        assertEquals("2026-1-5", shadowOf(picker).getResultIntent().getStringExtra("timeValue"));
    }
}
