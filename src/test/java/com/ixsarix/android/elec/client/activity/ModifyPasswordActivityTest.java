/*
 * Changes zhangsan's password through ModifyPasswordActivity and then checks the stored user on
 * the server and later sign-ins. The helper change signs in, fills the three fields and submits,
 * so every test starts from the known password.
 */
package com.ixsarix.android.elec.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixsarix.android.elec.client.AppTest;
import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.utils.MD5;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ModifyPasswordActivityTest extends AppTest {

    /**
     * Each call signs in as zhangsan before opening the screen, and the three arguments go to the
     * old, new and confirm fields in that order.
     */
    private ModifyPasswordActivity change(String old, String password, String confirm) {
        signIn("zhangsan", "123456");
        ModifyPasswordActivity screen = open(ModifyPasswordActivity.class);
        type(screen, R.id.et_old_password, old);
        type(screen, R.id.et_new_password, password);
        type(screen, R.id.et_confirm_password, confirm);
        click(screen, R.id.btn_submit);
        return screen;
    }

    @Test
    public void theRightOldPasswordChangesIt() {
        ModifyPasswordActivity screen = change("123456", "abc123", "abc123");

        assertTrue(screen.isFinishing());
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        // The server looks users up by the MD5 digest of the password, so the new digest must find
        // the user and the old one must no longer find it.
        assertNotNull(server.data.user("zhangsan", MD5.INSTANCE.encrypt("abc123")));
        assertNull(server.data.user("zhangsan", MD5.INSTANCE.encrypt("123456")));
        // Clearing isLogin returns the app to a signed-out state before the two sign-in attempts.
        screen.getSharedPreferences("my_shared", 0).edit().putBoolean("isLogin", false).commit();
        // The old password now fails and leaves the login screen open, while the new one finishes
        // it.
        assertFalse(signIn("zhangsan", "123456").isFinishing());
        assertTrue(signIn("zhangsan", "abc123").isFinishing());
    }

    @Test
    public void aWrongOldPasswordIsRefused() {
        ModifyPasswordActivity screen = change("999999", "abc123", "abc123");

        assertFalse(screen.isFinishing());
        // The refusal appears in tv_message, unlike the success message, which is a toast.
        assertEquals("原密码错误", text(screen, R.id.tv_message));
    }
}
