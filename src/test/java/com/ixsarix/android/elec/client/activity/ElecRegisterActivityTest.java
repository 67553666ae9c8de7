/*
 * Fills the registration page's four single-digit code boxes with a given code, then submits. A
 * code read back from the fake server's stored validation codes completes registration, adds a
 * user row for the phone and finishes the page. A three-digit code only raises the length toast.
 */
package com.ixsarix.android.elec.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixsarix.android.elec.client.AppTest;
import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.net.ApiClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ElecRegisterActivityTest extends AppTest {

    private ElecRegisterActivity typeCode(String code) {
        ElecRegisterActivity page = open(new Intent(RuntimeEnvironment.getApplication(), ElecRegisterActivity.class)
                .putExtra("phone", "13900000008"), ElecRegisterActivity.class);
        int[] digits = {R.id.elecRegisterNum1, R.id.elecRegisterNum2, R.id.elecRegisterNum3, R.id.elecRegisterNum4};
        // Each character goes into its own box in order, so a code longer than four characters
        // would index past the digits array, and a shorter one leaves the later boxes empty.
        for (int i = 0; i < code.length(); i++) {
            type(page, digits[i], code.substring(i, i + 1));
        }
        click(page, R.id.elecRegisterSub);
        return page;
    }

    @Test
    public void theFourDigitsRegisterThePhone() throws Exception {
        // Requesting a code first makes the server store one for this phone, which is then typed
        // in.
        ApiClient.getValidateCode("13900000008");
        ElecRegisterActivity page = typeCode(server.data.one("validateCodes", "PHONE", "13900000008").get("CODE").getAsString());

        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(server.data.one("users", "MB", "13900000008"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void fewerThanFourDigitsAreNotSent() {
        typeCode("123");
        assertEquals("请输入4位验证码", ShadowToast.getTextOfLatestToast());
    }
}
