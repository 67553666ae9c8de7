/*
 * Tests the personal tab of the home screen and the screens reached from it or from the app's
 * other entry points. These are the user's details and sign-out, the company archives, the meter
 * list with its search, refresh and alert thresholds, QR scanning into a distribution room, the
 * version-update offer and the statistics search. home() prepares a signed-in MainActivity past
 * the guide, and personalTab() switches it to the tab at index 3. Dialogs are read through
 * ShadowDialog, and the update offer is found by offer() as the first AlertDialog still showing.
 */
package com.ixsarix.android.elec.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.google.gson.JsonObject;
import com.ixsarix.android.elec.client.AppTest;
import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.api.Host;
import com.ixsarix.android.elec.client.lib.address.widget.AddressSelector;
import com.tbruyelle.rxpermissions2.RxPermissions;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The personal tab and the screens it opens, the update check and the statistics screen. */
public class PersonalTabTest extends AppTest {

    /**
     * Kept as a field so that a test can drive the home screen's lifecycle after it was built, as
     * the sign-out test does with pause and resume.
     */
    private ActivityController<MainActivity> home;

    /** the home screen of a signed-in user, past the guide */
    private MainActivity home() {
        // commit writes the guided flag synchronously, so it is stored before MainActivity reads
        // it during setup.
        RuntimeEnvironment.getApplication().getSharedPreferences("my_shared", 0).edit().putBoolean("isGuided", true).commit();
        signIn("zhangsan", "123456");
        home = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return home.get();
    }

    private MainActivity personalTab() {
        MainActivity main = home();
        ((BottomNavigationBar) main.findViewById(R.id.bottom_nav_bar)).selectTab(3);
        settle();
        return main;
    }

