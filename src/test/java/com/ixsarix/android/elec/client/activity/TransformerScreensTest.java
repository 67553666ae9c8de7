/*
 * Drives the transformer screens under Robolectric against a local server whose readings clock is
 * frozen at today 10:07. Each test checks chart entry counts, chosen values and texts against
 * figures that Readings computes from the same server data. Most screens are opened with companyId
 * "1" and that company's transformers as the meterList extra, and expectations use the meters of
 * transformer 1. Setup signs in and filters those meters, and teardown gives the readings clock
 * back. The tab, row and date helpers each end in settle, so loads finish before anything is
 * asserted.
 */
package com.ixsarix.android.elec.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.DataSet;
import com.google.gson.JsonObject;
import com.ixsarix.android.elec.client.AppTest;
import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.api.Host;
import com.ixsarix.android.elec.client.bean.ResultCode;
import com.ixsarix.android.elec.client.bean.Trans;
import com.ixsarix.android.elec.client.fragment.TransformerFragment;
import com.ixsarix.android.elec.client.widget.TransSelectDialog;

import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Readings;

/** The home tab's transformer page, its four screens and the choice of a transformer. */
public class TransformerScreensTest extends AppTest {
    /** the server's now: today (the app's dates come from the device's clock) at 10:07 */
    static final LocalDateTime NOW = LocalDate.now().atTime(10, 7);
    /**
     * Date part of NOW; every day boundary in the tests (start of today, yesterday, 31 days back)
     * counts from it.
     */
    static final LocalDate TODAY = NOW.toLocalDate();
    /** the meters on transformer 1 (1#变压器 of company 1) */
    private List<JsonObject> meters;

    @Before
    public void signInAtTheServersTime() {
        // With readings stopping at 10:07, today's quarter-hour series runs from 00:00 to 10:00,
        // which is 4 × 10 + 1 = 41 points.
        Readings.clock = Clock.fixed(NOW.atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());
        signIn("zhangsan", "123456");
        // Keeps only company 1's meters whose TRANS_NO is "1", the transformer the screens show
        // first ("1#变压器" in tv_trans).
        meters = Readings.meters(server.data, "1");
        meters.removeIf(meter -> !"1".equals(meter.get("TRANS_NO").getAsString()));
    }

    @After
    public void releaseTheServersClock() {
        // Readings.clock is static, so without this the fixed time would carry into later tests.
        Readings.clock = Clock.systemDefaultZone();
    }

    @Test
    public void transformerPageShowsTheCompanysTransformersAndOpensEachScreenWithThem() {
        // commit writes the flag synchronously, so it is stored before MainActivity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("my_shared", 0).edit().putBoolean("isGuided", true).commit();
        // follow returns the screen stack once it settles; index 0 is the activity built here.
        FragmentActivity home = (FragmentActivity) Host.follow(server, Robolectric.buildActivity(MainActivity.class).setup()).get(0).get();
        View page = transformerPage(home).getView();
        assertEquals("1430.0kVA", ((TextView) page.findViewById(R.id.tv_power)).getText().toString());
        assertEquals("2台", ((TextView) page.findViewById(R.id.tv_count)).getText().toString());
        // Buttons and screens are paired by index: v1 opens TransFactorActivity, v4 opens
        // TransLoadActivity.
        int[] buttons = {R.id.v1, R.id.v2, R.id.v3, R.id.v4};
        Class<?>[] screens = {TransFactorActivity.class, TransPowerActivity.class, TransEconomicOperationActivity.class, TransLoadActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            page.findViewById(buttons[i]).performClick();
            // Each click is checked before the next, so every button must start exactly its own
            // screen with both extras.
            Intent started = nextStarted(home);
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals("1", started.getStringExtra("companyId"));
            assertEquals(2, ((List<?>) started.getSerializableExtra("meterList")).size());
        }
    }

    @Test
    public void powerFactorShowsTheDaysFactorsAndTheirExtremesForAPickedDay() {
        TransFactorActivity screen = screen(TransFactorActivity.class);
        assertEquals("1#变压器", text(screen, R.id.tv_trans));
        DataSet<?> total = chart(screen, R.id.lineChart).getData().getDataSetByIndex(0);
        assertEquals(41, total.getEntryCount()); // 00:00 to 10:00
        // Entry 40 is the 10:00 point, the last quarter hour not after NOW.
        assertEquals(Readings.powerFactor(meters, TODAY.atTime(10, 0), -1), total.getEntryForIndex(40).getY(), 0.001);
        assertTrue(Host.texts(screen).contains("总功率因数"));

        screen.findViewById(R.id.v_date).performClick();
        // Yesterday is complete, so the series becomes 24 × 4 = 96 quarter hours.
        pick(TODAY.minusDays(1));
        assertEquals(96, chart(screen, R.id.lineChart).getData().getDataSetByIndex(0).getEntryCount());
    }

