/*
 * Tests the company patrol screens against the test server: record search by date range, paged
 * record loading, the empty-result view, the anomaly list and saving patrol task settings. The
 * record tests all go through searchRecords, which fills the search form and opens the list screen
 * from the intent the search started. The task-setting tests build the settings screen straight
 * from an intent whose model list is made by model. Each test first signs in through legacySignIn,
 * so server data is read as the user zhangsan.
 */
package com.ixsarix.android.elec.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.ixsarix.android.elec.client.AppTest;
import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.api.Host;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Data;

public class PatrolPagesTest extends AppTest {

    /**
     * Fills the search screen's two date fields with yyyy-MM-dd text, submits, and opens the list
     * screen from the intent the submit started. Along the way it checks that the signed-in user's
     * company name is already filled in.
     */
    private CheckRecordListCompanyActivity searchRecords(String start, String end) {
        CheckRecordSearchCompanyActivity search = open(CheckRecordSearchCompanyActivity.class);
        assertEquals("宏达纺织有限公司", text(search, R.id.searchCpName));
        type(search, R.id.checkRecordStartDate, start);
        type(search, R.id.checkRecordEndDate, end);
        click(search, R.id.checkRecordSearchSub);
        return open(nextStarted(search), CheckRecordListCompanyActivity.class);
    }

    @Test
    public void aRecordSearchNarrowsTheRecordsByItsDates() throws Exception {
        legacySignIn("zhangsan", "123456");
        String shown = Host.texts(searchRecords("2026-12-01", "2026-12-10"));
        // The shown text is passed as the assertion message, so a failure prints everything the
        // list rendered.
        assertTrue(shown, shown.contains("2026-12-10  宏达纺织厂区\ntext2: 巡检人员：刘芳  已完成 2026-12-10 11:30  复检 2026-12-11 09:00"));
        assertTrue(shown.contains("2026-12-02  宏达纺织厂区"));
        // Records dated just outside either end of the range, 2026-11-29 and 2026-12-12, must not
        // be listed.
        assertFalse(shown.contains("2026-11-29"));
        assertFalse(shown.contains("2026-12-12"));
    }

    @Test
    public void theRecordsComePageByPage() throws Exception {
        legacySignIn("zhangsan", "123456");
        CheckRecordListCompanyActivity page = searchRecords("2026-11-01", "2026-12-31");
        // The wide range holds twelve records, and the first page carries ten of them.
        assertEquals(10, page.dataList.size());
        page.onLoadMore();
        // Advances the main looper's clock by 1.5 seconds so that tasks posted with a delay during
        // onLoadMore get to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        settle();
        assertEquals(12, page.dataList.size());
        // Index 11 is the last of the twelve rows and comes from the second page.
        assertEquals("2026-11-20", ((java.util.Map) page.dataList.get(11)).get("taskDateText"));
    }

    @Test
    public void datesWithoutRecordsShowNone() throws Exception {
        legacySignIn("zhangsan", "123456");
        CheckRecordListCompanyActivity page = searchRecords("2026-10-01", "2026-10-31");
        // A range with no records leaves the list empty and shows the no-result layout.
        assertEquals(View.VISIBLE, page.findViewById(R.id.noResultlayout).getVisibility());
    }

    @Test
    public void theCompanysPatrolAnomaliesLatestFirst() throws Exception {
        legacySignIn("zhangsan", "123456");
        String shown = Host.texts(open(PollingabnormalManagerActivity.class));
        assertTrue(shown, shown.contains("tv_cpName: 宏达纺织有限公司  2026-12-16 16:40\ntv_taskuserName: 巡检人员：王强  设备：照明回路\n"
                + "tv_xjContent: 巡检内容：电缆接头\ntv_ycContent: 异常内容：接头有放电痕迹"));
        // Latest first: the 2026-12-10 anomaly must appear before the 2026-12-02 one.
        assertTrue(shown.indexOf("2026-12-10 10:05") < shown.indexOf("2026-12-02 15:20"));
        assertFalse(shown.contains("电容器鼓包"));
    }

    /**
     * One entry of the screen's modelList extra, with every field held as a string, including
     * checked as "true" or "false".
     */
    private static HashMap<String, String> model(String id, String name, String type, String checked, String beginTime) {
        HashMap<String, String> model = new HashMap<>();
        model.put("modelId", id);
        model.put("modelName", name);
        model.put("modelType", type);
        model.put("checked", checked);
        model.put("beginTime", beginTime);
        return model;
    }

    /**
     * Only the first model carries a begin time, and the third is unchecked, so the screen shows
     * one run hour and lists only the second model. The extras start the screen with setType "1",
     * in create mode, for company 1 and task user 1.
     */
    private PatrolTaskSetActivity openTaskSet(String beginTime) {
        ArrayList<HashMap<String, String>> models = new ArrayList<>();
        models.add(model("1", "变压器", "1", "true", beginTime));
        models.add(model("2", "开关柜", "2", "true", ""));
        models.add(model("3", "电容器", "3", "false", ""));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PatrolTaskSetActivity.class).putExtra("modelList", models)
                .putExtra("setType", "1").putExtra("isYouwu", "1").putExtra("taskUserId", "1").putExtra("taskUserName", "王强")
                .putExtra("isCreate", "1").putExtra("cpId", "1");
        return open(intent, PatrolTaskSetActivity.class);
    }

    @Test
    public void theTaskSettingsAreStored() throws Exception {
        legacySignIn("zhangsan", "123456");
        PatrolTaskSetActivity page = openTaskSet("8");
        String shown = Host.texts(page);
        // The first model's beginTime appears as the run hour and is not listed as a model.
        assertTrue(shown, shown.contains("tv_runHour: 8"));
        assertTrue(shown.contains("tv_modelName: 开关柜"));
        assertFalse(shown.contains("电容器"));
        // Choosing the manual button switches the stored setType from the intent's "1" to "2".
        click(page, R.id.rb_hand);
        click(page, R.id.btn_set);

        // The saved settings are looked up by company id in the server's taskSets table.
        JsonObject stored = server.data.one("taskSets", "cpId", "1");
        assertEquals("2", Data.text(stored, "setType"));
        assertEquals("1", Data.text(stored, "isYouwu"));
        assertEquals("8", Data.text(stored, "runHour"));
        // modelIds holds only "2", although models 1 and 2 are both checked, because the first
        // model is sent as runHour.
        assertEquals("2", Data.text(stored, "modelIds"));
        assertEquals("1", Data.text(stored, "taskUserId"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aFirstModelWithoutRunHourIsNotSubmitted() throws Exception {
        legacySignIn("zhangsan", "123456");
        PatrolTaskSetActivity page = openTaskSet("");
        click(page, R.id.btn_set);

        // An empty first-model begin time stops the save with a toast, so nothing reaches taskSets
        // and the screen stays open.
        assertEquals("请设置首模块运行工时", ShadowToast.getTextOfLatestToast());
        assertTrue(server.data.rows("taskSets").isEmpty());
        assertFalse(page.isFinishing());
    }
}
