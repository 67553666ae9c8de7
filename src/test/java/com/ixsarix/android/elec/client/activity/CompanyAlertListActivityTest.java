/*
 * Tests the company alert screens against company 1's seeded alerts: the real-time tab and the
 * three list fragments page ten alerts at a time, the history tab is narrowed through the query
 * form, and an alert processed from its row comes back read-only. Helpers replay what a user does,
 * including clicking rows and footers, picking dates in the dialog, choosing a photo through the
 * picker, and relaying each started screen's result back to its caller. settle() is called after
 * each step that needs the server, so the lists have loaded before anything is asserted.
 */
package com.ixsarix.android.elec.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixsarix.android.elec.client.AppTest;
import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.api.Host;
import com.ixsarix.android.elec.client.base.BaseFragment;
import com.ixsarix.android.elec.client.bean.CompanyAlert;
import com.ixsarix.android.elec.client.bean.ResultCode;
import com.ixsarix.android.elec.client.fragment.InspecnListFragment;
import com.ixsarix.android.elec.client.fragment.MonthListFragment;
import com.ixsarix.android.elec.client.fragment.OtherListFragment;
import com.ixsarix.android.elec.client.widget.XListView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.iwf.photopicker.PhotoPickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The alert lists, the history query and the processing of an alert (company 1: zhangsan's). */
public class CompanyAlertListActivityTest extends AppTest {
    /** company 1's standing alerts, newest first */
    static final List<String> STANDING = Arrays.asList("14", "13", "12", "11", "10", "9", "8", "7", "6", "4", "3", "1");

    /**
     * Each test here runs signed in as company 1's user.
     */
    @Before
    public void signedIn() {
        signIn("zhangsan", "123456");
    }

    @Test
    public void theRealTimeListShowsTheStandingAlertsPaged() {
        CompanyAlertListActivity screen = open(alerts("1"), CompanyAlertListActivity.class);

        View row = row(list(screen, 0), 0);
        // A row reads time, level, meter name and content, joined with single spaces by rowText.
        assertEquals("2026-12-17 10:32:00 一级报警 1#变压器总进线 A相电流越限", rowText(row));
        // The edit button shows only while the alert is unprocessed.
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_edit).getVisibility());
        assertPaged(list(screen, 0));
    }

    @Test
    public void theInspectionListShowsTheStandingAlertsPaged() {
        // Each list fragment is tested on its own, hosted in a bare activity, with the same paging
        // contract.
        assertPaged(host(new InspecnListFragment()));
    }

    @Test
    public void theMonthListShowsTheStandingAlertsPaged() {
        assertPaged(host(new MonthListFragment()));
    }

    @Test
    public void theOtherListShowsTheStandingAlertsPaged() {
        assertPaged(host(new OtherListFragment()));
    }

    @Test
    public void theInspectionListAsksForAFailedPageAgain() {
        XListView list = host(new InspecnListFragment());
        // The first footer click is made while the server refuses, so the list keeps its first
        // page; a second click must ask for that page again.
        refused(footer(list)::performClick);
        assertEquals(STANDING.subList(0, 10), ids(list));
        footer(list).performClick();
        settle();
        assertEquals(STANDING, ids(list));
    }

    @Test
    public void aCompanyWithNoAlertsShowsAnEmptyPage() {
        // Company 3 has no alerts, so the list is empty and the footer is hidden rather than
        // offering more.
        CompanyAlertListActivity screen = open(alerts("3"), CompanyAlertListActivity.class);

        assertEquals(0, ids(list(screen, 0)).size());
        assertEquals(View.GONE, footer(list(screen, 0)).getVisibility());
    }

    @Test
    public void aHistoryQueryNarrowsTheListByLevelAndDates() {
        CompanyAlertListActivity screen = open(alerts("1"), CompanyAlertListActivity.class);
        ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(1);
        View history = screen.getFragments()[1].getView();

        // Any level with no meter name matches 14 alerts, but only the first page of 10 is listed.
        query(screen, "2026-11-20", "2026-12-17", 0, "");
        assertEquals("为您找到14条数据", ((TextView) history.findViewById(R.id.tv_count)).getText().toString());
        assertEquals(10, ids(list(screen, 1)).size());

        // Level 1 between the two dates narrows the list to three, fewer than a page, so the
        // footer is gone.
        query(screen, "2026-12-01", "2026-12-15", 1, "");
        assertEquals("2026-12-01 至 2026-12-15//一级报警", ((TextView) history.findViewById(R.id.tv_query)).getText().toString().trim());
        assertEquals(Arrays.asList("11", "6", "4"), ids(list(screen, 1)));
        assertEquals(View.GONE, footer(list(screen, 1)).getVisibility());

        // A meter name no alert has in that range yields a zero count and an empty list.
        query(screen, "2026-12-01", "2026-12-05", 3, "照明");
        assertEquals("为您找到0条数据", ((TextView) history.findViewById(R.id.tv_count)).getText().toString());
        assertEquals(0, ids(list(screen, 1)).size());
    }

    @Test
    public void aHistoryQueryReachesTheShownListAfterTheScreenIsRecreated() {
        // setup() and a recreate replace the screen and its fragments, so the query result must
        // reach the new history fragment, not the destroyed one.
        ActivityController<CompanyAlertListActivity> controller =
                Robolectric.buildActivity(CompanyAlertListActivity.class, alerts("1")).setup();
        settle();
        CompanyAlertListActivity screen = controller.recreate().get();
        settle();
        ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(1);

        query(screen, "2026-12-01", "2026-12-15", 1, "");
        assertEquals("为您找到3条数据", text(screen, R.id.tv_count));
        assertEquals(Arrays.asList("11", "6", "4"), ids(list(screen, 1)));
    }

    @Test
    public void aQueryOverMoreThan31DaysStaysOnTheForm() {
        // 2026-11-01 to 2026-12-15 spans 44 days, over the 31-day limit.
        AlertQueryActivity query = open(new Intent(RuntimeEnvironment.getApplication(), AlertQueryActivity.class)
                .putExtra("companyId", "1"), AlertQueryActivity.class);
        pick(query, R.id.tv_start, "2026-11-01");
        pick(query, R.id.tv_end, "2026-12-15");
        click(query, R.id.tv_ok);

        assertFalse(query.isFinishing());
        assertEquals("时间间隔不应超过31天", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAlertProcessedFromItsRowIsSavedAndOpensReadOnlyAfterwards() throws Exception {
        CompanyAlertListActivity screen = open(alerts("1"), CompanyAlertListActivity.class);
        // Row 0 is alert 14, the newest standing alert.
        row(list(screen, 0), 0).findViewById(R.id.btn_edit).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivityForResult().intent;
        CompanyAlertProcessActivity process = open(edit, CompanyAlertProcessActivity.class);
        assertEquals("张三", text(process, R.id.tv_userName));
        // A location fix must move the process screen's map to that latitude.
        placeAt(30.2741, 120.1551);
        settle();
        assertEquals(30.2741, process.getBaiduMap().getTarget().latitude, 1e-9);

        type(process, R.id.et_content, "更换A相熔断器");
        type(process, R.id.et_result, "已恢复供电");
        File photo = pickPhoto(process);
        shadowOf(process).clickMenuItem(R.id.action_submit);
        // Submitting sets the processed result code, which the list must then receive as if the
        // process screen returned.
        assertEquals(ResultCode.INSTANCE.getREAL_TIME_ALERT_PROCESSED(), shadowOf(process).getResultCode());
        shadowOf(screen).receiveResult(edit, shadowOf(process).getResultCode(), shadowOf(process).getResultIntent());
        settle();

        View row = row(list(screen, 0), 0);
        // After processing, the row swaps its edit button for a check button that opens the same
        // screen read-only.
        assertEquals(View.GONE, row.findViewById(R.id.btn_edit).getVisibility());
        row.findViewById(R.id.btn_check).performClick();
        CompanyAlertProcessActivity check = open(shadowOf(screen).getNextStartedActivityForResult().intent, CompanyAlertProcessActivity.class);
        assertEquals("更换A相熔断器", text(check, R.id.et_content));
        assertEquals("已恢复供电", text(check, R.id.et_result));
        assertFalse(check.findViewById(R.id.et_content).isEnabled());
        assertEquals(View.GONE, check.findViewById(R.id.iv_upload).getVisibility());
        // The saved photo path is read from the "data" preferences under a key ending in the alert
        // id 14; its bytes must equal the picked file's.
        String saved = check.getSharedPreferences("data", 0).getString("real_time_alert_process3_14", "");
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(saved).toPath()));
        // The read-only screen has no submit menu item.
        assertNull(check.findViewById(R.id.action_submit));
    }

    @Test
    public void aProcessingSentWithNoFieldsLeavesTheAlertUnprocessed() {
        // Host.follow plays the scripted clicks from the list screen and returns the screens still
        // open afterwards.
        List<ActivityController<? extends Activity>> screens = Host.follow(server,
                Robolectric.buildActivity(CompanyAlertListActivity.class, alerts("1")).setup(),
                new ArrayDeque<>(Arrays.asList("click:btn_edit", "click:action_submit")));

        // Only the list is left, so the process screen closed after the submit.
        assertEquals(1, screens.size());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        View row = row(list((CompanyAlertListActivity) screens.get(0).get(), 0), 0);
        // The server answered the empty submission with a success toast, yet the row still offers
        // editing and no check button.
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_edit).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.btn_check).getVisibility());
    }

    /** 10 alerts a page, more from the footer until all are shown, and a refresh starts again at the first page */
    private void assertPaged(XListView list) {
        // The first page is the ten newest ids; the footer click loads the remaining two and hides
        // the footer.
        assertEquals(STANDING.subList(0, 10), ids(list));
        View footer = footer(list);
        assertEquals(View.VISIBLE, footer.getVisibility());
        footer.performClick();
        settle();
        assertEquals(STANDING, ids(list));
        assertEquals(View.GONE, footer.getVisibility());
        // A pull-to-refresh drops the loaded pages and shows the first page again.
        list.startRefresh();
        settle();
        assertEquals(STANDING.subList(0, 10), ids(list));
    }

    /** the history query as the user makes it: its form, dates, level and meter name, OK */
    private void query(CompanyAlertListActivity screen, String from, String to, int level, String meterName) {
        // Tapping the query text on the history tab starts the form for a result; the form's
        // answer is handed back to the list screen as the system would.
        screen.getFragments()[1].getView().findViewById(R.id.tv_query).performClick();
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        AlertQueryActivity query = open(request, AlertQueryActivity.class);
        pick(query, R.id.tv_start, from);
        pick(query, R.id.tv_end, to);
        ((Spinner) query.findViewById(R.id.sp_level)).setSelection(level);
        type(query, R.id.et_meter_name, meterName);
        click(query, R.id.tv_ok);
        shadowOf(screen).receiveResult(request, shadowOf(query).getResultCode(), shadowOf(query).getResultIntent());
        settle();
    }

    private static void pick(Activity screen, int id, String date) {
        screen.findViewById(id).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        String[] ymd = date.split("-");
        // DatePickerDialog months are zero-based, so "2026-12-01" becomes updateDate(2026, 11, 1).
        dialog.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the OK click posted, so the picked date is on screen
        // before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** a photo chosen through the picker: the system picker's answer handed to PhotoPickerActivity, and its answer to the screen */
    private File pickPhoto(Activity screen) throws Exception {
        click(screen, R.id.iv_upload);
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The picker is built from the screen's request, and it in turn starts the system picker,
        // whose answer is faked below.
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, request).setup().get();
        File photo = File.createTempFile("photo", ".png");
        // The temp file gets a real PNG's bytes so the later byte-for-byte comparison means
        // something.
        Files.write(photo.toPath(), Files.readAllBytes(new File("src/main/res/drawable/ic_upload.png").toPath()));
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        // The picker's result is relayed to the screen as if the picker had finished.
        shadowOf(screen).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();
        return photo;
    }

    private XListView host(BaseFragment fragment) {
        Bundle arguments = new Bundle();
        arguments.putString("companyId", "1");
        fragment.setArguments(arguments);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its view exists for the lookup below.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        settle();
        return fragment.getView().findViewById(R.id.xListView);
    }

    private static Intent alerts(String companyId) {
        return new Intent(RuntimeEnvironment.getApplication(), CompanyAlertListActivity.class).putExtra("companyId", companyId);
    }

    private static XListView list(CompanyAlertListActivity screen, int tab) {
        return screen.getFragments()[tab].getView().findViewById(R.id.xListView);
    }

    /** the ids of the alerts the list holds, in order */
    private static List<String> ids(XListView list) {
        List<String> ids = new ArrayList<>();
        // Header and footer rows are skipped, so only adapter positions holding alerts are read.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            ids.add(((CompanyAlert) list.getItemAtPosition(i)).getAlertId());
        }
        return ids;
    }

    private static View row(XListView list, int index) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
    }

    private static View footer(XListView list) {
        // The last adapter position is the footer, the view that loads the next page when clicked.
        return list.getAdapter().getView(list.getCount() - 1, null, list);
    }

    private static String rowText(View row) {
        int[] ids = {R.id.tv_time, R.id.tv_level, R.id.tv_meter_name, R.id.tv_content};
        StringBuilder text = new StringBuilder();
        for (int id : ids) {
            // Each field is prefixed with a space and the leading one is trimmed away.
            text.append(' ').append(((TextView) row.findViewById(id)).getText());
        }
        return text.toString().trim();
    }
}
