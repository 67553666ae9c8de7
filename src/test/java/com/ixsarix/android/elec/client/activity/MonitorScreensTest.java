/*
 * Covers the monitoring screens reached from the home tab, namely real-time values, energy and
 * load, together with their per-meter detail screens and the meter choosers. Before each test the
 * server's Readings clock is fixed to the current wall time, that time is kept in now, and
 * zhangsan is signed in, so that expectations computed here use the same instant as the app. Most
 * tests skip the home tab and open screens with intents built by monitor and detail. They then
 * click a table row, open the started intent, hand results back with answer, and compare texts and
 * chart entries with Readings computed over the matching window.
 */
package com.ixsarix.android.elec.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.DataSet;
import com.google.gson.JsonObject;
import com.ixsarix.android.elec.client.AppTest;
import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.api.Host;
import com.ixsarix.android.elec.client.bean.Meter;
import com.ixsarix.android.elec.client.bean.MonitorDataType;
import com.ixsarix.android.elec.client.bean.MonitorSelectItem;
import com.ixsarix.android.elec.client.bean.TimeType;
import com.ixsarix.android.elec.client.fragment.HomeFragment;
import com.ixsarix.android.elec.client.widget.VHTableView;

import java.time.Clock;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.Data;
import server.Readings;

/** The home tab's monitoring page and the screens it opens, for zhangsan's company 1 (meters 1001-1003). */
public class MonitorScreensTest extends AppTest {
    /** the app's now, which the server shares */
    LocalDateTime now;

    @Before
    public void shareTheAppsClock() {
        // Fixing the clock once at the start keeps the app and the expectations on one instant,
        // even if a test runs across a quarter-hour boundary.
        Readings.clock = Clock.fixed(Instant.ofEpochMilli(System.currentTimeMillis()), ZoneId.systemDefault());
        now = Readings.now();
        // Every test here runs as zhangsan, whose company is 1.
        signIn("zhangsan", "123456");
    }

    @After
    public void releaseTheServersClock() {
        Readings.clock = Clock.systemDefaultZone();
    }

    /**
     * Looks up one meter row by METER_ID in the server's meters table.
     */
    private JsonObject meter(String id) {
        return server.data.one("meters", "METER_ID", id);
    }

    /** the intent of a monitoring screen as MonitorFragment starts it, with the company's meters */
    private Intent monitor(Class<? extends Activity> type) {
        // Each Meter carries only the id and the name from its server row.
        ArrayList<Meter> meters = new ArrayList<>();
        for (JsonObject row : Readings.meters(server.data, "1")) {
            Meter meter = new Meter();
            meter.setMeterId(Data.text(row, "METER_ID"));
            meter.setMeterName(Data.text(row, "METER_NAME"));
            meters.add(meter);
        }
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("companyId", "1").putExtra("meterList", meters);
    }

