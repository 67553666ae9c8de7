/*
 * Checks the scan screens: entering a device serial by typing or by a scanned code, an
 * aggregator's details, and replacing one device with another. The scan helper stands in for
 * TwoDimCodeActivity by answering the scan screen's request with a result, so every scan goes
 * through the same path as a real one. Serials are shown grouped as three blocks of four digits
 * and stored on the server without spaces. Both the aggregator and the replacement screen are
 * opened with a serialNo extra, and their data comes from the test server.
 */
package com.ixsarix.android.elec.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ixsarix.android.elec.client.AppTest;
import com.ixsarix.android.elec.client.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Typing or scanning a device serial number, an aggregator's fields, replacing a device. */
public class ScanScreensTest extends AppTest {

    /**
     * Builds an intent for the screen carrying the serial in its "serialNo" extra, grouped with
     * spaces as the screens show it.
     */
    private static Intent withSerial(Class<?> type, String serialNo) {
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("serialNo", serialNo);
    }

    /** taps the scan area and answers with the scanner's result, as TwoDimCodeActivity returns it */
    private void scan(Activity screen, String code) {
        click(screen, R.id.scanSerialLyt);
        Intent scanner = nextStarted(screen);
        // The scan area must start TwoDimCodeActivity; the reply then uses its RESULT_CODE and a
        // "twoDimCode" extra.
        assertEquals(TwoDimCodeActivity.class.getName(), scanner.getComponent().getClassName());
        shadowOf(screen).receiveResult(scanner, TwoDimCodeActivity.RESULT_CODE, new Intent().putExtra("twoDimCode", code));
        settle();
    }

    @Test
    public void aScannedSerialIsGroupedAndSubmittedToTheChosenOperation() {
        ScanActivity scan = open(ScanActivity.class);
        // Chooses the first operation, which makes submit start ScanAggregatorActivity.
        scan.operationSpinner.setSelection(0);
        // A 14-digit code is shown as its first 12 digits in blocks of four: "20161200010134"
        // becomes "2016 1200 0101".
        scan(scan, "20161200010134");
        assertEquals("2016 1200 0101", text(scan, R.id.scanSerialNo));
        click(scan, R.id.scanSub);
        Intent next = nextStarted(scan);
        assertEquals(ScanAggregatorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2016 1200 0101", next.getStringExtra("serialNo"));

        // An 8-digit code is refused with a toast and the serial shown before it is kept.
        scan(scan, "20161200");
        assertEquals("请扫描正确的二维码！", ShadowToast.getTextOfLatestToast());
        assertEquals("2016 1200 0101", text(scan, R.id.scanSerialNo));
        // A typed serial shorter than three full blocks is refused only when submitted.
        type(scan, R.id.scanSerialNo, "2016 120");
        click(scan, R.id.scanSub);
        assertEquals("请输入正确的设备序列号！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAggregatorShowsItsFieldsOnlyToItsCompany() throws Exception {
        legacySignIn("zhangsan", "123456");
        ScanAggregatorActivity aggregator = open(withSerial(ScanAggregatorActivity.class, "2016 1200 0101"), ScanAggregatorActivity.class);
        // Line ids are joined with commas and line names with 、.
        assertEquals("1#配电房汇集器", text(aggregator, R.id.scan_aggregator_view2));
        assertEquals("宏达纺织有限公司", text(aggregator, R.id.scan_aggregator_view3));
        assertEquals("1,2,3", text(aggregator, R.id.scan_aggregator_view6));
        assertEquals("1#变压器总进线、2#变压器总进线、照明回路", text(aggregator, R.id.scan_aggregator_view7));

        // 2017 0900 0205 exists on the server (the replacement below finds it in use), yet
        // zhangsan gets the not-found toast for it.
        open(withSerial(ScanAggregatorActivity.class, "2017 0900 0205"), ScanAggregatorActivity.class);
        assertEquals("没有查到该设备！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDeviceIsReplacedByTheScannedOne() throws Exception {
        legacySignIn("zhangsan", "123456");
        ChangeMaterialActivity change = open(withSerial(ChangeMaterialActivity.class, "2016 1200 0101"), ChangeMaterialActivity.class);
        assertEquals("2016 1200 0101", text(change, R.id.change_old_text1));
        // A partial code is refused on scan; the 12-digit one after it is accepted but refused on
        // submit because it is already in use, so the screen stays open.
        scan(change, "2017 09");
        assertEquals("请扫描正确的二维码！", ShadowToast.getTextOfLatestToast());
        scan(change, "201709000205");
        click(change, R.id.change_submit);
        assertEquals("该序列号已被使用！", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());

        // A 14-digit scan is cut to 12 digits, and submitting it replaces the device and finishes
        // the screen.
        scan(change, "20181100033399");
        assertEquals("2018 1100 0333", text(change, R.id.change_edit_text2));
        click(change, R.id.change_submit);
        assertEquals("更换成功", ShadowToast.getTextOfLatestToast());
        assertTrue(change.isFinishing());
        // The new serial is stored without spaces, on all three lines and on the aggregator, which
        // keeps its name.
        assertEquals(3, server.data.where("lines", "SERIAL_NO", "201811000333").size());
        assertEquals("1#配电房汇集器", server.data.one("aggregators", "SERIAL_NO", "201811000333").get("NAME").getAsString());
    }
}
