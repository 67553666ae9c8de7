/*
 * Checks the summary page's company screens (load, total power, power factor, electrical fire,
 * reports) against the test server, with the server's readings clock fixed at 10:07 today.
 * Expected figures are computed in the test from the same meters through Readings, so each check
 * compares a chart entry or shown text with a value derived the same way. Date ranges are set
 * through the screens' picker dialogs by pick, which finds the dialog's DatePicker and TimePicker
 * by walking the view tree. Report tests cover ordering, opening a page or document, paging with
 * the footer, a failed page asked for again, and a notification for another company. The last
 * tests cover a company with no readings and ranges each screen must refuse without asking the
 * server.
 */
package com.ixsarix.android.elec.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TimePicker;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.DataSet;
import com.google.gson.JsonObject;
import com.ixsarix.android.elec.client.AppTest;
import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.api.Host;
import com.ixsarix.android.elec.client.bean.Report;
import com.ixsarix.android.elec.client.fragment.ReportInfoFragment;
import com.ixsarix.android.elec.client.utils.FileUtil;
import com.ixsarix.android.elec.client.widget.LineSelectDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Clock;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Readings;

/** The summary page's company screens: load, total power, power factor, electrical fire, reports. */
public class SummaryScreensTest extends AppTest {
    /** the server's now: today (the app's dates come from the device's clock) at 10:07 */
    static final LocalDateTime NOW = LocalDate.now().atTime(10, 7);
    /**
     * The date part of NOW, used for day boundaries in the expected figures.
     */
    static final LocalDate TODAY = NOW.toLocalDate();
    /**
     * The meters of company 1, loaded after sign-in; every Readings computation below uses them.
     */
    private List<JsonObject> meters;

    @Before
    public void signInAtTheServersTime() {
        // Fixes the server's readings clock at NOW so the server's data stops at 10:07; the @After
        // step puts the system clock back for other tests.
        Readings.clock = Clock.fixed(NOW.atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());
        signIn("zhangsan", "123456");
        meters = Readings.meters(server.data, "1");
    }

    @After
    public void releaseTheServersClock() {
        Readings.clock = Clock.systemDefaultZone();
    }

    @Test
    public void eachSummaryButtonOpensItsScreenForTheCompany() {
        RuntimeEnvironment.getApplication().getSharedPreferences("my_shared", 0).edit().putBoolean("isGuided", true).commit();
        // The home screen is the first activity Host.follow returns for the built MainActivity,
        // after isGuided is set in my_shared.
        Activity home = Host.follow(server, Robolectric.buildActivity(MainActivity.class).setup()).get(0).get();
        // Buttons and screens are paired by index; each tap must start its screen with companyId
        // "1".
        int[] buttons = {R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn5, R.id.btn6};
        Class<?>[] screens = {CompanyLoadActivity.class, CompanyTotalPowerActivity.class, CompanyFactorActivity.class,
                ElectricalFireActivity.class, PatrolReportActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            Intent started = nextStarted(home);
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals("1", started.getStringExtra("companyId"));
        }
    }

