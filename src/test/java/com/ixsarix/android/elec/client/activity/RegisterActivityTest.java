/*
 * Checks phone registration against the test server: a valid number gets a code, the right code
 * creates a user and opens RegisterSuccessIndexActivity, and a wrong code or a malformed number
 * leaves the server's tables unchanged. Each registration test starts with requestCode, and
 * issuedCode reads back the code the server stored, so no test needs to know the code in advance.
 * The last test checks where the success page's two buttons lead.
 */
package com.ixsarix.android.elec.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixsarix.android.elec.client.AppTest;
import com.ixsarix.android.elec.client.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Phone registration with a verification code, and the page after it. */
public class RegisterActivityTest extends AppTest {

    /**
     * Opens a fresh register screen, types the phone and taps the get-code button, then returns
     * the screen so the caller can go on typing the code and submitting.
     */
    private RegisterActivity requestCode(String phone) {
        RegisterActivity register = open(RegisterActivity.class);
        type(register, R.id.et_phone_num, phone);
        click(register, R.id.btn_getValidatCode);
        return register;
    }

    /**
     * Reads the CODE the server stored in validateCodes for this phone, which is how the tests
     * learn a random code.
     */
    private String issuedCode(String phone) {
        return server.data.one("validateCodes", "PHONE", phone).get("CODE").getAsString();
    }

    @Test
    public void thePhoneIsRegisteredWithTheCodeSentToIt() {
        RegisterActivity register = requestCode("13900000009");
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());

        type(register, R.id.et_validatCode, issuedCode("13900000009"));
        click(register, R.id.registerSub);
        assertEquals("13900000009", server.data.one("users", "MB", "13900000009").get("CODE").getAsString());
        assertEquals(RegisterSuccessIndexActivity.class.getName(), nextStarted(register).getComponent().getClassName());
    }

    @Test
    public void aWrongCodeIsRefused() {
        RegisterActivity register = requestCode("13900000009");
        // Picks "1111" when the issued code happens to be "0000" and "0000" otherwise, so the
        // typed code always differs from the real one.
        type(register, R.id.et_validatCode, issuedCode("13900000009").equals("0000") ? "1111" : "0000");
        click(register, R.id.registerSub);

        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(server.data.one("users", "MB", "13900000009"));
    }

    @Test
    public void aMalformedPhoneNumberGetsNoCode() {
        // A seven-digit number must be refused with a toast before any code is stored, so
        // validateCodes stays empty.
        requestCode("1390000");
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(server.data.rows("validateCodes").isEmpty());
    }

    @Test
    public void theSuccessPageLeadsToTheDownloadPageAndTheHome() {
        RegisterSuccessIndexActivity page = open(RegisterSuccessIndexActivity.class);
        click(page, R.id.tvDownApp);
        Intent download = nextStarted(page);
        assertEquals(AboutIntroduceActivity.class.getName(), download.getComponent().getClassName());
        assertEquals("5", download.getStringExtra("type"));
        // The nav-left tap must both start HomeCompanyActivity and finish the success page.
        click(page, R.id.imgBtn_navLeft);
        assertEquals(HomeCompanyActivity.class.getName(), nextStarted(page).getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
