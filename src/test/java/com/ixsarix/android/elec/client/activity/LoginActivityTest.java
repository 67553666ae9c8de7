/*
 * Checks the outcomes of LoginActivity through signIn: a correct password finishes the screen with
 * the login result code and keeps the session in the "my_shared" preferences, while refused input
 * leaves the screen open with a message in tv_message.
 */
package com.ixsarix.android.elec.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixsarix.android.elec.client.AppTest;
import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.bean.ResultCode;

import org.junit.Test;

public class LoginActivityTest extends AppTest {

    @Test
    public void signInStoresTheUserAndClosesWithTheLoginResult() {
        LoginActivity login = signIn("zhangsan", "123456");

        assertTrue(login.isFinishing());
        // This result code is what a caller that started the login screen for a result receives.
        assertEquals(ResultCode.INSTANCE.getLOGIN(), shadowOf(login).getResultCode());
        SharedPreferences preferences = login.getSharedPreferences("my_shared", Context.MODE_PRIVATE);
        // The session is kept in "my_shared" under isLogin and loginUsername, and the company name
        // arrives on the user object built from the server's reply.
        assertTrue(preferences.getBoolean("isLogin", false));
        assertEquals("宏达纺织有限公司", login.getLoginUser().getCompanyName());
        assertEquals("zhangsan", preferences.getString("loginUsername", null));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        LoginActivity login = signIn("zhangsan", "000000");

        assertFalse(login.isFinishing());
        assertEquals("用户名或密码错误", text(login, R.id.tv_message));
    }

    @Test
    public void anEmptyUserNameIsRefusedOnTheScreen() {
        // An empty user name gets its own message, although the test does not check whether a
        // request was sent.
        LoginActivity login = signIn("", "123456");

        assertEquals("用户名不能为空", text(login, R.id.tv_message));
    }
}
