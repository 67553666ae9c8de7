/*
 * Checks the find-worker screens against the fake server after a legacy sign-in. It covers workers
 * on the map around a placed user position and listed nearest first, a worker's detail, and
 * sending a need with its validation and seeing it in the need list. It also covers choosing a
 * search place and drawing or refusing a worker's trail. Positions are set with placeAt before the
 * screens that show distances open. One test destroys the screen before its first fix and checks
 * that no fragment is attached afterwards. Another runs the trail query with no sign-in and
 * expects the data-error toast.
 */
package com.ixsarix.android.elec.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.google.gson.JsonObject;
import com.ixsarix.android.elec.client.AppTest;
import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.api.Host;
import com.ixsarix.android.elec.client.fragment.FragmentFindWorkerMainActivity;
import com.ixsarix.android.elec.client.fragment.LocationBaiduMapFragment;
import com.ixsarix.android.elec.client.fragment.MyNeedListFragment;
import com.ixsarix.android.elec.client.fragment.PlanShowFragmentActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.Data;

/** Finding workers: on the map and in a list from the user's place, a worker's detail, the needs sent and sending one, on the map too; a worker's trail. */
public class FindWorkerScreensTest extends AppTest {

    @Test
    public void theWorkersNearTheUsersPlaceAreShownNearestFirst() throws Exception {
        legacySignIn("zhangsan", "123456");
        placeAt(30.3050, 120.1690);
        FragmentFindWorkerMainActivity main = open(FragmentFindWorkerMainActivity.class);
        assertEquals("the user and the three workers", 4, ((MapView) main.findViewById(R.id.bmapsView)).getMap().overlays().size());
        click(main, R.id.ll_mapList);
        String shown = Host.texts(main);
        // The concatenated texts follow list order: the nearer worker's name must come earlier,
        // and the nearest distance shows as 0.10km.
        assertTrue(shown, shown.indexOf("钱师傅") < shown.indexOf("王师傅") && shown.contains("0.10km"));
    }

    @Test
    public void aWorkersDetailShowsThePhoneAndTheOrdersTaken() throws Exception {
        legacySignIn("zhangsan", "123456");
        // The latitude and longitude extras are the worker's position, and isOnline is passed as
        // the string "1".
        ElecDetailActivity detail = open(new Intent(RuntimeEnvironment.getApplication(), ElecDetailActivity.class).putExtra("userId", "9")
                .putExtra("latitude", 30.2950).putExtra("longitude", 120.1600).putExtra("isOnline", "1"), ElecDetailActivity.class);
        assertEquals("13700000009", text(detail, R.id.tv_link_phone));
        assertEquals("0.00km", text(detail, R.id.tv_distance));
        // details holds the orders this worker has taken: two in the fake data.
        assertEquals(2, detail.details.size());
        click(detail, R.id.rl_send);
        // The send button passes the same userId on to the next screen.
        assertEquals("9", nextStarted(detail).getStringExtra("userId"));
    }

