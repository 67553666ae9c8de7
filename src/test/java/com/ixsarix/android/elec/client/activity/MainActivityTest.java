/*
 * Starts MainActivity the way the launcher would and lets Host.follow walk through whatever
 * screens it opens, replaying scripted user actions such as swipes, typing, clicks and list picks.
 * The server's Readings clock is pinned to NOW before each test and restored after it, so figures
 * computed here from Readings match what the app drew from the same server. The tests then compare
 * the home summary's counters and charts, the menu's intents and the bottom navigation's fragments
 * against those expectations.
 */
package com.ixsarix.android.elec.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.DataSet;
import com.google.gson.JsonObject;
import com.ixsarix.android.elec.client.AppTest;
import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.api.Host;
import com.ixsarix.android.elec.client.fragment.ChatFragment;
import com.ixsarix.android.elec.client.fragment.HomeFragment;
import com.ixsarix.android.elec.client.fragment.PersonalFragment;
import com.ixsarix.android.elec.client.fragment.ProductFragment;

import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.Readings;

public class MainActivityTest extends AppTest {
    /**
     * At 10:07, the latest quarter-hour slot is 10:00, which makes the length of today's load
     * series fixed.
     */
    static final LocalDateTime NOW = LocalDateTime.of(2026, 6, 17, 10, 7);
    /** company 1's days from its first meter's first reading (2023-06-01) to today, both counted */
    static final String RUN_DAYS = String.valueOf(ChronoUnit.DAYS.between(LocalDate.of(2023, 6, 1), NOW.toLocalDate()) + 1);

    @Before
    public void fixTheServersClock() {
        // Clock.fixed needs an instant, so NOW is placed in the system zone, and the same zone is
        // given to the clock so that Readings.now() returns NOW.
        Readings.clock = Clock.fixed(NOW.atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());
    }

    @After
    public void releaseTheServersClock() {
        // The static field is shared by every test class, so the system clock is put back to stop
        // the fixed time leaking into them.
        Readings.clock = Clock.systemDefaultZone();
    }

    /** starts the app as Android does and follows its screens, doing the user's actions on them */
    private Activity start(String... actions) {
        // Host.follow returns a controller for each screen reached, and the last one is where the
        // actions ended.
        List<ActivityController<? extends Activity>> screens = Host.follow(server,
                Robolectric.buildActivity(MainActivity.class).setup(), new ArrayDeque<>(Arrays.asList(actions)));
        return screens.get(screens.size() - 1).get();
    }

    private static void guided() {
        // With isGuided set, the app skips the guide pages, as laterStartsSkipTheGuide checks.
        RuntimeEnvironment.getApplication().getSharedPreferences("my_shared", 0).edit().putBoolean("isGuided", true).commit();
    }

    /**
     * Both the guide flag and the sign-in are stored before start, so the app launches already
     * guided and signed in.
     */
    private Activity startGuidedAs(String user, String password, String... actions) {
        guided();
        signIn(user, password);
        return start(actions);
    }

    @Test
    public void firstRunGoesThroughTheGuideAndTheLoginToTheCompanysSummary() {
        // Three swipes page through the guide, then the login fields are filled and submitted, and
        // follow continues to the home screen.
        Activity home = start("swipe:viewPager", "swipe:viewPager", "swipe:viewPager",
                "type:et_username=zhangsan", "type:et_password=123456", "click:btn_login");

        assertTrue(home instanceof MainActivity);
        assertEquals("宏达纺织有限公司", text(home, R.id.tv_title));
        // Company 1's meters feed the same Readings calculations that the server answers with,
        // which gives the expected figures.
        List<JsonObject> meters = Readings.meters(server.data, "1");
        assertEquals(RUN_DAYS, text(home, R.id.tv_days));
        DataSet<?> week = chart(home, R.id.hBarChart).getData().getDataSetByIndex(0);
        assertEquals(7, week.getEntryCount());
        // The last of the week chart's seven bars is today from midnight to NOW, compared with
        // index 3 of the energy array.
        assertEquals(Readings.energy(meters, NOW.toLocalDate().atStartOfDay(), NOW)[3], week.getEntryForIndex(6).getY(), 0.01);
        DataSet<?> today = chart(home, R.id.lineChart).getData().getDataSetByIndex(0);
        assertEquals(41, today.getEntryCount()); // 00:00 to 10:00, every 15 minutes
        // Index 40 is the final point, and its value must equal Readings.load at NOW.
        assertEquals(Readings.load(meters, NOW), today.getEntryForIndex(40).getY(), 0.01);
        // The second data set covers the whole day, 24 × 4 = 96 quarter hours, unlike today's
        // series, which stops at NOW.
        assertEquals(96, chart(home, R.id.lineChart).getData().getDataSetByIndex(1).getEntryCount());

        // The first page of the home fragment holds the period tabs, and selecting tab 1 fills the
        // bar chart with the month.
        HomeFragment tab = (HomeFragment) ((MainActivity) home).getSupportFragmentManager().findFragmentByTag("Main");
        ((TabLayout) tab.getFragments()[0].getView().findViewById(R.id.tabLayout)).getTabAt(1).select();
        settle();
        DataSet<?> month = chart(home, R.id.barChart).getData().getDataSetByIndex(0);
        LocalDate first = NOW.toLocalDate().withDayOfMonth(1);
        // Entry index 1 is compared with the month's first day, from its midnight to the next.
        assertEquals(Readings.energy(meters, first.atStartOfDay(), first.plusDays(1).atStartOfDay())[3],
                month.getEntryForIndex(1).getY(), 0.01);
    }

