/*
 * Exercises the signed-in main screen's products and chat tabs, plus FeedbackActivity and
 * HtmlActivity, against the in-process test server. tab builds MainActivity, follows the screens
 * its start opens and clicks a bottom bar item. The product tests then drive the pages' JavaScript
 * bridges directly, taking their arguments from the bundled HTML that asset reads. The chat tests
 * send text and voice, check the rows the server stores and that a fresh main screen lists them
 * again. They also cover a refused microphone, a refused pull for older messages, and leaving the
 * tab mid-pull while RxJava's global error handler collects anything thrown.
 */
package com.ixsarix.android.elec.client.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.ixsarix.android.elec.client.AppTest;
import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.adapter.ChartAdapter;
import com.ixsarix.android.elec.client.api.Host;
import com.ixsarix.android.elec.client.common.JavascriptObj;
import com.ixsarix.android.elec.client.fragment.ChatFragment;
import com.ixsarix.android.elec.client.utils.FileUtil;
import com.ixsarix.android.elec.client.widget.TouchImageView;
import com.ixsarix.android.elec.client.widget.XListView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

/** The products tab (its page's bridge, a product, buying, the pictures), the feedback, HtmlActivity and the chat tab. */
public class ProductAndChatTabsTest extends AppTest {

    /** the main screen of a signed-in user, showing the tab the bottom bar opens (1 products, 2 chat) */
    private MainActivity tab(int index) {
        // isGuided is committed rather than applied before the activity is built, so the flag is
        // already written when MainActivity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("my_shared", 0).edit().putBoolean("isGuided", true).commit();
        // Host.follow walks the activities that starting MainActivity goes on to open; the last
        // one in the list is the main screen the test works on.
        List<ActivityController<? extends Activity>> screens = Host.follow(server, Host.start(Robolectric.buildActivity(MainActivity.class)));
        MainActivity main = (MainActivity) screens.get(screens.size() - 1).get();
        // The bottom bar's items are children of this container in tab order, so index 1 is
        // products and 2 is chat.
        ViewGroup tabs = main.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container);
        tabs.getChildAt(index).performClick();
        // Lets the tab switch and its server calls finish before the caller looks at the screen.
        settle();
        return main;
    }

    private static String asset(String name) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
            // The \A delimiter makes the whole stream one token; an empty asset would make next()
            // throw NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void theProductPagesCallsOpenAProductItsBuyingAndSharingAndThePictures() throws Exception {
        signIn("zhangsan", "123456");
        MainActivity main = tab(1);
        ShadowWebView page = shadowOf((WebView) main.findViewById(R.id.webView));
        assertEquals("file:///android_asset/ProductCenter.html", page.getLastLoadedUrl());
        JavascriptObj bridge = (JavascriptObj) page.getJavascriptInterface("android");

        // Takes the first toProductDetail call written in the page and replays its two quoted
        // arguments, as the page's script would pass them.
        Matcher call = Pattern.compile("android\\.toProductDetail\\('([^']*)', '([^']*)'\\)").matcher(asset("ProductCenter.html"));
        assertTrue(call.find());
        bridge.toProductDetail(call.group(1), call.group(2));
        // The bridge started ProductDetailActivity from main; building it from that intent gives
        // it the same extras.
        ProductDetailActivity product = open(nextStarted(main), ProductDetailActivity.class);
        assertEquals("file:///android_asset/product/byyw.html", shadowOf((WebView) product.findViewById(R.id.webView)).getLastLoadedUrl());
        assertTrue(asset("product/byyw.html").contains("白云运维服务"));
        assertEquals(0xFF2D8CF0, ((ColorDrawable) product.findViewById(R.id.toolBar).getBackground()).getColor());
        click(product, R.id.btn_buy);
        assertEquals(FeedbackActivity.class.getName(), nextStarted(product).getComponent().getClassName());
        shadowOf(product).clickMenuItem(R.id.action_share);
        Intent chooser = nextStarted(product);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share chooser wraps the actual send intent, whose EXTRA_TEXT carries the product
        // name.
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("新能量智能配电房"));

        // showImage(1): the page's pictures, as the WebView resolves their addresses
        List<String> urls = new ArrayList<>();
        // Each img src in the page is made absolute against the asset root, the way the WebView
        // resolves the relative paths.
        for (Matcher img = Pattern.compile("<img src=\"([^\"]+)\"").matcher(asset("ProductCenter.html")); img.find(); ) {
            urls.add("file:///android_asset/" + img.group(1));
        }
        // Index 1 is the second picture; with six pictures in the page, the title reads "2/6" and
        // the pager starts on item 1.
        bridge.toImageList(1, urls.toArray(new String[0]));
        ImageListShowerActivity viewer = open(nextStarted(main), ImageListShowerActivity.class);
        assertEquals("2/6", text(viewer, R.id.tv_title2));
        ViewPager pager = viewer.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(pager.getChildAt(0) instanceof TouchImageView);
    }

    @Test
    public void theFeedbackIsStoredAndAnEmptyOneRefused() {
        signIn("zhangsan", "123456");
        FeedbackActivity form = open(FeedbackActivity.class);
        // The phone number is checked first, before products or message.
        click(form, R.id.btn_submit);
        assertEquals("请填写联系电话", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_tel, "13800000000");
        click(form, R.id.btn_submit);
        // With a phone but neither a product nor a message, the form stays open and nothing
        // reaches the feedbacks table.
        assertEquals("请选择产品或填写留言", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertTrue(server.data.rows("feedbacks").isEmpty());

        type(form, R.id.et_name, "王五");
        View root = form.getWindow().getDecorView();
        for (String product : new String[]{"白云监测服务", "人工巡检服务", "白云监测服务", "人工维保服务"}) {
            // Tag clicks toggle, so the monitoring service tapped twice ends unchosen, leaving the
            // patrol and maintenance services in tap order.
            root.findViewWithTag(product).performClick(); // a second tap takes the choice back
        }
        click(form, R.id.btn_submit);
        assertEquals("提交成功，我们会尽快与您联系", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        JsonObject stored = server.data.rows("feedbacks").get(0);
        // TYPES joins the chosen products with "|", and USER_ID 1 is the id the test expects for
        // the signed-in user.
        assertEquals("1 13800000000 王五 人工巡检服务|人工维保服务", stored.get("USER_ID").getAsString() + " " + stored.get("TEL").getAsString()
                + " " + stored.get("NAME").getAsString() + " " + stored.get("TYPES").getAsString());
    }

    @Test
    public void aPageShowsWithItsTitleAndItsPicturesCallTheBridge() {
        String url = "file:///android_asset/product/rgxj.html";
        HtmlActivity html = open(new Intent(RuntimeEnvironment.getApplication(), HtmlActivity.class)
                .putExtra("title", "巡检报告").putExtra("url", url), HtmlActivity.class);
        assertEquals("巡检报告", text(html, R.id.tv_title));
        WebView web = html.findViewById(R.id.webView);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Calling onPageFinished by hand runs the page's post-load step, which loads script text
        // that wires the pictures to window.app.toImageList.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("window.app.toImageList(index,urls)"));
        ((JavascriptObj) shadowOf(web).getJavascriptInterface("app")).toImageList(0, new String[]{"file:///android_asset/product/rgxj.png"});
        // The "app" bridge's toImageList opens the image viewer from the HtmlActivity.
        assertEquals(ImageListShowerActivity.class.getName(), nextStarted(html).getComponent().getClassName());
    }

    @Test
    public void aLinkToAnotherSiteOpensInTheBrowserNotInThePage() {
        String url = "file:///android_asset/product/rgxj.html";
        HtmlActivity html = open(new Intent(RuntimeEnvironment.getApplication(), HtmlActivity.class)
                .putExtra("title", "巡检报告").putExtra("url", url), HtmlActivity.class);
        WebView web = html.findViewById(R.id.webView);
        // True means the WebView does not load the address itself: the next lines show the page
        // stays where it was and a VIEW intent goes out instead.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.example.com/"));
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        Intent browser = nextStarted(html);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.example.com/", browser.getDataString());
    }

    /**
     * Down time and event time are equal, and the point is the view's horizontal middle at y 10;
     * the same helper makes both ends of a press.
     */
    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() / 2f, 10, 0));
    }

    @Test
    public void sentTextAndVoiceShowInTheListAndComeBackFromTheServerWhereTheVoicePlays() throws Exception {
        signIn("zhangsan", "123456");
        // Sets touch mode before the screen is built, as a finger would leave it on a device.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // as the user's taps put it
        MainActivity main = tab(2);
        assertTrue(Host.texts(main).contains("配电房2#变压器温度偏高"));
        type(main, R.id.et_content, "请帮忙查一下昨天的电量");
        click(main, R.id.btn_send);
        // Sending clears the field, and the send button turns off while the field is empty.
        assertEquals("", text(main, R.id.et_content));
        assertFalse(main.findViewById(R.id.btn_send).isEnabled());

        // btn_switch moves from typing to the hold-to-talk record button.
        click(main, R.id.btn_switch);
        View record = main.findViewById(R.id.btn_record);
        touch(record, MotionEvent.ACTION_DOWN);
        // A press released at once is refused as too short and sends nothing.
        touch(record, MotionEvent.ACTION_UP);
        assertEquals("时间太短，请重新录制", ShadowToast.getTextOfLatestToast());
        touch(record, MotionEvent.ACTION_DOWN);
        ChatFragment chat = (ChatFragment) main.getSupportFragmentManager().findFragmentByTag("Main");
        byte[] voice = "the microphone's sound".getBytes("UTF-8");
        // Known bytes go into the file the recorder reports, so the upload can later be compared
        // with them byte for byte.
        Files.write(Paths.get(chat.getAudioManager().getCurrentFilePath()), voice);
        // A 1.5 s hold gets past the too-short check and gives a RECO_TIME of at least 1, as
        // asserted below.
        Thread.sleep(1500); // the user holds the button
        touch(record, MotionEvent.ACTION_UP);
        settle();
        List<JsonObject> chats = server.data.rows("chats");
        // Two of the four rows were already on the server; the sent text is third and the voice
        // fourth.
        assertEquals(4, chats.size());
        assertEquals("请帮忙查一下昨天的电量", chats.get(2).get("INFO_CONTENT").getAsString());
        JsonObject sent = chats.get(3);
        String seconds = sent.get("RECO_TIME").getAsString();
        assertTrue(Integer.parseInt(seconds) >= 1);
        // INFO_TYPE 2 marks the voice row, and its INFO_CONTENT holds the address of the uploaded
        // file.
        assertEquals(2, sent.get("INFO_TYPE").getAsInt());
        // The list shows a voice row as its seconds followed by two single quotes, e.g. 1 becomes
        // "1''".
        assertTrue(Host.texts(main).contains("请帮忙查一下昨天的电量") && Host.texts(main).contains(seconds + "''"));
        String address = sent.get("INFO_CONTENT").getAsString();
        try (InputStream in = new URL(address).openStream()) {
            assertEquals("the microphone's sound", new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }

        // a later start lists both from the server; a tap on the voice downloads it, then plays it
        MainActivity again = tab(2);
        String texts = Host.texts(again);
        assertTrue(texts.contains("请帮忙查一下昨天的电量") && texts.contains(seconds + "''"));
        // The download lands in the app root's media folder, named after the last path segment of
        // the address.
        String saved = FileUtil.INSTANCE.getAppRootPath() + "media/" + address.substring(address.lastIndexOf('/') + 1);
        // Registers the saved path with the shadow player, 60 s long with no prepare delay, so
        // playing it can proceed.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(saved), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ListView list = again.findViewById(R.id.listView);
        // Adapter position 3 is the voice row; adding the header count and subtracting the first
        // visible position turns it into a child index of the list.
        list.getChildAt(list.getHeaderViewsCount() + 3 - list.getFirstVisiblePosition()).findViewById(R.id.v_msg_right).performClick();
        settle();
        // The saved file matches the recorded bytes, showing the tap downloaded the voice before
        // playing it.
        assertArrayEquals(voice, Files.readAllBytes(Paths.get(saved)));
        MediaPlayer player = ((ChartAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getMPlayer();
        // The adapter's own player is in STARTED, so playback began.
        assertEquals(ShadowMediaPlayer.State.STARTED, ((ShadowMediaPlayer) Shadow.extract(player)).getState());
    }

    @Test
    public void aRefusedMicrophoneRecordsNothing() {
        signIn("zhangsan", "123456");
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        MainActivity main = tab(2);
        // Denial is set after the tab opens, so only the press asks for the microphone.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        click(main, R.id.btn_switch);
        View record = main.findViewById(R.id.btn_record);
        int toasts = ShadowToast.shownToastCount();
        touch(record, MotionEvent.ACTION_DOWN);
        ((RxPermissions.RequestFragment) main.getFragmentManager().findFragmentByTag("RxPermissions")).onRequestPermissionsResult(
                42, new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {PackageManager.PERMISSION_DENIED}); // the user's no
        touch(record, MotionEvent.ACTION_UP);
        // The unchanged toast count shows no recording began, since even a too-short one would
        // have raised a toast.
        assertEquals("no recording, so none too short", toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void aFailedPullForOlderMessagesIsAskedForAgain() {
        for (int day = 1; day <= 10; day++) { // older messages: the newest page holds 8 of them, the next page 2
            JsonObject chat = new JsonObject();
            chat.addProperty("USER_ID", "1");
            chat.addProperty("INFO_CONTENT", "11月" + day + "日的消息");
            chat.addProperty("MSG_TYPE", 1);
            chat.addProperty("INFO_TYPE", 1);
            chat.addProperty("BUSINESS_TYPE", 1);
            // Each day gets a zero-padded date, e.g. day 3 becomes "2026-11-03 09:00:00".
            chat.addProperty("CREATE_DATE", String.format("2026-11-%02d 09:00:00", day));
            chat.addProperty("RECO_TIME", "0");
            server.data.table("chats").add(chat);
        }
        signIn("zhangsan", "123456");
        MainActivity main = tab(2);
        ChatFragment chat = (ChatFragment) main.getSupportFragmentManager().findFragmentByTag("Main");
        XListView list = main.findViewById(R.id.listView);
        // The first page holds 10 rows, eight of them seeded here; the remaining two seeded rows
        // wait on the next page.
        assertEquals(10, chat.getChatList().size());
        // refused runs the pull while the server turns it away; the list must still ask for the
        // same older page afterwards.
        refused(list::startRefresh);
        list.startRefresh();
        settle();
        // The retry brings the two older rows, 12 in all, with the oldest (day 1) placed first.
        assertEquals(12, chat.getChatList().size());
        assertEquals("11月1日的消息", chat.getChatList().get(0).getInfoContent());
    }

    @Test
    public void leavingTheChatWhileOlderMessagesLoadIsNoCrash() throws Exception {
        signIn("zhangsan", "123456");
        MainActivity main = tab(2);
        List<Throwable> crashes = new ArrayList<>();
        // RxJavaPlugins' handler is global, so errors from the late reply land in crashes; the
        // finally block resets it for later tests.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            // whileServerBusy holds the reply back while the block runs, so the pull is still
            // pending when tab 3 is clicked.
            whileServerBusy(() -> { // the older messages are still on their way when the user leaves for the personal tab
                ((XListView) main.findViewById(R.id.listView)).startRefresh();
                ((ViewGroup) main.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container)).getChildAt(3).performClick();
                // Idling the main looper completes the tab switch before the server answers.
                shadowOf(Looper.getMainLooper()).idle();
            });
            // The held reply now arrives after the chat view has gone.
            settle();
        } finally {
            RxJavaPlugins.setErrorHandler(null);
        }
        assertEquals(new ArrayList<Throwable>(), crashes);
        assertEquals("个人中心", text(main, R.id.tv_title));
    }
}
