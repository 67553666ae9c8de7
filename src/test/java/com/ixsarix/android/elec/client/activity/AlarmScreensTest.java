/*
 * Opens the alarm and station screens against the test server and checks what their lists hold and
 * where a row click leads. Tab contents are read as intents from the tab specs and opened
 * separately. The company-alarm and station tests first store credentials with legacySignIn, and
 * the last test shows both screens without them. Counts read through PullDownListView include its
 * footer row.
 */
package com.ixsarix.android.elec.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.ixsarix.android.elec.client.AppTest;
import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.api.Host;
import com.ixsarix.android.elec.client.common.DateUtil;
import com.ixsarix.android.elec.client.widget.PullDownListView;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

/** The legacy alarm screens and the station list. */
public class AlarmScreensTest extends AppTest {

    private static ListView list(android.app.Activity screen) {
        // The adapter behind this listView is wrapped with the footer added through addFooterView,
        // so its count is the number of rows plus one.
        return ((PullDownListView) screen.findViewById(R.id.sreach_list)).listView;
    }

    @Test
    public void alarmTabsHoldTheRealTimeAndHistoryAlarmsAndARowOpensItsInformation() {
        // Robolectric keeps a TabActivity's tabs as specs, without starting their screens
        ShadowTabHost tabs = shadowOf(open(AlarmActivity.class).getTabHost());
        // Tabs are looked up by their label text, which is their tag.
        Intent realTime = shadowOf(tabs.getSpecByTag("实时报警")).getContentAsIntent();
        Intent history = shadowOf(tabs.getSpecByTag("历史报警")).getContentAsIntent();
        assertEquals(ClientWarnActivity.class.getName(), realTime.getComponent().getClassName());
        // The history tab opens the same ClientWarnActivity, told apart only by its type extra.
        assertEquals("history", history.getStringExtra("type"));

        ClientWarnActivity now = open(realTime, ClientWarnActivity.class);
        ListView rows = (ListView) now.findViewById(R.id.setMenulistviewClien);
        assertEquals(5, rows.getCount());
        assertTrue(Host.texts(now).contains("2013-11-28 11:18"));
        // performItemClick runs the item-click listener directly, with no touch events.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertEquals(AlarmInfoActivity.class.getName(), nextStarted(now).getComponent().getClassName());

        ClientWarnActivity past = open(history, ClientWarnActivity.class);
        assertEquals(10, ((ListView) past.findViewById(R.id.setMenulistviewClien)).getCount());
        // History dates are relative to today, so the expected one is computed as seven days back.
        assertTrue(Host.texts(past).contains(DateUtil.getDateBefore(7) + " 11:18"));
    }

    @Test
    public void alarmInformationOpensItsDetailPageAndWithoutOneStays() {
        // The url extra is what the detail click opens as an ACTION_VIEW intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlarmInfoActivity.class).putExtra("url", "http://example.com/alarm/1");
        AlarmInfoActivity info = open(intent, AlarmInfoActivity.class);
        assertEquals("报警信息", text(info, R.id.tv_topHeadText));
        click(info, R.id.tv_detail);
        Intent detail = nextStarted(info);
        assertEquals(Intent.ACTION_VIEW, detail.getAction());
        assertEquals("http://example.com/alarm/1", detail.getDataString());

        // Without a url extra, the detail click starts nothing and the screen stays open.
        AlarmInfoActivity bare = open(AlarmInfoActivity.class);
        click(bare, R.id.tv_detail);
        assertNull(nextStarted(bare));
        assertFalse(bare.isFinishing());
    }

    @Test
    public void companyAlarmsShowTheStandingNewestFirstPagedThenTheRecovered() throws Exception {
        legacySignIn("zhangsan", "123456");
        AlarmCompanyActivity alarms = open(AlarmCompanyActivity.class);
        assertEquals("报警信息", text(alarms, R.id.tv_topHeadText));
        String shown = Host.texts(alarms);
        // Index comparison checks the order: the alarm from the 17th comes before the one from the
        // 16th, so newest first.
        assertTrue(shown, shown.indexOf("2026-12-17 10:32:00") < shown.indexOf("2026-12-16 07:55:00")
                && shown.contains("1#配电房") && shown.contains("1#变压器总进线") && shown.contains("A相电流越限"));
        // The first view shows no recovered alarms at all.
        assertFalse(shown, shown.contains("已恢复") || shown.contains("2026-12-10 14:10:00"));
        // A first page of 10 alarms plus the footer row.
        assertEquals(10 + 1, list(alarms).getAdapter().getCount());
        ((ClientWarnComapnyFragment) alarms.getSupportFragmentManager().findFragmentById(R.id.fl_content)).onLoadMore();
        // Advancing the main looper's clock runs the delayed request, and settle then lets its
        // answer arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500)); // the list asks after 1.5 s
        settle();
        // The second page adds 2 rows: 12, plus the footer.
        assertEquals(12 + 1, list(alarms).getAdapter().getCount());

        // After this click the list holds the 2 recovered alarms, plus the footer, with the newest
        // first.
        click(alarms, R.id.ll_worker_track);
        shown = Host.texts(alarms);
        assertEquals(2 + 1, list(alarms).getAdapter().getCount());
        assertTrue(shown, shown.indexOf("2026-12-02 11:20:00") < shown.indexOf("2026-11-24 14:02:00") && shown.contains("已恢复"));
    }

    @Test
    public void stationListsTheCustomersWithTheirStandingAlarmsByLevel() throws Exception {
        legacySignIn("lisi", "654321");
        StationActivity station = open(StationActivity.class);
        ListView rows = list(station);
        // Subtracting the footer row leaves three customers.
        assertEquals(3, rows.getAdapter().getCount() - 1);
        Map first = (Map) rows.getItemAtPosition(0);
        // The four fields are joined with spaces so one assertion checks the first row's name and
        // its three counts.
        assertEquals("宏达纺织有限公司 4 4 4", first.get("warnOne") + " " + first.get("warnTwo") + " " + first.get("warnThree") + " " + first.get("warnFour"));
        assertTrue(Host.texts(station).contains("明光机械厂"));

        // Position 1 is the second customer, whose siteId, 2, is passed on.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Intent company = nextStarted(station);
        // The expected class is named as a string built from StationActivity's package.
        assertEquals(StationActivity.class.getPackage().getName() + ".CompanyInfoActivity", company.getComponent().getClassName());
        assertEquals("2", company.getStringExtra("siteId"));
    }

    @Test
    public void withoutTheLegacySignInTheListsSayLoadingFailed() {
        // With no stored legacy sign-in, loading fails with a toast.
        StationActivity station = open(StationActivity.class);
        assertEquals("数据加载失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        // Zero rows once the footer row is subtracted.
        assertEquals(0, list(station).getAdapter().getCount() - 1);

        // The toast record is cleared so the next check sees only the alarm screen's toast.
        ShadowToast.reset();
        AlarmCompanyActivity alarms = open(AlarmCompanyActivity.class);
        assertEquals("数据加载失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        // The no-result layout is shown in place of rows.
        assertEquals(View.VISIBLE, alarms.findViewById(R.id.noResultlayout).getVisibility());
    }
}