    @Test
    public void laterStartsSkipTheGuide() {
        Activity home = startGuidedAs("zhangsan", "123456");

        assertTrue(home instanceof MainActivity);
        assertEquals("宏达纺织有限公司", text(home, R.id.tv_title));
    }

    @Test
    public void aSignedOutStartGoesToTheLogin() {
        guided();

        assertTrue(start() instanceof LoginActivity);
    }

    @Test
    public void switchingTheCompanyShowsItsFigures() {
        // Each action string names a view id and a value: here the company selector is opened and
        // then row 0 is picked, which holds company 1.
        Activity home = startGuidedAs("lisi", "654321", "click:action_select", "item:listView=0");

        assertEquals("宏达纺织有限公司", text(home, R.id.tv_title));
        assertEquals(RUN_DAYS, text(home, R.id.tv_days));
        assertEquals(41, chart(home, R.id.lineChart).getData().getDataSetByIndex(0).getEntryCount());
    }

    @Test
    public void aCompanyWithNoReadingsShowsNoFigures() {
        // Row 2 is a company with no readings, so the day count is 0 and the charts hold data sets
        // that have no entries.
        Activity home = startGuidedAs("lisi", "654321", "click:action_select", "item:listView=2");

        assertEquals("新建物流园", text(home, R.id.tv_title));
        assertEquals("0", text(home, R.id.tv_days));
        assertEquals(0, chart(home, R.id.hBarChart).getData().getDataSetByIndex(0).getEntryCount());
        assertEquals(0, chart(home, R.id.lineChart).getData().getDataSetByIndex(0).getEntryCount());
    }

    @Test
    public void theMenuCallsTheServiceAndTheNotificationPromptOpensTheSettings() {
        // Notifications are switched off before start, so the app shows its prompt to enable them.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        MainActivity main = (MainActivity) startGuidedAs("zhangsan", "123456");

        // The first AlertDialog among the shown dialogs is taken as the prompt, and its positive
        // button leads to the app's details settings.
        ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).map(d -> (AlertDialog) d)
                .findFirst().get().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent settings = nextStarted(main);
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + main.getPackageName(), settings.getDataString());
        // The call item uses ACTION_CALL with a tel: URI, which places the call directly instead
        // of opening the dialer.
        click(main, R.id.action_call);
        Intent call = nextStarted(main);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }

    @Test
    public void eachTabOpensFromTheBottomNavigation() {
        MainActivity main = (MainActivity) startGuidedAs("zhangsan", "123456");
        // The bar's items sit in the bottom navigation library's own container id.
        ViewGroup tabs = main.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container);
        Class<?>[] fragments = {ProductFragment.class, ChatFragment.class, PersonalFragment.class, HomeFragment.class};
        String[] titles = {"产品中心", "互动中心", "个人中心", "宏达纺织有限公司"};
        for (int i = 0; i < 4; i++) {
            // (i + 1) % 4 clicks items 1, 2, 3 and then 0, so the loop leaves the home tab first
            // and ends back on it, and fragments and titles are listed in that order.
            tabs.getChildAt((i + 1) % 4).performClick();
            settle();
            // Each tab's fragment is looked up under the tag "Main".
            Fragment shown = main.getSupportFragmentManager().findFragmentByTag("Main");
            assertEquals(fragments[i], shown.getClass());
            assertEquals(titles[i], text(main, R.id.tv_title));
            assertEquals(i == 1, Host.texts(main).contains("配电房2#变压器温度偏高")); // the chat tab lists the user's items
        }
    }

    /**
     * Casting to the base Chart lets one helper read the data of horizontal bar, bar and line
     * charts alike.
     */
    private static Chart<?> chart(Activity activity, int id) {
        return (Chart<?>) activity.findViewById(id);
    }
}