    @Test
    public void companyLoadShowsTodaysLoadItsPeaksAndAPickedRangeOfDays() {
        CompanyLoadActivity screen = open(CompanyLoadActivity.class, "1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the counters' animation

        // cv_month shows the highest load from the first of the month up to NOW, at two decimals.
        assertEquals(String.format("%.2f", Readings.loadStats(meters, TODAY.withDayOfMonth(1).atStartOfDay(), NOW).max),
                text(screen, R.id.cv_month));
        DataSet<?> today = chart(screen, R.id.lineChart).getData().getDataSetByIndex(0);
        // Quarter-hour points from 00:00 through 10:00 give 10 × 4 + 1 = 41, so index 40 is the
        // 10:00 reading.
        assertEquals(41, today.getEntryCount()); // 00:00 to 10:00
        assertEquals(Readings.load(meters, TODAY.atTime(10, 0)), today.getEntryForIndex(40).getY(), 0.01);
        // Yesterday has a full day of quarter hours: 24 × 4 = 96.
        assertEquals(96, chart(screen, R.id.lineChart).getData().getDataSetByIndex(1).getEntryCount()); // yesterday
        assertEquals(String.valueOf(Readings.loadStats(meters, TODAY.atStartOfDay(), NOW).max.floatValue()), text(screen, R.id.tv_max_load));

        ((TabLayout) screen.findViewById(R.id.tabLayout)).getTabAt(1).select(); // days: the last 31
        settle();
        DataSet<?> days = chart(screen, R.id.lineChart).getData().getDataSetByIndex(0);
        // The days tab ends at yesterday, so index 30 is the highest load of the day before today.
        assertEquals(31, days.getEntryCount());
        assertEquals(Readings.loadStats(meters, TODAY.minusDays(1).atStartOfDay(), TODAY.atStartOfDay()).max,
                days.getEntryForIndex(30).getY(), 0.01);

        screen.findViewById(R.id.v_start).performClick();
        pick(TODAY.minusDays(3).atStartOfDay());
        click(screen, R.id.btn_query);
        // From three days ago up to today's start gives three daily points, and the max and its
        // time must match that range.
        assertEquals(3, chart(screen, R.id.lineChart).getData().getDataSetByIndex(0).getEntryCount());
        Readings.LoadStats three = Readings.loadStats(meters, TODAY.minusDays(3).atStartOfDay(), TODAY.atStartOfDay());
        assertEquals(String.valueOf(three.max.floatValue()), text(screen, R.id.tv_max_load));
        // The time is shown as a LocalDateTime string with the T replaced by a space.
        assertEquals(three.maxAt.toString().replace('T', ' '), text(screen, R.id.tv_max_date));

        ((TabLayout) screen.findViewById(R.id.tabLayout)).getTabAt(2).select(); // months: the last 13
        settle();
        DataSet<?> months = chart(screen, R.id.lineChart).getData().getDataSetByIndex(2); // the mean
        YearMonth last = YearMonth.now().minusMonths(1);
        // Index 12, the last of 13 months, is last month's mean load.
        assertEquals(13, months.getEntryCount());
        assertEquals(Readings.loadStats(meters, last.atDay(1).atStartOfDay(), last.plusMonths(1).atDay(1).atStartOfDay()).average(),
                months.getEntryForIndex(12).getY(), 0.01);
    }

    @Test
    public void totalPowerShowsTheMonthsAndTheirSharesForAPickedRange() {
        CompanyTotalPowerActivity screen = open(CompanyTotalPowerActivity.class, "1");
        // The list starts 13 months back and shows each month next to its total power as separate
        // text views.
        YearMonth first = YearMonth.now().minusMonths(13);
        JsonObject month = Readings.monthlyPower(meters, first, first.plusMonths(1)).get(0).getAsJsonObject();
        assertTrue(Host.texts(screen).contains(first + "\nTextView: " + month.get("TOTAL_POWER").getAsFloat()));
        // Energy over the same 13 months, up to the first day of this month, gives the pie's
        // shares.
        double[] all = Readings.energy(meters, first.atDay(1).atStartOfDay(), YearMonth.now().atDay(1).atStartOfDay());
        DataSet<?> shares = chart(screen, R.id.pieChart).getData().getDataSetByIndex(0);
        assertEquals(all[1], shares.getEntryForIndex(0).getY(), 0.1); // peak, valley, tip
        assertEquals(all[0], shares.getEntryForIndex(2).getY(), 0.1);

        screen.findViewById(R.id.tv_start).performClick();
        pick(YearMonth.now().minusMonths(3).atDay(1).atStartOfDay());
        click(screen, R.id.btn_query);
        // A start three months back must drop the oldest month from the list.
        assertFalse(Host.texts(screen).contains(first.toString()));
        assertTrue(Host.texts(screen).contains(YearMonth.now().minusMonths(3).toString()));
    }

    @Test
    public void powerFactorShowsEachMonthOfAPickedYear() {
        CompanyFactorActivity screen = open(CompanyFactorActivity.class, "1");
        // The current year has one point per month so far: in May, 5.
        assertEquals(TODAY.getMonthValue(), chart(screen, R.id.lineChart).getData().getDataSetByIndex(0).getEntryCount());

        screen.findViewById(R.id.v_year).performClick();
        pick(LocalDate.of(2024, 1, 1).atStartOfDay());
        DataSet<?> year = chart(screen, R.id.lineChart).getData().getDataSetByIndex(0);
        assertEquals(12, year.getEntryCount());
        double[] june = Readings.energy(meters, LocalDate.of(2024, 6, 1).atStartOfDay(), LocalDate.of(2024, 7, 1).atStartOfDay());
        // The factor is energy[3] over the hypotenuse of energy[3] and energy[4], rounded to two
        // decimals: 3 and 4 give 0.60; index 5 is June.
        assertEquals(Math.round(june[3] / Math.hypot(june[3], june[4]) * 100) / 100.0, year.getEntryForIndex(5).getY(), 0.001);
        assertTrue(Host.texts(screen).contains("2024-06\nTextView: " + (float) june[3] + "\nTextView: " + (float) june[4]));
    }

    @Test
    public void electricalFireShowsThePickedLinesReadingsInThePickedHour() {
        ElectricalFireActivity screen = open(ElectricalFireActivity.class, "1");
        assertEquals("1#出线柜", text(screen, R.id.tv_line)); // the company's first line

        screen.findViewById(R.id.v_line).performClick();
        settle();
        // The line picker is the dialog fragment tagged "TransQuery": the first device row, then
        // the second line row, picks 2#出线柜.
        LineSelectDialog lines = (LineSelectDialog) screen.getSupportFragmentManager().findFragmentByTag("TransQuery");
        item(lines.getDeviceFragment().getView(), 0); // 1#配电房电气火灾监控器
        item(lines.getLineFragment().getView(), 1);
        assertEquals("2#出线柜", text(screen, R.id.tv_line));
        screen.findViewById(R.id.v_sTime).performClick();
        pick(TODAY.atTime(9, 0));
        screen.findViewById(R.id.v_eTime).performClick();
        pick(TODAY.atTime(10, 0));
        click(screen, R.id.btn_query);

        // From 9:00 to 10:00 the points are 9:00, 9:15, 9:30, 9:45 and 10:00.
        assertEquals(5, chart(screen, R.id.lineChart).getData().getDataSetByIndex(0).getEntryCount()); // every 15 minutes
        JsonObject meter = server.data.one("meters", "METER_ID", "1002");
        // The expected A current at 9:15 is Readings.current times 0.5, rounded to two decimals,
        // compared as a float.
        float current = (float) (Math.round(Readings.current(meter, TODAY.atTime(9, 15), 0) * 0.5 * 100) / 100.0);
        assertTrue(Host.texts(screen).contains("2#出线柜\nTextView: 1#配电房2#柜\nTextView: " + TODAY + " 09:15:00\nTextView: " + current));
        assertTrue(text(screen, R.id.tv_desc).startsWith("A相电流上限值：630"));

        ((TabLayout) screen.findViewById(R.id.tabLayout)).getTabAt(2).select(); // temperatures A, B, C, N
        // On the temperature tab, data set 3 at index 1 must equal Readings.temperature at 9:15
        // for index 3.
        assertEquals(Readings.temperature(meter, TODAY.atTime(9, 15), 3),
                chart(screen, R.id.lineChart).getData().getDataSetByIndex(3).getEntryForIndex(1).getY(), 0.01);
    }

    @Test
    public void electricalFireTabsWaitForALoadThatFailed() {
        // With the server stopped the first load fails, and switching tabs must leave tv_desc
        // empty.
        server.stop();
        ElectricalFireActivity screen = open(ElectricalFireActivity.class, "1");
        ((TabLayout) screen.findViewById(R.id.tabLayout)).getTabAt(2).select();
        assertEquals("", text(screen, R.id.tv_desc));
    }

    @Test
    public void reportsListNewestFirstAndOpenAsAPageOrADownloadedDocument() throws Exception {
        PatrolReportActivity screen = open(PatrolReportActivity.class, "1");
        ListView list = list(screen, 0);
        Report newest = screen.getFragments()[0].getData().get(0);
        assertEquals("2026年11月巡检报告", newest.getName());
        assertEquals("2026年11月用电分析报告", screen.getFragments()[1].getData().get(0).getName());

        // Child 1 of the list holds the newest report (data index 0); tapping its name opens its
        // HTML page.
        list.getChildAt(1).findViewById(R.id.tv_name).performClick();
        Intent page = nextStarted(screen);
        assertEquals(HtmlActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(newest.getHtmlUrl(), page.getStringExtra("url"));

        // The first operation tap downloads the file to the app root's doc folder; afterwards the
        // button reads 查看, and a second tap toasts that no app can open it.
        list.getChildAt(1).findViewById(R.id.v_operation).performClick();
        settle();
        File document = new File(FileUtil.INSTANCE.getAppRootPath() + "doc" + FileUtil.INSTANCE.getFileName(newest.getFileUrl()));
        assertTrue(new String(Files.readAllBytes(document.toPath()), StandardCharsets.UTF_8).contains("配电房设备巡检"));
        assertEquals("查看", text(list.getChildAt(1), R.id.tv_operation));
        list.getChildAt(1).findViewById(R.id.v_operation).performClick();
        assertEquals("无法找到相关程序打开文档", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNotificationForAnotherCompanyShowsThatCompanysReports() {
        PatrolReportActivity screen = open(PatrolReportActivity.class, "1");
        // A new intent for company 2 must replace the list with that company's single report.
        screen.onNewIntent(new Intent(screen, PatrolReportActivity.class).putExtra("companyId", "2"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        List<Report> reports = screen.getFragments()[0].getData();
        assertEquals(1, reports.size());
        assertEquals("2026年11月巡检报告", reports.get(0).getName());
    }

    @Test
    public void reportsLoadTheirSecondPageFromTheFooter() {
        PatrolReportActivity screen = open(PatrolReportActivity.class, "1");
        ListView list = list(screen, 0);
        // The first page holds 10 reports; the footer is the adapter's last item and loads the
        // rest, 12 in all.
        assertEquals(10, screen.getFragments()[0].getData().size());

        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        settle();
        List<Report> reports = screen.getFragments()[0].getData();
        assertEquals(12, reports.size());
        assertEquals("2025年12月巡检报告", reports.get(11).getName());
    }

    @Test
    public void aFailedSecondPageOfReportsIsAskedForAgain() {
        PatrolReportActivity screen = open(PatrolReportActivity.class, "1");
        ListView list = list(screen, 0);
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        // The footer tap made while the server refuses leaves 10 reports, and a plain second tap
        // still loads page two.
        refused(footer::performClick);
        assertEquals(10, screen.getFragments()[0].getData().size());
        footer.performClick();
        settle();
        assertEquals(12, screen.getFragments()[0].getData().size());
    }

    @Test
    public void aCompanyWithNoReadingsShowsNoFigures() {
        // Company 3 has no readings: its load, total power and power factor screens must show zero
        // or nothing rather than figures.
        CompanyLoadActivity load = open(CompanyLoadActivity.class, "3");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("0.00", text(load, R.id.cv_history));
        assertEquals(0, chart(load, R.id.lineChart).getData().getDataSetCount());
        assertEquals("", text(load, R.id.tv_max_load));

        CompanyTotalPowerActivity power = open(CompanyTotalPowerActivity.class, "3");
        assertNull(chart(power, R.id.pieChart).getData());
        assertFalse(Host.texts(power).contains("总电量kWh"));

        CompanyFactorActivity factor = open(CompanyFactorActivity.class, "3");
        assertNull(chart(factor, R.id.lineChart).getData());
    }

    @Test
    public void rangesTheScreensRefuseAreNotAsked() {
        CompanyLoadActivity load = open(CompanyLoadActivity.class, "1");
        ((TabLayout) load.findViewById(R.id.tabLayout)).getTabAt(1).select();
        settle();
        load.findViewById(R.id.v_start).performClick();
        pick(TODAY.minusDays(40).atStartOfDay());
        // Requests are counted from here, after the load screen's own loads; the refused queries
        // must add none.
        int asked = server.requests.get();
        click(load, R.id.btn_query);
        // Forty days back exceeds the 31-day limit, 14 months exceeds 12, and 8:59 to 10:00 is 61
        // minutes, over an hour.
        assertEquals("时间间隔不应超过31天", ShadowToast.getTextOfLatestToast());

        CompanyTotalPowerActivity power = open(CompanyTotalPowerActivity.class, "1");
        power.findViewById(R.id.tv_start).performClick();
        pick(YearMonth.now().minusMonths(14).atDay(1).atStartOfDay());
        click(power, R.id.btn_query);
        assertEquals("时间间隔不应超过12月", ShadowToast.getTextOfLatestToast());

        ElectricalFireActivity fire = open(ElectricalFireActivity.class, "1");
        fire.findViewById(R.id.v_sTime).performClick();
        pick(TODAY.atTime(8, 59));
        fire.findViewById(R.id.v_eTime).performClick();
        pick(TODAY.atTime(10, 0));
        click(fire, R.id.btn_query);
        assertEquals("时间间隔不能超过一小时", ShadowToast.getTextOfLatestToast());
        assertEquals(asked + 2, server.requests.get()); // only the two screens' first loads
    }

    private <T extends Activity> T open(Class<T> type, String companyId) {
        // Starts the screen with the companyId extra every summary screen reads.
        return open(new Intent(RuntimeEnvironment.getApplication(), type).putExtra("companyId", companyId), type);
    }

    private static Chart<?> chart(Activity activity, int id) {
        return (Chart<?>) activity.findViewById(id);
    }

    private ListView list(PatrolReportActivity screen, int tab) {
        // The ListView inside the fragment of the given report tab.
        return screen.getFragments()[tab].getView().findViewById(R.id.listView);
    }

    private static String text(View view, int id) {
        // Works on any view, so a list row's own text can be read as well as a screen's.
        return ((android.widget.TextView) view.findViewById(id)).getText().toString();
    }

    /** taps a row of the list in the view */
    private void item(View view, int position) {
        ListView list = view.findViewById(R.id.listView);
        list.performItemClick(list.getChildAt(position), position, position);
        settle();
    }

    /** sets the open date (and time) picker to t and presses OK */
    private void pick(LocalDateTime t) {
        // Idles the main looper first so the picker dialog opened by the last tap is shown and is
        // the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, hence the minus one.
        find(dialog.getWindow().getDecorView(), DatePicker.class).updateDate(t.getYear(), t.getMonthValue() - 1, t.getDayOfMonth());
        TimePicker time = find(dialog.getWindow().getDecorView(), TimePicker.class);
        // Date-only dialogs have no TimePicker, and find returns null for them.
        if (time != null) {
            time.setHour(t.getHour());
            time.setMinute(t.getMinute());
        }
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search of the view tree; returns the first view of the type, or null when
        // none exists.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // A view that is not a ViewGroup ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
