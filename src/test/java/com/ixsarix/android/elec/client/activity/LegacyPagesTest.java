/*
 * Exercises older screens that show bundled HTML assets, a remote page, fixed lists and a custom
 * sliding view, all under Robolectric. These pages pick their content from a string "type" extra,
 * so intent builds that extra and loaded reads the URL the page's WebView was last asked to load.
 * The sliding-switcher tests host SlidingSwitcherView in a bare activity through show, then pump
 * the main looper with settle until its selectedIndex moves or a limit runs out.
 */
package com.ixsarix.android.elec.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixsarix.android.elec.client.AppTest;
import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.api.Host;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The legacy pages that show bundled content. */
public class LegacyPagesTest extends AppTest {

    /**
     * Builds an explicit intent for the page class carrying one string extra, which is how these
     * pages are told what to show.
     */
    private static Intent intent(Class<?> type, String key, String value) {
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, value);
    }

    /**
     * Reads the last URL handed to the shadowed WebView, so the test checks the load request
     * without rendering anything.
     */
    private static String loaded(Activity activity, int id) {
        return shadowOf((WebView) activity.findViewById(id)).getLastLoadedUrl();
    }

    @Test
    public void aboutListsItsPagesAndOpensTheChosenOne() {
        AboutActivity about = open(AboutActivity.class);
        String shown = Host.texts(about);
        assertTrue(shown, shown.contains("关于我们") && shown.contains("服务协议"));

        ListView list = (ListView) about.findViewById(R.id.setMenulistviewOne);
        // Clicks the row at position 1, for which the about page must start the introduce page
        // with type "2".
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent next = nextStarted(about);
        assertEquals(AboutIntroduceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("type"));
    }

    @Test
    public void introducePagesShowTheirBundledPage() throws Exception {
        // Type "4" selects the registration agreement, and both its title and its asset URL are
        // checked.
        AboutIntroduceActivity page = open(intent(AboutIntroduceActivity.class, "type", "4"), AboutIntroduceActivity.class);
        assertEquals("注册协议", text(page, R.id.tv_topHeadText));
        assertEquals("file:///android_asset/www/registerAgreement.html", loaded(page, R.id.webView));
        // Opening and closing the asset proves that the file behind the URL is packaged, because a
        // missing asset throws here.
        page.getAssets().open("www/registerAgreement.html").close();

        BuildGuiderActivity guide = open(BuildGuiderActivity.class);
        assertEquals("如何建站", text(guide, R.id.tv_topHeadText));
        assertEquals("file:///android_asset/www/howbuildguider.html", loaded(guide, R.id.buildguider_webView));
        guide.getAssets().open("www/howbuildguider.html").close();
        // The left nav button must finish the guide activity.
        click(guide, R.id.imgBtn_navLeft);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void theDownloadPageIsFetchedOverHttps() {
        AboutIntroduceActivity page = open(intent(AboutIntroduceActivity.class, "type", "5"), AboutIntroduceActivity.class);
        assertEquals("官方下载", text(page, R.id.tv_topHeadText));
        // Only the scheme is checked, so the remote address can change without failing this test.
        assertTrue(loaded(page, R.id.webView).startsWith("https://"));
    }

    @Test
    public void certificationListsTheSpecialitiesOfItsType() {
        // The "gycz" type selects a category whose list holds exactly two specialities.
        CertificationActivity page = open(intent(CertificationActivity.class, "type", "gycz"), CertificationActivity.class);
        String shown = Host.texts(page);
        assertTrue(shown, shown.contains("高压运行维护作业") && shown.contains("高压安装修造作业"));
        assertEquals(2, ((ListView) page.findViewById(R.id.lvTezhong)).getCount());
    }

    @Test
    public void plainPagesOpenAndGoBack() {
        CreateProjectSiteActivity site = open(CreateProjectSiteActivity.class);
        click(site, R.id.create_project_site_return);
        assertTrue(site.isFinishing());
        RealTimeActivity alarms = open(RealTimeActivity.class);
        // RealTimeActivity offers no action to drive, so the test only checks that it starts and
        // keeps its content view.
        assertTrue(!alarms.isFinishing() && alarms.findViewById(android.R.id.content) != null);
    }

    @Test
    public void main3OpensTheDistributionRoomDetails() {
        Main3Activity page = open(Main3Activity.class);
        // Main3Activity starts the distribution room details as soon as it opens, with no click
        // needed.
        assertEquals(DistrRoomDetaActivity.class.getName(), nextStarted(page).getComponent().getClassName());
    }

    @Test
    public void slidingSwitcherMovesToTheNextPage() {
        // A bare Activity serves as the switcher's context and content host.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SlidingSwitcherView switcher = show(new SlidingSwitcherView(host, Robolectric.buildAttributeSet().build()));
        // Settling first lets queued work, layout included, run before the scroll, and the later
        // width comparison depends on that layout.
        settle();

        switcher.scrollLeft();
        // The scroll plays out over several looper turns, and up to ten settles are allowed for
        // selectedIndex to leave 0 before the assertion.
        for (int i = 0; i < 10 && switcher.selectedIndex == 0; i++) {
            settle();
        }
        assertEquals(1, switcher.selectedIndex);
        // After moving one page left, the first page's left margin is minus one switcher width, so
        // a width of 100 gives -100.
        assertEquals(-switcher.getWidth(), switcher.firstPageParams.leftMargin);
    }

    /** the switcher with three pages and its dot bar, shown as its activity's content */
    private static SlidingSwitcherView show(SlidingSwitcherView switcher) {
        Activity host = (Activity) switcher.getContext();
        // Three 100 by 100 images form the row of pages, which becomes the switcher's first child.
        LinearLayout pages = new LinearLayout(host);
        for (int i = 0; i < 3; i++) {
            pages.addView(new ImageView(host), new LinearLayout.LayoutParams(100, 100));
        }
        switcher.addView(pages);
        // The second child is the dot bar, full width (-1 is MATCH_PARENT) and 20 pixels high.
        switcher.addView(new LinearLayout(host), new ViewGroup.LayoutParams(-1, 20));
        // Setting the switcher as content attaches it to the window, which the auto-play test
        // later undoes.
        host.setContentView(switcher);
        return switcher;
    }

    @Test
    public void anAutoPlayingSwitcherStopsTurningOnceItsScreenLetsItGo() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SlidingSwitcherView switcher = show(new SlidingSwitcherView(host,
                Robolectric.buildAttributeSet().addAttribute(R.attr.auto_play, "true").build()));
        // Wall-clock time is used because the switcher turns after real delays, and the loop gives
        // up after 15 s.
        long shown = System.currentTimeMillis();
        while (switcher.selectedIndex == 0 && System.currentTimeMillis() - shown < 15000) {
            settle(); // the first turn comes after 6 s, the next ones every 3 s
        }
        assertEquals(1, switcher.selectedIndex);

        // Replacing the content detaches the switcher. Even after waiting past the 3 s turn
        // interval and settling, selectedIndex must still be 1, which shows that turning stopped
        // on detach.
        host.setContentView(new View(host));
        Thread.sleep(4000);
        settle();
        assertEquals(1, switcher.selectedIndex);
    }
}