    @Test
    public void powerShowsTheTransformersMonthsAndTheirShares() {
        TransPowerActivity screen = screen(TransPowerActivity.class);
        // The screen's months start 13 months before the current one.
        YearMonth first = YearMonth.now().minusMonths(13);
        JsonObject month = Readings.monthlyPower(meters, first, first.plusMonths(1)).get(0).getAsJsonObject();
        // In Host.texts each view is one line, so this is a line ending with the month, followed
        // by an id-less TextView showing that month's TOTAL_POWER.
        assertTrue(Host.texts(screen).contains(first + "\nTextView: " + month.get("TOTAL_POWER").getAsFloat()));
        // Energy from the first shown month up to, but not including, the current month.
        double[] all = Readings.energy(meters, first.atDay(1).atStartOfDay(), YearMonth.now().atDay(1).atStartOfDay());
        assertEquals(all[1], chart(screen, R.id.pieChart).getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0.1);
    }

    @Test
    public void economicOperationShowsTheLoadRateByTheQuarterHourTheDayAndTheMonth() {
        TransEconomicOperationActivity screen = screen(TransEconomicOperationActivity.class);
        DataSet<?> today = chart(screen, R.id.lineChart).getData().getDataSetByIndex(0);
        assertEquals(41, today.getEntryCount());
        // Load rate as a percent with one decimal: for example, 365.36 / 800 = 0.4567, × 1000 =
        // 456.7, rounded to 457, / 10 = 45.7.
        assertEquals(Math.round(Readings.apparentPower(meters, TODAY.atTime(10, 0)) / 800 * 1000) / 10.0,
                today.getEntryForIndex(40).getY(), 0.01);

        tab(screen, 1); // days: the last 31
        assertEquals(31, chart(screen, R.id.lineChart).getData().getDataSetByIndex(0).getEntryCount());
        tab(screen, 2); // months: the last 13
        assertEquals(13, chart(screen, R.id.lineChart).getData().getDataSetByIndex(0).getEntryCount());
        // X value 12 is the last of the 13 months (0 to 12), so the series ends with last month.
        assertEquals(YearMonth.now().minusMonths(1).toString(),
                chart(screen, R.id.lineChart).getXAxis().getValueFormatter().getFormattedValue(12, null));
    }

    @Test
    public void loadShowsTodayAndYesterdayAndTheStatisticsOfAPickedSpan() {
        TransLoadActivity screen = screen(TransLoadActivity.class);
        assertEquals(41, chart(screen, R.id.lineChart).getData().getDataSetByIndex(0).getEntryCount());
        // Data set 0 is today up to 10:00, and data set 1 is yesterday's full day.
        assertEquals(96, chart(screen, R.id.lineChart).getData().getDataSetByIndex(1).getEntryCount());
        Readings.LoadStats today = Readings.loadStats(meters, TODAY.atStartOfDay(), NOW);
        assertEquals(String.valueOf(today.max), text(screen, R.id.tv_max_load));

        tab(screen, 1);
        // 31 whole days that end at today's midnight, so today is left out.
        Readings.LoadStats days = Readings.loadStats(meters, TODAY.minusDays(31).atStartOfDay(), TODAY.atStartOfDay());
        assertEquals(31, chart(screen, R.id.lineChart).getData().getDataSetByIndex(0).getEntryCount());
        assertEquals(String.valueOf(days.max), text(screen, R.id.tv_max_load));
        // Max minus min rounded to two decimals: for example, 12.3456 → 1234.56 → 1235 → 12.35.
        assertEquals(String.valueOf(Math.round((days.max - days.min) * 100) / 100.0), text(screen, R.id.tv_pvd_value));
        // Average over max as a percent with one decimal and a "%" sign.
        assertEquals(Math.round(days.average() / days.max * 1000) / 10.0 + "%", text(screen, R.id.tv_load_rate));
    }

    @Test
    public void theTreeChoosesATransformerOfASubstationAndTheScreenReloadsForIt() {
        TransFactorActivity screen = screen(TransFactorActivity.class);
        click(screen, R.id.v_trans);
        Intent started = nextStarted(screen);
        assertEquals(TransSelectActivity.class.getName(), started.getComponent().getClassName());

        TransSelectActivity select = open(started, TransSelectActivity.class);
        click(select, R.id.v_tree);
        TransSelectDialog tree = (TransSelectDialog) select.getSupportFragmentManager().findFragmentByTag("TransQuery");
        // Each tap on a level's row fills the next level's list fragment.
        item(tree.getFragments().get(0).getView(), 0); // 宏达纺织厂区
        item(tree.getFragments().get(1).getView(), 0); // 1#配电房
        assertEquals(2, ((ListView) tree.getFragments().get(2).getView().findViewById(R.id.listView)).getCount());
        item(tree.getFragments().get(2).getView(), 1); // 2#变压器
        // Choosing a transformer sets TRANS_SELECTED on the selecting screen.
        assertEquals(ResultCode.INSTANCE.getTRANS_SELECTED(), shadowOf(select).getResultCode());

        // The screen was opened directly rather than through Host.follow, so the result is handed
        // back by hand.
        shadowOf(screen).receiveResult(started, ResultCode.INSTANCE.getTRANS_SELECTED(), shadowOf(select).getResultIntent());
        settle();
        assertEquals("2#变压器", text(screen, R.id.tv_trans));
        // Expectations are recomputed for transformer 2, which the reloaded chart now shows.
        meters = Readings.meters(server.data, "1");
        meters.removeIf(meter -> !"2".equals(meter.get("TRANS_NO").getAsString()));
        assertEquals(Readings.powerFactor(meters, TODAY.atTime(10, 0), -1),
                chart(screen, R.id.lineChart).getData().getDataSetByIndex(0).getEntryForIndex(40).getY(), 0.001);
    }

