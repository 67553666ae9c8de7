/*
 * Tests the serial debug screen and its settings screen, using preferences that both screens
 * share. Choices made on the settings screen are checked by opening a new debug screen and reading
 * its baudRate, parity and enabledGroups fields. Further tests check that text mode without
 * auto-wrap picks the text view, that sending fails with no device attached, and how a scanned
 * code fills or is refused for the meter number field.
 */
package com.ixsarix.android.elec.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ixsarix.android.elec.client.AppTest;
import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.api.Host;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PhoneDebugActivityTest extends AppTest {

    @Test
    public void aSettingChosenIsWhatTheDebugToolThenReads() {
        PhoneDebugActivity debug = open(PhoneDebugActivity.class);
        // Before any setting is chosen, the debug screen starts at 9600 baud with eight groups
        // enabled.
        assertEquals(9600, debug.baudRate);
        assertEquals(8, debug.enabledGroups.size());
        click(debug, R.id.sysSetImgBtn);
        assertEquals(PhoneDebugSetActivity.class.getName(), nextStarted(debug).getComponent().getClassName());

        PhoneDebugSetActivity set = open(PhoneDebugSetActivity.class);
        String shown = Host.texts(set);
        assertTrue(shown, shown.contains("正向有功总电能") && shown.contains("波特率") && shown.contains("9600") && shown.contains("偶校验"));
        ((ListView) set.findViewById(R.id.setMenulistviewTwo)).getChildAt(0).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
        ((ListView) set.findViewById(R.id.setMenulistviewOne)).getChildAt(0).findViewById(R.id.menuCheck).performClick();
        settle();
        assertTrue(Host.texts(set).contains("19200"));

        // A new debug screen reads the saved settings, so it sees 19200 baud, parity 2 and seven
        // groups, without group 0.
        PhoneDebugActivity again = open(PhoneDebugActivity.class);
        assertEquals(19200, again.baudRate);
        assertEquals(2, again.parity);
        assertFalse(again.enabledGroups.contains(0));
        assertEquals(7, again.enabledGroups.size());
    }

    @Test
    public void textModeWithoutAutoWrapShowsTheTextView() {
        // Text mode ("0") with auto-wrap off is written before the screen opens, so it shows the
        // text view and hides the binary view.
        RuntimeEnvironment.getApplication().getSharedPreferences("trms_preferences", 0).edit()
                .putString("pref_IOMode", "0").putBoolean("pref_AutoWrap", false).commit();
        PhoneDebugActivity debug = open(PhoneDebugActivity.class);
        assertTrue(debug.findViewById(R.id.receivedTextView).isShown());
        assertEquals(View.GONE, debug.findViewById(R.id.receivedBinaryView).getVisibility());
    }

    @Test
    public void withoutTheDeviceSendingFailsAndAScannedCodeFillsTheMeterNumber() {
        PhoneDebugActivity debug = open(PhoneDebugActivity.class);
        // In the default mode, the text send field is hidden and the hex field is used.
        assertEquals(View.GONE, debug.findViewById(R.id.toSendTextEdit).getVisibility());
        type(debug, R.id.toSendHexEdit, "123456789012");
        click(debug, R.id.sendButton);
        // The received view is left showing only the prefix 电压：, and the toast reports the output
        // buffer message.
        assertEquals("电压：", text(debug, R.id.receivedBinaryView));
        assertEquals(debug.getString(R.string.content_larger_than_outbuffersize), ShadowToast.getTextOfLatestToast());

        click(debug, R.id.toScanImgBtn);
        Intent scan = nextStarted(debug);
        assertEquals(TwoDimCodeActivity.class.getName(), scan.getComponent().getClassName());
        // The scan result comes back with result code 120 and the code in the twoDimCode extra.
        shadowOf(debug).receiveResult(scan, 120, new Intent().putExtra("twoDimCode", "12345678999934"));
        // The 14-digit scanned code does not land in the field as it is; the field holds
        // 123456790000 instead.
        assertEquals("123456790000", text(debug, R.id.toSendHexEdit));
        // A code containing non-digits is refused with a toast, and the field keeps the number it
        // already held.
        shadowOf(debug).receiveResult(scan, 120, new Intent().putExtra("twoDimCode", "表12"));
        assertEquals(debug.getString(R.string.response_date_nonum_invalid), ShadowToast.getTextOfLatestToast());
        assertEquals("123456790000", text(debug, R.id.toSendHexEdit));
    }
}
