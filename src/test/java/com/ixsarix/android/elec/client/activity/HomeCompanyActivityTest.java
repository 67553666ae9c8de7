/*
 * Opens the company home screen with the isFirst, inType and isLogin extras. It checks what the
 * screen shows for different signed-in users and stored preferences: the company name, alarm
 * count, today's load curve, banner pager and the screens it starts. The Readings clock is pinned
 * for the curve test and reset to the system clock after every test, because the expected hourly
 * values are computed from it. A role-one user arriving with SETCPNAME is forwarded to
 * company-name editing. With no sign-in, the screen shows no company data.
 */
package com.ixsarix.android.elec.client.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;

import com.ixsarix.android.elec.client.AppTest;
import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.AppPaths;

import java.io.File;
import java.nio.file.Files;
import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import server.Readings;

public class HomeCompanyActivityTest extends AppTest {

    @After
    public void realClock() {
        // Readings.clock is static, so a fixed clock would otherwise leak into later tests.
        Readings.clock = Clock.systemDefaultZone();
    }

    /**
     * Every home here opens as a logged-in first visit; only inType varies, and null leaves that
     * extra null.
     */
    private HomeCompanyActivity home(String inType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeCompanyActivity.class)
                .putExtra("isFirst", "isFirst").putExtra("inType", inType).putExtra("isLogin", "true");
        return open(intent, HomeCompanyActivity.class);
    }

    @Test
    public void theHomeShowsTheCompanyItsLoadOfTodayAndItsAlarms() throws Exception {
        // Fixed at half past ten, so the curve covers hours 0 to 10: eleven points.
        Readings.clock = Clock.fixed(LocalDateTime.of(2026, 12, 1, 10, 30).atZone(ZoneId.systemDefault()).toInstant(),
                ZoneId.systemDefault());
        legacySignIn("lisi", "654321");
        HomeCompanyActivity home = home("SETCPNAME");

        assertEquals("明光机械厂", text(home, R.id.tv_topHeadText));
        assertEquals("1", text(home, R.id.tv_notifyInfo));
        double[] expected = new double[11];
        for (int hour = 0; hour <= 10; hour++) {
            // Expected values come from the same Readings.load over the meters keyed "2", one per
            // whole hour. The chart must therefore plot hourly loads up to the current hour,
            // within 0.001.
            expected[hour] = Readings.load(Readings.meters(server.data, "2"), LocalDateTime.of(2026, 12, 1, hour, 0));
        }
        LinearLayout chart = (LinearLayout) home.findViewById(R.id.curveChart);
        assertArrayEquals(expected, ((HomeCompanyActivity.CurveView) chart.getChildAt(0)).values, 0.001);
        assertEquals(3, home.viewPager.getAdapter().getCount());

        click(home, R.id.ll_Distribution);
        assertEquals(HomeDistributionActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        click(home, R.id.rl_notifyInfo);
        assertEquals("com.ixsarix.android.elec.client.activity.AlarmActivity", nextStarted(home).getComponent().getClassName());
        // Clicking the first pager page starts a web page whose url extra is the bundled product
        // asset.
        home.viewPager.getChildAt(0).performClick();
        Intent banner = nextStarted(home);
        assertEquals("file:///android_asset/www/productShow.html", banner.getStringExtra("url"));
    }

    @Test
    public void aRoleOneUserArrivingFromTheStartNamesTheCompanyFirst() throws Exception {
        legacySignIn("zhangsan", "123456");
        // Built with create only and without isLogin: the screen finishes at once and starts the
        // name editor instead.
        HomeCompanyActivity start = Robolectric.buildActivity(HomeCompanyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeCompanyActivity.class).putExtra("inType", "SETCPNAME")).create().get();
        assertTrue(start.isFinishing());
        CpNameEditActivity edit = open(nextStarted(start), CpNameEditActivity.class);

        assertEquals("宏达纺织有限公司", text(edit, R.id.et_companyName));
        assertEquals("1", edit.roleType);
        // A blank name must disable the save button.
        type(edit, R.id.et_companyName, " ");
        assertTrue(!edit.saveButton.isEnabled());
        click(edit, R.id.img_to_home);
        assertEquals(HomeCompanyActivity.class.getName(), nextStarted(edit).getComponent().getClassName());
    }

    @Test
    public void aUserWithoutCompanySeesTheAppNameAndRoleFourTheManagementArea() throws Exception {
        legacySignIn("lisi", "654321");
        // Setting P5 to 0 and ROLE to 4 in the shared preferences gives a user without a company.
        // The title falls back to the app name, and the elec area shows instead of the user area.
        RuntimeEnvironment.getApplication().getSharedPreferences("trms_preferences", 0).edit()
                .putString("P5", "0").putString("ROLE", "4").commit();
        HomeCompanyActivity home = home(null);

        assertEquals("电力监测", text(home, R.id.tv_topHeadText));
        assertEquals(View.GONE, home.findViewById(R.id.iv_select).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_elec).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ll_user).getVisibility());
    }

    @Test
    public void downloadedBannerNamesWithoutTheirLinksLeaveTheBundledBanners() throws Exception {
        String dataPath = AppPaths.dataPath;
        // dataPath is static. Pointing it at the app's files directory puts the download folder
        // where the test can write, and the finally restores it for other tests.
        AppPaths.dataPath = RuntimeEnvironment.getApplication().getFilesDir().getPath();
        try {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            File names = new File(AppPaths.getBasePath() + "download/pictureNameFile.txt");
            names.getParentFile().mkdirs();
            // A names file listing one picture with no matching links; the pager must still hold
            // the three bundled banners.
            Files.write(names.toPath(), "a.jpg".getBytes());
            assertEquals(3, home(null).viewPager.getAdapter().getCount());
        } finally {
            AppPaths.dataPath = dataPath;
        }
    }

    @Test
    public void withoutSignInTheHomeShowsNoCompanyData() {
        HomeCompanyActivity home = home(null);

        assertEquals("电力监测", text(home, R.id.tv_topHeadText));
        assertEquals(View.GONE, home.findViewById(R.id.tv_notifyInfo).getVisibility());
        // No child in the chart container means no curve was drawn.
        assertEquals(0, ((LinearLayout) home.findViewById(R.id.curveChart)).getChildCount());
    }
}