    @Test
    public void aTransformerWithoutReadingsShowsNoFigures() {
        // Company "3" with its own transformers; the chart must hold no data set and the total
        // factor label must be absent.
        TransFactorActivity screen = open(new Intent(RuntimeEnvironment.getApplication(), TransFactorActivity.class)
                .putExtra("companyId", "3").putExtra("meterList", transformers("3")), TransFactorActivity.class);
        assertEquals(0, chart(screen, R.id.lineChart).getData().getDataSetCount());
        assertFalse(Host.texts(screen).contains("总功率因数"));
    }

    @Test
    public void theListOfAllOffersTheCompanysTransformers() {
        TransSelectActivity select = open(new Intent(RuntimeEnvironment.getApplication(), TransSelectActivity.class)
                .putExtra("companyId", "1").putExtra("meterList", transformers("1")), TransSelectActivity.class);
        // The whole list opens in one fragment, and row 1 is 2#变压器.
        click(select, R.id.v_all);
        TransSelectDialog all = (TransSelectDialog) select.getSupportFragmentManager().findFragmentByTag("TransQuery");
        item(all.getFragments().get(0).getView(), 1);
        assertEquals("2", shadowOf(select).getResultIntent().getStringExtra("transNo"));
        assertEquals("2#变压器", shadowOf(select).getResultIntent().getStringExtra("transName"));
    }

    @Test
    public void theQueryFindsTransformersByNameAndSaysWhenNoneMatches() {
        TransQueryActivity query = open(new Intent(RuntimeEnvironment.getApplication(), TransQueryActivity.class)
                .putExtra("companyId", "1"), TransQueryActivity.class);
        // The search box is the action view of the toolbar's ab_search item.
        SearchView search = (SearchView) ((Toolbar) query.findViewById(R.id.toolBar)).getMenu().findItem(R.id.ab_search).getActionView();
        // Submitting (true) starts the query, and settle waits for the server's answer.
        search.setQuery("9#", true);
        settle();
        assertEquals("查询结果为空", ShadowToast.getTextOfLatestToast());

        search.setQuery("2#", true);
        settle();
        ListView list = query.findViewById(R.id.listView);
        // "2#" matches exactly one transformer.
        assertEquals(1, list.getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("2", shadowOf(query).getResultIntent().getStringExtra("transNo"));
        assertEquals(ResultCode.INSTANCE.getTRANS_SELECTED(), shadowOf(query).getResultCode());
    }

    /** the company's transformers, as the transformer page hands them on */
    private ArrayList<Trans> transformers(String company) {
        ArrayList<Trans> list = new ArrayList<>();
        // Only the number and name are copied. An ArrayList goes into the Intent as a
        // Serializable, which getSerializableExtra reads back.
        for (JsonObject row : server.data.where("transformers", "CP_ID", company)) {
            Trans trans = new Trans();
            trans.setTransNo(row.get("TRANS_NO").getAsString());
            trans.setTransName(row.get("TRANS_NAME").getAsString());
            list.add(trans);
        }
        return list;
    }

    private <T extends Activity> T screen(Class<T> type) {
        // Uses the same extras the transformer page hands on, as the first test checks.
        return open(new Intent(RuntimeEnvironment.getApplication(), type).putExtra("companyId", "1")
                .putExtra("meterList", transformers("1")), type);
    }

    private static TransformerFragment transformerPage(FragmentActivity home) {
        // The pages live in each tab fragment's child manager. The first TransformerFragment found
        // is returned, or null if there is none.
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                if (page instanceof TransformerFragment) {
                    return (TransformerFragment) page;
                }
            }
        }
        return null;
    }

    private static Chart<?> chart(Activity activity, int id) {
        return (Chart<?>) activity.findViewById(id);
    }

    private void tab(Activity screen, int position) {
        ((TabLayout) screen.findViewById(R.id.tabLayout)).getTabAt(position).select();
        // Selecting a tab reloads the chart, so settle before reading it.
        settle();
    }

    /** taps a row of the list in the view */
    private void item(View view, int position) {
        ListView list = view.findViewById(R.id.listView);
        // getChildAt(position) is the row only while the list is scrolled to the top, and position
        // doubles as the id.
        list.performItemClick(list.getChildAt(position), position, position);
        settle();
    }

    /** sets the open date picker to the day and presses OK */
    private void pick(LocalDate day) {
        // Runs the click's posted work so the date dialog exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        DatePicker picker = ((android.app.DatePickerDialog) dialog).getDatePicker();
        // DatePicker months count from 0, so March (3) is passed as 2.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing OK reloads the chart, so settle before the caller reads it.
        settle();
    }
}
