/*
 * Drives the patrol task screens against the test server, signed in through the legacy path. The
 * task list, its search screen and TaskTimeActivity are chained by passing along the intents they
 * start and the results they return. The equipment, daily-reading and record screens are opened
 * directly with taskId and other extras. Their rows are checked against the server's data, and for
 * a user of another company they must stay empty. The route manager's task tab is checked to
 * reload after a task is set, and a direct onActivityResult call is timed so the reload does not
 * hold the main thread while the server is busy. Plan search and worker track come last.
 */
package com.ixsarix.android.elec.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TimePicker;

import com.baidu.mapapi.map.MapView;
import com.ixsarix.android.elec.client.AppTest;
import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.api.Host;
import com.ixsarix.android.elec.client.fragment.PlanShowFragmentActivity;
import com.ixsarix.android.elec.client.fragment.RouteMangerFragmentActivity;
import com.ixsarix.android.elec.client.widget.PullDownListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Data;

/** The legacy patrol task screens: tasks, their search and date picker, equipment, daily readings, records. */
public class RouteScreensTest extends AppTest {

    /**
     * Builds an explicit intent for the screen from the application context; callers chain the
     * extras each screen reads.
     */
    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /**
     * Counts the adapter items of the ListView with the given id, which is how each screen's row
     * count is checked.
     */
    private static int rows(Activity screen, int list) {
        return ((ListView) screen.findViewById(list)).getAdapter().getCount();
    }

    @Test
    public void tasksOfTheCompanyBetweenTheDatesLatestFirstAndTheGpsSwitch() throws Exception {
        legacySignIn("zhangsan", "123456");
        RouteManageActivity all = open(intent(RouteManageActivity.class).putExtra("inType", 1), RouteManageActivity.class);
        assertEquals("巡检任务", text(all, R.id.tv_topHeadText));
        String shown = Host.texts(all);
        // The first indexOf check needs 电容补偿检查 to appear before 1#配电房日采, so the later task must be
        // listed first; the shown text doubles as the failure message.
        assertTrue(shown, shown.indexOf("电容补偿检查") < shown.indexOf("1#配电房日采") && shown.contains("2026-11-20") && shown.contains("2/3"));
        assertFalse(shown, shown.contains("陈刚"));
        // The inner list's adapter holds one item beyond the tasks, so a count of 5 means 4 tasks.
        assertEquals(4, ((PullDownListView) all.findViewById(R.id.route_manage_list)).listView.getAdapter().getCount() - 1);

        // Tapping imgBtn_top must turn GPS_SET on in trms_preferences, and btn_top must open the
        // search screen.
        click(all, R.id.imgBtn_top);
        assertTrue(all.getSharedPreferences("trms_preferences", 0).getBoolean("GPS_SET", false));
        click(all, R.id.btn_top);
        assertEquals(RouteManageSearchActivity.class.getName(), nextStarted(all).getComponent().getClassName());

        // Given a start and end date and no inType, the screen hides btn_top and lists only the
        // tasks of December 15 and 16, so nothing from 2026-12-14 appears.
        RouteManageActivity some = open(intent(RouteManageActivity.class).putExtra("startDateStr", "2026/12/15").putExtra("endDateStr", "2026/12/16"),
                RouteManageActivity.class);
        assertEquals(View.GONE, some.findViewById(R.id.btn_top).getVisibility());
        shown = Host.texts(some);
        assertTrue(shown, shown.contains("1#配电房日采") && !shown.contains("电容补偿检查") && !shown.contains("2026-12-14"));
    }