    @Test
    public void thePersonalTabShowsTheUserOpensThePasswordChangeAndSignsOut() {
        MainActivity main = personalTab();

        assertEquals("张三", text(main, R.id.tv_name));
        assertEquals(View.GONE, main.findViewById(R.id.btn_login).getVisibility());
        click(main, R.id.v_password);
        assertEquals(ModifyPasswordActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        click(main, R.id.btn_logout);
        // The default passed here is true, so the assertion holds only if sign-out explicitly
        // stored isLogin as false.
        assertFalse(main.getSharedPreferences("my_shared", 0).getBoolean("isLogin", true));
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        home.pause().resume(); // back from the login, signed out
        // The sign-in button reappears only after the resume, so the screen rechecks the signed-in
        // state when it returns to the front.
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btn_logout).getVisibility());
    }

    @Test
    public void theArchivesShowTheCompanysRecordAndSupply() {
        signIn("zhangsan", "123456");
        String shown = Host.texts(open(CompanyArchivesActivity.class));

        assertTrue(shown, shown.contains("330106000123") && shown.contains("宏达纺织有限公司"));
        assertTrue(shown, shown.contains("1600kVA") && shown.contains("1430kVA")); // contract, and the transformers' 800 + 630
    }

    @Test
    public void theArchivesShowAFieldTheServerLeavesOutAsEmpty() {
        // The PERSONTEL field is removed from company 1's archive row before the screen loads, so
        // the screen gets a record without that field and must still render the others.
        server.data.one("archives", "CP_ID", "1").remove("PERSONTEL");
        signIn("zhangsan", "123456");
        String shown = Host.texts(open(CompanyArchivesActivity.class));

        assertTrue(shown, shown.contains("330106000123") && shown.contains("民营企业"));
    }

    @Test
    public void theEquipmentListShowsTheCompanysMetersAndSearches() {
        signIn("zhangsan", "123456");
        EquipmentListActivity screen = open(EquipmentListActivity.class);

        // The company has three meters, and the first one is listed as running.
        assertEquals(3, screen.getEquList().size());
        assertTrue(Host.texts(screen).contains("1#变压器总进线"));
        assertEquals("运行", screen.getEquList().get(0).getStateName());
        // The query text narrows the list to the single meter whose name contains it, number 1003.
        type(screen, R.id.et_query, "照明");
        click(screen, R.id.btn_search);
        assertEquals(1, screen.getEquList().size());
        assertEquals("1003", screen.getEquList().get(0).getNo());
    }

    @Test
    public void theEquipmentListShowsItsFirstPageOnceWhenTheServerIsSlow() throws Exception {
        signIn("zhangsan", "123456");
        EquipmentListActivity screen;
        synchronized (server.data) { // no answer comes until the screen's delayed refresh has asked too
            screen = Robolectric.buildActivity(EquipmentListActivity.class).setup().get();
            // Real time passes while the server is held, so the screen's delayed refresh has time
            // to send its own request. idle() then runs whatever the main looper has queued.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
        }
        settle();
        // Three rows, not six: the first page is not appended twice when both requests are
        // answered.
        assertEquals(3, screen.getEquList().size());
    }

    @Test
    public void theThresholdsAskForThePasswordAndKeepTheirRanges() {
        signIn("zhangsan", "123456");
        EquipmentListActivity screen = open(EquipmentListActivity.class);
        ListView list = screen.findViewById(R.id.xListView);
        // Opens the threshold flow of the second row. Its value is stored under a key ending in
        // 1001.
        list.getChildAt(1).findViewById(R.id.tv_alertSet).performClick();

        AlertDialog password = (AlertDialog) ShadowDialog.getLatestDialog();
        // 123456, the sign-in password, is refused here: the dialog stays and its title changes to
        // the wrong-password message, while 111111 is accepted.
        type(password, R.id.et_password, "123456");
        password.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("密码错误，请重新输入", ((TextView) password.findViewById(R.id.tv_title)).getText().toString());
        type(password, R.id.et_password, "111111");
        password.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AlertDialog thresholds = (AlertDialog) ShadowDialog.getLatestDialog();
        // 99 is below the allowed 100 to 1000 mA, so the dialog refuses it with the range toast.
        type(thresholds, R.id.et1, "99");
        type(thresholds, R.id.et2, "80");
        thresholds.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("电流在100~1000mA之间", ShadowToast.getTextOfLatestToast());
        // Text that is not a number gets the same range toast and keeps the dialog open, just like
        // a value out of range.
        type(thresholds, R.id.et1, ".");
        thresholds.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(thresholds.isShowing());
        assertEquals("电流在100~1000mA之间", ShadowToast.getTextOfLatestToast());
        type(thresholds, R.id.et1, "300");
        thresholds.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(thresholds.isShowing());
        // The accepted value is stored as text in the "data" preferences, under a key that
        // includes the meter number.
        assertEquals("300", screen.getSharedPreferences("data", 0).getString("equ_alert_set1_1001", ""));
    }

    /**
     * Sets a text field inside a dialog directly, for dialogs that the shared type helper does not
     * cover.
     */
    private static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    /** the code as the scan returns it to the home screen; the screen it opens, if any */
    private Intent scan(MainActivity main, String code) {
        // The scan button must start QRcodeActivity. Its result is then fed back as RESULT_OK with
        // the code in SCAN_RESULT, the same way the scanner returns it.
        click(main, R.id.v_erweima);
        Intent scan = nextStarted(main);
        assertEquals(QRcodeActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        settle();
        // Returns null when the scanned code opened no screen.
        return nextStarted(main);
    }

    @Test
    public void aScannedCodeOfEitherShapeOpensTheRoomAndABadOneIsRefused() {
        MainActivity main = personalTab();

        // A code is a list of key=value pairs split by '|'. The title pair is optional, and each
        // value is passed on as an extra of the same name.
        Intent room = scan(main, "title=1#配电房|qtcp=1|qtkey=1|qtkey1=1");
        assertEquals("1#配电房", room.getStringExtra("title"));
        assertEquals("1", room.getStringExtra("qtkey1"));
        Intent untitled = scan(main, "qtcp=2|qtkey=2|qtkey1=2");
        assertEquals(DistrRoomActivity.class.getName(), untitled.getComponent().getClassName());
        assertEquals("2", untitled.getStringExtra("qtcp"));
        // A code without the expected pairs opens nothing and is refused with a toast.
        assertEquals(null, scan(main, "http://example.com/1"));
        assertEquals("无效二维码！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRoomListsItsEquipmentByKindAndAKindItsItems() {
        signIn("zhangsan", "123456");
        Intent scanned = new Intent(RuntimeEnvironment.getApplication(), DistrRoomActivity.class)
                .putExtra("title", "1#配电房").putExtra("qtcp", "1").putExtra("qtkey", "1").putExtra("qtkey1", "1");
        DistrRoomActivity room = open(scanned, DistrRoomActivity.class);

        String shown = Host.texts(room);
        assertTrue(shown, shown.contains("1#配电房概况") && shown.contains("10kV出线柜(2)") && shown.contains("变压器(2)"));
        ListView list = room.findViewById(R.id.listView);
        // Row 4 of the room's list is the transformer kind. Its child view, position and id are
        // passed as a real tap would pass them.
        list.performItemClick(list.getChildAt(4), 4, 4);
        Intent kind = nextStarted(room);
        // The kind screen is told which item table to show through qtval.
        assertEquals("INSPT_TRANS_ITEM", kind.getStringExtra("qtval"));
        shown = Host.texts(open(kind, DistrRoomDetaActivity.class));
        // The kind screen lists the room's transformers with their capacity and model.
        assertTrue(shown, shown.contains("变压器") && shown.contains("1#变压器") && shown.contains("800kVA") && shown.contains("SCB11-630/10"));
    }

    @Test
    public void theUpdateCheckOffersANewerVersionOnly() {
        // External storage is reported as mounted, so accepting the offer goes on to try the
        // download.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        home();
        assertEquals(null, offer()); // 3.3 is installed

        publishVersion34();
        // Opening the home screen again reruns the version check, which now finds 3.4.
        open(MainActivity.class);
        AlertDialog offer = offer();
        assertEquals("修复已知问题", ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast()); // the stand-in has no such package
    }

    @Test
    public void theUpdateCheckRunsWhenThePhoneStateIsDenied() {
        // Phone-state permission is denied both in the application's grants and in the telephony
        // manager, so neither path can read the phone state.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        publishVersion34();
        LoginActivity login = open(LoginActivity.class);
        ((RxPermissions.RequestFragment) login.getFragmentManager().findFragmentByTag("RxPermissions")).onRequestPermissionsResult(42,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        settle();

        // The update offer still appears after the permission was refused.
        assertEquals("修复已知问题", ((TextView) offer().findViewById(android.R.id.message)).getText().toString());
    }

    /** a newer version, 3.4, on the server */
    private void publishVersion34() {
        // must is 0, so the update is offered rather than required.
        JsonObject newer = new JsonObject();
        newer.addProperty("verCode", "3.4");
        newer.addProperty("changeInfo", "修复已知问题");
        newer.addProperty("verFilePath", "files/elec-3.4.apk");
        newer.addProperty("must", 0);
        server.data.table("versions").add(newer);
    }

    private static AlertDialog offer() {
        // A dismissed offer is skipped because of the isShowing filter, and null means no offer is
        // showing.
        return (AlertDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog && d.isShowing())
                .findFirst().orElse(null);
    }

    @Test
    public void theStatisticsSearchTheBundledDatabaseAndPickAnAddress() throws Exception {
        // No sign-in is needed, because this screen queries the bundled database.
        StatisticalAnalysisActivity screen = open(StatisticalAnalysisActivity.class);
        ListView list = screen.findViewById(R.id.listView);
        waitForRows();
        // With no filter, four rows are listed. Company name and box number together leave one.
        assertEquals(4, list.getCount());

        type(screen, R.id.et_companyName, "宏达");
        type(screen, R.id.et_box, "2#");
        click(screen, R.id.btn_query);
        waitForRows();
        assertEquals(1, list.getCount());
        click(screen, R.id.tv_address);
        // The address selector is the first child of the dialog's content view.
        AddressSelector selector = (AddressSelector) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        for (int row : new int[]{1, 0, 0}) { // 江苏省, 南京市, 玄武区: no streets below
            // Child 1 of the selector is the list for the current level. It is looked up on each
            // pass, and each tap moves the selector to the level below.
            ListView levels = (ListView) selector.getChildAt(1);
            levels.performItemClick(null, row, row);
        }
        // Each chosen name is followed by a space, including the last one.
        assertEquals("江苏省 南京市 玄武区 ", text(screen, R.id.tv_address));
    }

    /** the query runs on its own thread and answers after a second */
    private void waitForRows() throws InterruptedException {
        // Sleeps 1.5 seconds, half a second past the answer delay, before settling the screen.
        Thread.sleep(1500);
        settle();
    }
}
