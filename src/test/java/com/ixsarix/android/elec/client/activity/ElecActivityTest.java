/*
 * Tests the legacy start screen. It reads stored credentials from the trms_preferences file and
 * signs in on its own thread. It records the result in the same preferences, then opens the
 * company home with an isLogin flag. storeCredentials must run before open so the start finds
 * them, and home polls because the next activity appears only once that sign-in ends. A stopped
 * server leads to an error dialog instead. The login type screen's two routes are checked too.
 */
package com.ixsarix.android.elec.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.ixsarix.android.elec.client.AppTest;
import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ByteCodec;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The legacy start: automatic sign-in with the stored credentials, then the company home. */
public class ElecActivityTest extends AppTest {

    /**
     * P1 and P2 hold the user and password as GBK bytes encoded by ByteCodec. commit writes them
     * at once, before the screen reads them.
     */
    private SharedPreferences storeCredentials(String user, String password) throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("trms_preferences", Context.MODE_PRIVATE);
        prefs.edit().putString("P1", ByteCodec.encode(user.getBytes("GBK")))
                .putString("P2", ByteCodec.encode(password.getBytes("GBK"))).commit();
        return prefs;
    }

    /** the screen the start opens, once its thread has done the sign-in */
    private Intent home(ElecActivity start) {
        // Polls for up to 20 rounds of settle and returns null if nothing was started by then.
        Intent next = nextStarted(start);
        for (int i = 0; i < 20 && next == null; i++) {
            settle();
            next = nextStarted(start);
        }
        return next;
    }

    @Test
    public void storedCredentialsSignInAndOpenTheCompanyHome() throws Exception {
        SharedPreferences prefs = storeCredentials("zhangsan", "123456");
        ElecActivity start = open(ElecActivity.class);
        Intent home = home(start);

        assertEquals("Version 3.3", text(start, R.id.verCodeTv));
        // A good sign-in sets LSTATUS and ROLE to 1 and keeps the company name under P6, encoded
        // the same way as the credentials.
        assertEquals("1", prefs.getString("LSTATUS", null));
        assertEquals("1", prefs.getString("ROLE", null));
        assertEquals("宏达纺织有限公司", new String(ByteCodec.decode(prefs.getString("P6", "")), "GBK"));
        assertEquals(HomeCompanyActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("true", home.getStringExtra("isLogin"));
        assertTrue(start.isFinishing());
    }

    @Test
    public void wrongCredentialsDoNotSignIn() throws Exception {
        SharedPreferences prefs = storeCredentials("zhangsan", "000000");
        Intent home = home(open(ElecActivity.class));

        // A refused sign-in sets LSTATUS to 0 and still opens the home, with isLogin false.
        assertEquals("0", prefs.getString("LSTATUS", null));
        assertEquals("false", home.getStringExtra("isLogin"));
    }

    @Test
    public void withTheServerDownTheNetworkErrorShows() throws Exception {
        storeCredentials("zhangsan", "123456");
        server.stop();
        ElecActivity start = open(ElecActivity.class);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络异常，请检查网络连接", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Confirming the network error finishes the start without opening another screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(start.isFinishing());
        assertEquals(null, shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void theLoginTypesLeadToTheHomeOrTheSignIn() {
        HomeLoginTypeActivity types = open(HomeLoginTypeActivity.class);
        // The experience entry opens the home with isLogin false; the company entry goes to the
        // sign-in screen.
        click(types, R.id.homeExperienceLogin);
        Intent home = nextStarted(types);
        assertEquals(HomeCompanyActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("false", home.getStringExtra("isLogin"));
        click(types, R.id.homeCompanyLogin);
        assertEquals(LoginActivity.class.getName(), nextStarted(types).getComponent().getClassName());
    }
}