    @Test
    public void theSearchTakesItsDatesFromThePickerAndOpensTheTasks() {
        RouteManageSearchActivity search = open(intent(RouteManageSearchActivity.class).putExtra("inType", 1), RouteManageSearchActivity.class);
        click(search, R.id.et_start_date);
        Intent pick = nextStarted(search);
        // openType "7" is what the start-date field asks for, and it makes TaskTimeActivity hide
        // its time picker.
        assertEquals("7", pick.getStringExtra("openType"));

        TaskTimeActivity picker = open(pick, TaskTimeActivity.class);
        assertEquals(View.GONE, picker.findViewById(R.id.timepicker).getVisibility());
        ((DatePicker) picker.findViewById(R.id.datepicker)).updateDate(2026, 11, 15);
        // The date set just above uses DatePicker's zero-based month, so 11 is December and the
        // field later reads 2026/12/15.
        click(picker, R.id.bt);
        assertEquals(800, shadowOf(picker).getResultCode());
        // The picker's result intent is handed back to the search screen as if the picker had
        // returned, with the same request intent and result code 800.
        shadowOf(search).receiveResult(pick, 800, shadowOf(picker).getResultIntent());
        assertEquals("2026/12/15", text(search, R.id.et_start_date));

        type(search, R.id.et_end_date, "2026/12/16");
        click(search, R.id.checkMakeSearchSub);
        // The tasks intent carries both dates as typed and the inType 1 the search screen was
        // opened with.
        Intent tasks = nextStarted(search);
        assertEquals("2026/12/15", tasks.getStringExtra("startDateStr"));
        assertEquals("2026/12/16", tasks.getStringExtra("endDateStr"));
        assertEquals(1, tasks.getIntExtra("inType", 0));

        TaskTimeActivity clock = open(intent(TaskTimeActivity.class).putExtra("openType", "8"), TaskTimeActivity.class);
        ((TimePicker) clock.findViewById(R.id.timepicker)).setHour(9);
        ((TimePicker) clock.findViewById(R.id.timepicker)).setMinute(5);
        click(clock, R.id.bt);
        // With openType "8", hour and minute come back without zero padding: 9 and 5 give "9:5".
        assertEquals("9:5", shadowOf(clock).getResultIntent().getStringExtra("timeValue"));
    }

    @Test
    public void aTappedEquipmentRowIsFinishedAndStaysFinished() throws Exception {
        legacySignIn("zhangsan", "123456");
        // Task 1 in model 1 lists three pieces of equipment, at least one marked 未完成.
        RouteScheduleActivity task = open(intent(RouteScheduleActivity.class).putExtra("taskId", "1").putExtra("modelType", "1"), RouteScheduleActivity.class);
        assertEquals("设备巡检", text(task, R.id.tv_topHeadText));
        assertEquals(3, rows(task, R.id.listView));
        String shown = Host.texts(task);
        assertTrue(shown, shown.contains("1#进线柜") && shown.contains("未完成"));

        ListView list = (ListView) task.findViewById(R.id.listView);
        // Taps the third row (position 2); after settle the server must mark equipment 3 finished
        // and the list must show no 未完成.
        list.performItemClick(list.getChildAt(2), 2, 2);
        settle();
        assertEquals("1", Data.text(server.data.one("patrolEquipment", "equId", "3"), "isFinish"));
        assertFalse(Host.texts(task).contains("未完成"));

        // Opening by company and day, not by task, lists the same three rows, and the finish made
        // above still holds there.
        RouteScheduleActivity byDay = open(intent(RouteScheduleActivity.class).putExtra("modelType", "1").putExtra("companyId", "1")
                .putExtra("day", "2026-12-14"), RouteScheduleActivity.class);
        assertEquals(3, rows(byDay, R.id.listView));
        assertFalse(Host.texts(byDay).contains("未完成"));

        // Task 3 narrowed to equipment 6 lists just its one row, 补偿柜.
        RouteScheduleActivity one = open(intent(RouteScheduleActivity.class).putExtra("taskId", "3").putExtra("equId", "6"), RouteScheduleActivity.class);
        assertEquals(1, rows(one, R.id.listView));
        assertTrue(Host.texts(one).contains("补偿柜"));
    }

    @Test
    public void dailyReadingsAndRecordsOfATask() throws Exception {
        legacySignIn("zhangsan", "123456");
        // Task 2's daily readings give two rows, one showing the reading 403.
        RouteDailyActivity daily = open(intent(RouteDailyActivity.class).putExtra("taskId", "2"), RouteDailyActivity.class);
        assertEquals("设备日采", text(daily, R.id.tv_topHeadText));
        assertEquals(2, rows(daily, R.id.lv_list));
        assertTrue(Host.texts(daily).contains("403"));

        // Task 1's records give three rows with their note and time.
        RouteInfoActivity records = open(intent(RouteInfoActivity.class).putExtra("taskId", "1"), RouteInfoActivity.class);
        assertEquals(3, rows(records, R.id.lv_line_list));
        String shown = Host.texts(records);
        assertTrue(shown, shown.contains("油温偏高") && shown.contains("2026-12-14 09:35"));
    }