    @Test
    public void aFixComingAfterTheUserLeftIsNotAwaited() throws Exception {
        legacySignIn("zhangsan", "123456");
        // setup drives the activity through create, start and resume; settle then lets queued work
        // run before the screen is torn down.
        ActivityController<FragmentFindWorkerMainActivity> screen = Robolectric.buildActivity(FragmentFindWorkerMainActivity.class).setup();
        settle();
        screen.pause().stop().destroy(); // the user left before the first fix
        placeAt(30.3050, 120.1690);
        settle();
        // An empty fragment list shows the late fix was dropped rather than used to build the map
        // or list on a destroyed activity.
        assertTrue(screen.get().getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void aNeedSentShowsInTheNeedList() throws Exception {
        legacySignIn("zhangsan", "123456");
        SendNeedActivity send = open(new Intent(RuntimeEnvironment.getApplication(), SendNeedActivity.class).putExtra("userId", "11")
                .putExtra("address", "杭州市拱墅区").putExtra("latitude", 30.30).putExtra("longitude", 120.16), SendNeedActivity.class);
        assertEquals("宏达纺织有限公司", text(send, R.id.et_company_name));
        type(send, R.id.et_fee, "300");
        ((EditText) send.listView.getChildAt(0).findViewById(R.id.modelItemEt)).setText("2#出线柜");
        // The second model row takes the fault count; a non-numeric value there must block the
        // submit.
        EditText count = send.listView.getChildAt(1).findViewById(R.id.modelItemEt);
        count.setText("x");
        click(send, R.id.bt_submit);
        assertEquals("请在故障台数填写规范数据！", ShadowToast.getTextOfLatestToast());
        // Still only the two seeded needs, so the invalid count sent nothing.
        assertEquals(2, server.data.rows("needs").size());

        count.setText("1");
        click(send, R.id.bt_submit);
        assertTrue(ShadowToast.getTextOfLatestToast(), send.isFinishing());
        // The new need takes task id 3, after the two seeded ones. Its receiver is the userId
        // extra, its fee the typed 300, and its status 0.
        JsonObject need = server.data.one("needs", "TASK_ID", "3");
        assertEquals("11 300 0", Data.text(need, "RECEIVE_USER_ID") + " " + Data.text(need, "FEE") + " " + Data.text(need, "STATUS"));

        FragmentFindWorkerMainActivity main = open(FragmentFindWorkerMainActivity.class);
        click(main, R.id.ll_myNeed);
        // The need list fragment is found by its tag and must now hold three needs.
        MyNeedListFragment needs = (MyNeedListFragment) main.getSupportFragmentManager().findFragmentByTag("fragmentName");
        assertEquals(3, needs.needList.size());
        assertTrue(Host.texts(main).contains("300元"));
    }

    @Test
    public void aPlaceChosenMovesTheSearch() throws Exception {
        legacySignIn("zhangsan", "123456");
        FindWorkerLocationActivity place = open(new Intent(RuntimeEnvironment.getApplication(), FindWorkerLocationActivity.class)
                .putExtra("address", "杭州市").putExtra("latitude", 30.26).putExtra("longitude", 120.12), FindWorkerLocationActivity.class);
        type(place, R.id.tv_address, "杭州市西湖区");
        click(place, R.id.bt_submit);
        // 702 is the result code on submit. The latitude handed back equals the one the page
        // opened with, even though a new address was typed.
        assertEquals(702, shadowOf(place).getResultCode());
        assertEquals(30.26, shadowOf(place).getResultIntent().getDoubleExtra("latitude", 0), 1e-9);
    }

    @Test
    public void aWorkersTrailIsDrawnAndAStrangersIsRefused() throws Exception {
        legacySignIn("zhangsan", "123456");
        placeAt(30.30, 120.16);
        PlanShowFragmentActivity host = open(PlanShowFragmentActivity.class);
        click(host, R.id.ll_worker_track);
        LocationBaiduMapFragment track = (LocationBaiduMapFragment) host.getSupportFragmentManager().findFragmentByTag("FragmentName");
        BaiduMap map = ((MapView) host.findViewById(R.id.map)).getMap();
        // Before any trail is chosen, the map centres on the placed fix.
        assertEquals(30.30, map.getTarget().latitude, 1e-9);

        // Calls the fragment's result handler directly with result code 20 and the query extras,
        // so no query screen has to be opened.
        track.onActivityResult(0, 20, new Intent().putExtra("GpsRequestQueryRtype", 1).putExtra("phoneNum", "13700000009")
                .putExtra("userId", "9").putExtra("userName", "王师傅").putExtra("startDateStr", "2026-12-01 13:00")
                .putExtra("endDateStr", "2026-12-01 15:00"));
        assertEquals("the line, its start and its end", 3, map.overlays().size());
        assertTrue(map.overlays().get(0) instanceof Polyline);

        click(host, R.id.viewUserListIb);
        ShadowAlertDialog workers = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Dialog items read as name, two spaces and phone; the item is located by that text rather
        // than by a fixed position.
        workers.clickOnItem(Arrays.asList(workers.getItems()).indexOf("钱师傅  13700000011"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Settling before reading the toast lets the refusal reach the screen.
        settle();
        assertEquals("无权查看该手机的轨迹", ShadowToast.getTextOfLatestToast());
        // The refusal also clears the earlier line and its two end markers.
        assertEquals(0, map.overlays().size());
    }

    @Test
    public void aTrailQueryWithoutTheSavedSignInShowsItFailed() throws Exception {
        // No legacySignIn here, so no saved sign-in exists when the query runs.
        placeAt(30.30, 120.16);
        PlanShowFragmentActivity host = open(PlanShowFragmentActivity.class);
        click(host, R.id.ll_worker_track);
        LocationBaiduMapFragment track = (LocationBaiduMapFragment) host.getSupportFragmentManager().findFragmentByTag("FragmentName");
        track.onActivityResult(0, 20, new Intent().putExtra("GpsRequestQueryRtype", 1).putExtra("phoneNum", "13700000009")
                .putExtra("userId", "9").putExtra("userName", "王师傅").putExtra("startDateStr", "2026-12-01 13:00")
                .putExtra("endDateStr", "2026-12-01 15:00"));
        assertEquals(host.getString(R.string.gps_dataapi_result_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((MapView) host.findViewById(R.id.map)).getMap().overlays().size());
    }

    @Test
    public void theNeedsSentAreMarkedAroundTheCompany() throws Exception {
        legacySignIn("zhangsan", "123456");
        SendTaskIndexActivity tasks = open(SendTaskIndexActivity.class);
        BaiduMap map = ((MapView) tasks.findViewById(R.id.bmapsView)).getMap();
        // The map centres on the company, not on a placed fix.
        assertEquals(30.2900, map.getTarget().latitude, 1e-9);
        assertEquals("the company and its two needs", 3, map.overlays().size());
        // Clicking the last of the three overlays shows a need's title and its 2.95km distance.
        map.performMarkerClick((Marker) map.overlays().get(2));
        String shown = Host.texts(tasks);
        assertTrue(shown, shown.contains("配电房巡检") && shown.contains("2.95km"));
    }
}