    /** a detail screen as a row of MonitorPowerActivity or MonitorLoadActivity opens it */
    private Intent detail(Class<? extends Activity> type, String meterId, String timeType, LocalDate date) {
        // The date extra is the chosen day's local midnight in epoch milliseconds, taken in the
        // system zone that the clock also uses.
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("companyId", "1").putExtra("meterId", meterId)
                .putExtra("meterName", Data.text(meter(meterId), "METER_NAME")).putExtra("timeType", timeType)
                .putExtra("date", date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
    }

    private static String shown(Activity activity) {
        return Host.texts(activity);
    }

    private void clickRow(Activity activity, int row) {
        VHTableView table = activity.findViewById(R.id.vhTable);
        // Walks into VHTableView's layout through its first child, that child's second child, and
        // that child's first child, which holds one view per row, so any change to the table's
        // layout breaks this path.
        ViewGroup rows = (ViewGroup) ((ViewGroup) ((ViewGroup) table.getChildAt(0)).getChildAt(1)).getChildAt(0);
        // Clicking a row starts its detail screen, which is read back with nextStarted.
        rows.getChildAt(row).performClick();
        settle();
    }

    /** the list of the tree's level that MonitorSelectActivity's dialog shows */
    private static ListView level(MonitorSelectActivity select) {
        // The dialog pages through the tree's levels, and the fragment of the current pager item
        // holds the list for the level on show.
        ViewPager pager = select.getDialog().getView().findViewById(R.id.viewPager);
        return select.getDialog().getFragments().get(pager.getCurrentItem()).getView().findViewById(R.id.listView);
    }

    private static DataSet<?> set(Activity activity, int chart, int index) {
        return ((Chart<?>) activity.findViewById(chart)).getData().getDataSetByIndex(index);
    }

    /** the result of a screen that the caller started, handed back as Android does */
    private void answer(Activity caller, Activity called) {
        // Results are passed back by hand: the called screen's result code and intent go to the
        // caller, and settle then runs whatever the caller does with them.
        shadowOf(caller).receiveResult(called.getIntent(), shadowOf(called).getResultCode(),
                shadowOf(called).getResultIntent());
        settle();
    }

    /**
     * Rounds to two decimals so values can be compared as text, for example 3.14159 becomes
     * 314.159, rounds to 314, and gives 3.14.
     */
    private static String two(double value) {
        return String.valueOf(Math.round(value * 100) / 100.0);
    }

    @Test
    public void monitorPageShowsTheCountsAndOpensTheScreensWithTheMeters() {
        // With the guide marked as seen, following MainActivity with no actions leaves the home
        // screen as the first controller returned.
        RuntimeEnvironment.getApplication().getSharedPreferences("my_shared", 0).edit().putBoolean("isGuided", true).commit();
        MainActivity main = (MainActivity) Host.follow(server, Robolectric.buildActivity(MainActivity.class).setup()).get(0).get();
        // Page 2 of the home fragment is the monitoring page.
        View page = ((HomeFragment) main.getSupportFragmentManager().findFragmentByTag("Main")).getFragments()[2].getView();

        assertEquals("3路", ((TextView) page.findViewById(R.id.tv_power)).getText().toString());
        assertEquals("14起", ((TextView) page.findViewById(R.id.tv_count)).getText().toString());
        // v6 opens real-time data for voltage and passes all three meters, and v4 opens the load
        // screen.
        page.findViewById(R.id.v6).performClick();
        Intent started = nextStarted(main);
        assertEquals(MonitorRealTimeDataActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(MonitorDataType.INSTANCE.getVOLTAGE(), started.getIntExtra("dataType", 0));
        assertEquals(3, ((List<?>) started.getSerializableExtra("meterList")).size());
        page.findViewById(R.id.v4).performClick();
        assertEquals(MonitorLoadActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void realTimeDataShowsEachMetersLatestReadingAndARowItsDay() {
        Intent intent = monitor(MonitorRealTimeDataActivity.class).putExtra("dataType", MonitorDataType.INSTANCE.getCURRENT());
        MonitorRealTimeDataActivity data = open(intent, MonitorRealTimeDataActivity.class);
        // Rounds down to the last quarter hour, so at 10:37 the minute becomes 37 / 15 * 15 = 30
        // and latest is 10:30.
        LocalDateTime latest = now.truncatedTo(ChronoUnit.MINUTES).withMinute(now.getMinute() / 15 * 15);

        assertTrue(shown(data).contains("监测点·电流"));
        assertTrue(shown(data).contains("A相电流"));
        // The colon and the trailing newline make the match cover the whole value, so 1.2 cannot
        // match 1.25.
        assertTrue(shown(data).contains(": " + Readings.current(meter("1003"), latest, 2) + "\n"));
        // Row 2 is meter 1003, whose name the detail screen shows.
        clickRow(data, 2);
        MonitorRealTimeDetailActivity day = open(nextStarted(data), MonitorRealTimeDetailActivity.class);

        assertEquals("照明回路", text(day, R.id.tv_monitor));
        // Points run from midnight to latest every 15 minutes, so at 10:37 the count is 10 × 4 + 2
        // + 1 = 43.
        assertEquals(now.getHour() * 4 + now.getMinute() / 15 + 1, set(day, R.id.lineChart, 0).getEntryCount());
        double max = 0;
        // The maximum is taken over the same slots that the chart holds.
        for (LocalDateTime t = now.toLocalDate().atStartOfDay(); !t.isAfter(latest); t = t.plusMinutes(15)) {
            max = Math.max(max, Readings.current(meter("1003"), t, 0));
        }
        assertTrue(shown(day).contains("电流最大值"));
        assertTrue(shown(day).contains(": " + max + "\n"));
    }

    @Test
    public void powerShowsEachMetersEnergyAndARowComparesItsMonth() {
        MonitorPowerActivity power = open(monitor(MonitorPowerActivity.class), MonitorPowerActivity.class);
        LocalDate yesterday = now.toLocalDate().minusDays(1);
        // Yesterday's energy for meter 1002, from midnight to midnight, where indexes 3 and 4 are
        // the two figures the table shows for it.
        double[] e = Readings.energy(meter("1002"), yesterday.atStartOfDay(), now.toLocalDate().atStartOfDay());

        assertEquals(yesterday.toString(), text(power, R.id.tv_date));
        assertTrue(shown(power).contains(": " + e[3] + "\n"));
        assertTrue(shown(power).contains(": " + e[4] + "\n"));
        clickRow(power, 1);
        MonitorPowerDetailActivity detail = open(nextStarted(power), MonitorPowerDetailActivity.class);

        assertEquals("2#变压器总进线", text(detail, R.id.tv_monitor));
        // A day's detail compares within the month, and the bar chart places each day at x equal
        // to its day of month.
        assertEquals("此月", set(detail, R.id.barChart, 0).getLabel());
        assertEquals(e[3], set(detail, R.id.barChart, 0).getEntryForXValue(yesterday.getDayOfMonth()).getY(), 0.01);
        DataSet<?> hours = set(detail, R.id.lineChart, 0);
        assertEquals(24, hours.getEntryCount());
        // Hour 9 is the energy from 09:00 to 10:00, and both sides are rounded with two() before
        // they are compared as text.
        assertEquals(two(Readings.energy(meter("1002"), yesterday.atTime(9, 0), yesterday.atTime(10, 0))[3]),
                two(hours.getEntryForIndex(9).getY()));
    }

    @Test
    public void loadShowsEachMetersPowersAndDayLoadAndARowItsMonth() {
        MonitorLoadActivity load = open(monitor(MonitorLoadActivity.class), MonitorLoadActivity.class);
        LocalDateTime latest = now.truncatedTo(ChronoUnit.MINUTES).withMinute(now.getMinute() / 15 * 15);

        assertTrue(shown(load).contains("A相有功功率kW"));
        // Meter 1001's reactive power at latest must be among the values shown.
        assertTrue(shown(load).contains(": " + Readings.reactivePower(meter("1001"), latest) + "\n"));
        ((TabLayout) load.findViewById(R.id.tabLayout)).getTabAt(1).select();
        settle();
        // Tab 1 switches the table to yesterday's load, whose maximum and minimum come from
        // loadStats over midnight to midnight.
        LocalDate yesterday = now.toLocalDate().minusDays(1);
        Readings.LoadStats stats = Readings.loadStats(Collections.singletonList(meter("1001")),
                yesterday.atStartOfDay(), now.toLocalDate().atStartOfDay());
        assertTrue(shown(load).contains("最小负荷kW"));
        assertTrue(shown(load).contains(": " + stats.max + "\n"));
        assertTrue(shown(load).contains(": " + stats.min + "\n"));
        clickRow(load, 0);
        MonitorLoadDetailActivity detail = open(nextStarted(load), MonitorLoadDetailActivity.class);

        // Chart 1 holds the month by day, so yesterday sits at index day - 1, meaning the 5th is
        // at index 4.
        assertEquals(stats.max, set(detail, R.id.lineChart1, 0).getEntryForIndex(yesterday.getDayOfMonth() - 1).getY(), 0.01);
        DataSet<?> day = set(detail, R.id.lineChart2, 0);
        assertEquals(96, day.getEntryCount());
        // Chart 2 holds the day's 96 quarter hours, and index 48 is 12:00 because 12 × 4 = 48.
        assertEquals(Readings.load(meter("1001"), yesterday.atTime(12, 0)), day.getEntryForIndex(48).getY(), 0.01);
    }

    @Test
    public void aMeterChosenInTheTreeOrByNameNarrowsTheScreen() {
        MonitorPowerActivity power = open(monitor(MonitorPowerActivity.class), MonitorPowerActivity.class);
        // v_monitor opens the meter chooser, and v_tree then shows its levels.
        click(power, R.id.v_monitor);
        MonitorSelectActivity select = open(nextStarted(power), MonitorSelectActivity.class);
        click(select, R.id.v_tree);
        // Names are picked level by level from the site down to the circuit, and the list is read
        // again each round because every click moves the dialog to a new level.
        for (String name : new String[] {"宏达纺织厂区", "1#配电房", "2#变压器", "照明回路"}) {
            ListView list = level(select);
            for (int row = 0; row < list.getCount(); row++) {
                if (((MonitorSelectItem) list.getItemAtPosition(row)).getName().equals(name)) {
                    // Clicking by position needs no row view.
                    list.performItemClick(null, row, row);
                }
            }
            settle();
        }
        answer(power, select);

        // Only the chosen circuit stays on the power screen, and rows containing "总进线" drop out.
        assertEquals("照明回路", text(power, R.id.tv_monitor));
        assertTrue(shown(power).contains("照明回路"));
        assertFalse(shown(power).contains("总进线"));

        // A detail screen is opened for meter 1001 and then switched to meter 1003 through the
        // name search.
        MonitorPowerDetailActivity detail = open(detail(MonitorPowerDetailActivity.class, "1001", TimeType.INSTANCE.getDAY(),
                now.toLocalDate().minusDays(1)), MonitorPowerDetailActivity.class);
        click(detail, R.id.v_monitor);
        // The query screen searches with the toolbar's SearchView, and submitting "照明" leaves a
        // single match.
        MonitorQueryActivity query = open(nextStarted(detail), MonitorQueryActivity.class);
        ((SearchView) ((Toolbar) query.findViewById(R.id.toolBar)).getMenu().findItem(R.id.ab_search).getActionView()).setQuery("照明", true);
        settle();
        ListView found = query.findViewById(R.id.listView);
        assertEquals(1, found.getCount());
        found.performItemClick(null, 0, 0);
        answer(detail, query);

        assertEquals("照明回路", text(detail, R.id.tv_monitor));
        LocalDate yesterday = now.toLocalDate().minusDays(1);
        // After the switch, the bar for yesterday must hold meter 1003's energy instead of 1001's.
        assertEquals(Readings.energy(meter("1003"), yesterday.atStartOfDay(), yesterday.plusDays(1).atStartOfDay())[3],
                set(detail, R.id.barChart, 0).getEntryForXValue(yesterday.getDayOfMonth()).getY(), 0.01);
    }

    @Test
    public void theTreeEndsAtAnyLevelByItsCheckAndAllChoosesEveryMeter() {
        MonitorRealTimeDataActivity data = open(monitor(MonitorRealTimeDataActivity.class)
                .putExtra("dataType", MonitorDataType.INSTANCE.getPOWER_FACTOR()), MonitorRealTimeDataActivity.class);
        click(data, R.id.v_monitor);
        MonitorSelectActivity select = open(nextStarted(data), MonitorSelectActivity.class);
        click(select, R.id.v_tree);
        // Taking row 0 twice goes two levels down, to the transformer level, which has two
        // entries.
        for (int level = 0; level < 2; level++) {
            level(select).performItemClick(null, 0, 0);
            settle();
        }
        ListView transformers = level(select);
        assertEquals(2, transformers.getCount());
        // Row 1's view is built from the adapter to reach its check button, which ends the choice
        // at that transformer without going any deeper.
        transformers.getAdapter().getView(1, null, transformers).findViewById(R.id.btn_check).performClick();
        answer(data, select);

        // Choosing a transformer keeps only the meters beneath it, so the other transformer's
        // total-incoming row disappears.
        assertEquals("2#变压器", text(data, R.id.tv_monitor));
        assertTrue(shown(data).contains("总功率因数"));
        assertFalse(shown(data).contains("1#变压器总进线"));
        assertTrue(shown(data).contains("2#变压器总进线"));
        assertTrue(shown(data).contains("照明回路"));

        click(data, R.id.v_monitor);
        select = open(nextStarted(data), MonitorSelectActivity.class);
        // v_all chooses every meter, and the label changes to match.
        click(select, R.id.v_all);
        answer(data, select);
        assertEquals("所有监测点", text(data, R.id.tv_monitor));
        assertTrue(shown(data).contains("1#变压器总进线"));
    }

    @Test
    public void aMonthsDetailComparesYearsByMonthAndShowsTheMonthByDay() {
        // The first day of the previous month, which is the date a month's detail is keyed by.
        LocalDate lastMonth = now.toLocalDate().withDayOfMonth(1).minusMonths(1);
        MonitorPowerDetailActivity power = open(detail(MonitorPowerDetailActivity.class, "1001", TimeType.INSTANCE.getMONTH(), lastMonth),
                MonitorPowerDetailActivity.class);

        // A month is shown as yyyy-MM, the first seven characters of the ISO date.
        assertEquals(lastMonth.toString().substring(0, 7), text(power, R.id.tv_date));
        assertEquals("此年", set(power, R.id.barChart, 0).getLabel());
        double[] month = Readings.energy(meter("1001"), lastMonth.atStartOfDay(), lastMonth.plusMonths(1).atStartOfDay());
        // The year bar chart places each month at x equal to its month number, and the month total
        // is compared within a tolerance of 1.
        assertEquals(month[3], set(power, R.id.barChart, 0).getEntryForXValue(lastMonth.getMonthValue()).getY(), 1);
        assertEquals(lastMonth.lengthOfMonth(), set(power, R.id.lineChart, 0).getEntryCount());

        MonitorLoadDetailActivity load = open(detail(MonitorLoadDetailActivity.class, "1001", TimeType.INSTANCE.getMONTH(), lastMonth),
                MonitorLoadDetailActivity.class);
        // Chart 1 of a month's load holds at least one entry per month up to the chosen one.
        assertTrue(set(load, R.id.lineChart1, 0).getEntryCount() >= lastMonth.getMonthValue());
        DataSet<?> days = set(load, R.id.lineChart2, 0);
        assertEquals(lastMonth.lengthOfMonth(), days.getEntryCount());
        // The point for day 1 is the average load over that day.
        assertEquals(Readings.loadStats(Collections.singletonList(meter("1001")), lastMonth.atStartOfDay(),
                lastMonth.plusDays(1).atStartOfDay()).average(), days.getEntryForIndex(0).getY(), 0.01);
    }

    @Test
    public void aMeterWithNoReadingsOnTheChosenDayIsLeftOutAndItsChartsStayEmpty() {
        MonitorPowerActivity power = open(monitor(MonitorPowerActivity.class), MonitorPowerActivity.class);
        click(power, R.id.v_date);
        // The date picker is the latest dialog shown after clicking v_date.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2024, 0, 5); // 照明回路 reads from 2024-01-10
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        assertEquals("2024-01-05", text(power, R.id.tv_date));
        assertTrue(shown(power).contains("1#变压器总进线"));
        // A meter with no reading on the chosen day gets no row at all.
        assertFalse(shown(power).contains("照明回路"));

        MonitorLoadDetailActivity load = open(detail(MonitorLoadDetailActivity.class, "1003", TimeType.INSTANCE.getDAY(),
                LocalDate.of(2023, 12, 5)), MonitorLoadDetailActivity.class);
        // For a day before meter 1003's readings begin, getData stays null, unlike a company with
        // no readings, whose charts hold empty data sets.
        assertEquals(null, ((Chart<?>) load.findViewById(R.id.lineChart1)).getData());
        assertEquals(null, ((Chart<?>) load.findViewById(R.id.lineChart2)).getData());
    }
}