    @Test
    public void anotherCompanysTaskShowsNothing() throws Exception {
        // Signed in as lisi, task 1's records list nothing and show the no-result view, and its
        // daily readings list nothing and toast a load failure.
        legacySignIn("lisi", "654321");
        RouteInfoActivity records = open(intent(RouteInfoActivity.class).putExtra("taskId", "1"), RouteInfoActivity.class);
        assertEquals(0, rows(records, R.id.lv_line_list));
        assertEquals(View.VISIBLE, records.findViewById(R.id.ll_noResult).getVisibility());

        RouteDailyActivity daily = open(intent(RouteDailyActivity.class).putExtra("taskId", "1"), RouteDailyActivity.class);
        assertEquals(0, rows(daily, R.id.lv_list));
        assertEquals("数据加载失败，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRouteManagersTaskTabListsTheMaintainedCompaniesSettingsAndReloadsThemOnceSet() throws Exception {
        legacySignIn("lisi", "654321");
        // The isFirst extra must set FIRST_LAUNCH in trms_preferences, and the task tab lists
        // companies with tasks still 未设置.
        RouteMangerFragmentActivity host = open(intent(RouteMangerFragmentActivity.class).putExtra("isFirst", "isFirst"),
                RouteMangerFragmentActivity.class);
        assertTrue(host.getSharedPreferences("trms_preferences", 0).getBoolean("FIRST_LAUNCH", false));
        click(host, R.id.imgBtn_route_manager);
        String shown = Host.texts(host);
        assertTrue(shown, shown.contains("宏达纺织有限公司") && shown.contains("新建物流园") && shown.contains("未设置"));

        ((PullDownListView) host.findViewById(R.id.sreach_list)).listView.performItemClick(null, 0, 0);
        // The row tapped just above (position 0) starts the task setting screen; its intent is
        // kept so its result can be routed back to the host.
        Intent setting = nextStarted(host);
        PatrolTaskSetActivity set = open(setting, PatrolTaskSetActivity.class);
        click(set, R.id.ll_taskUser);
        // Answers the task user picker with result 912 and user 王强 (id 1), as the picker would.
        shadowOf(set).receiveResult(nextStarted(set), 912, new Intent().putExtra("taskUserId", "1").putExtra("taskUserName", "王强"));
        click(set, R.id.btn_set);
        // Saving must finish the setting screen with 920, and that result passed back to the host
        // reloads the tab, which then shows 王强.
        assertEquals(920, shadowOf(set).getResultCode());
        shadowOf(host).receiveResult(setting, 920, null);
        settle();
        assertTrue(Host.texts(host), Host.texts(host).contains("王强"));
    }

    @Test
    public void theTaskTabReloadsOnceSetWithoutTheMainThreadWaitingForTheServer() throws Exception {
        legacySignIn("lisi", "654321");
        RouteMangerFragmentActivity host = open(intent(RouteMangerFragmentActivity.class), RouteMangerFragmentActivity.class);
        click(host, R.id.imgBtn_route_manager);
        Fragment tasks = host.getSupportFragmentManager().findFragmentByTag("FragmentName");
        // whileServerBusy reports the milliseconds the direct onActivityResult call took while the
        // server is busy; under 1000 ms means the reload does not block the main thread.
        long waited = whileServerBusy(() -> tasks.onActivityResult(919, 920, null));
        assertTrue(waited + " ms", waited < 1000);
        settle();
        String shown = Host.texts(host);
        assertTrue(shown, shown.contains("宏达纺织有限公司") && shown.contains("新建物流园"));
    }

    @Test
    public void aPlanSearchNarrowsThePlans() throws Exception {
        legacySignIn("zhangsan", "123456");
        PlanShowFragmentActivity show = open(intent(PlanShowFragmentActivity.class), PlanShowFragmentActivity.class);
        click(show, R.id.et_route_time_start);
        Intent pick = nextStarted(show);
        // Answers the start-time picker with result 800 and an unpadded "2026/12/1 0:0" value;
        // with the end typed in, the search must keep December's plans and drop 年度安全检查.
        shadowOf(show).receiveResult(pick, 800, new Intent().putExtra("timeValue", "2026/12/1 0:0"));
        type(show, R.id.et_route_time_end, "2026/12/31 0:0");
        click(show, R.id.btn_plan_search);
        String shown = Host.texts(show);
        assertTrue(shown, shown.contains("明光机械厂") && shown.contains("1#配电房日采") && !shown.contains("年度安全检查"));

        click(show, R.id.imgBtn_navLeft);
        // A company name in the search must narrow the plans to those of 明光, leaving out 宏达纺织有限公司.
        type(show, R.id.et_company_name, "明光");
        click(show, R.id.btn_plan_search);
        shown = Host.texts(show);
        assertTrue(shown, shown.contains("配电房例行巡检") && !shown.contains("宏达纺织有限公司"));

        // With the device placed at 30.30, 120.16, worker track must center the map on that
        // latitude, to within 1e-9.
        placeAt(30.30, 120.16);
        click(show, R.id.ll_worker_track);
        assertEquals(30.30, ((MapView) show.findViewById(R.id.map)).getMap().getTarget().latitude, 1e-9);
    }
}
