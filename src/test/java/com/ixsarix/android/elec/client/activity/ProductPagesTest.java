/*
 * Walks the product menu screens, their details pages, the purchase intention form and
 * IntendBuyActivity's bundled or server-served pages. The helpers build an intent with one string
 * extra and, for a menu row, check which details activity the click started and return the type
 * extra it carried. The form tests sign in first and read what the test server's intends table
 * received.
 */
package com.ixsarix.android.elec.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.ixsarix.android.elec.client.AppTest;
import com.ixsarix.android.elec.client.R;

import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The product menus, their details pages, the purchase intention and the bundled or remote pages. */
public class ProductPagesTest extends AppTest {

    /**
     * Builds an explicit intent for the given activity carrying one string extra.
     */
    private static Intent intent(Class<?> type, String key, String value) {
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, value);
    }

    /** clicks the row and returns the type extra of the details page it opens, checking the page */
    private String opened(Activity menu, int row, Class<?> details) {
        click(menu, row);
        Intent next = nextStarted(menu);
        // A row that leads to the wrong details activity fails here rather than on the returned
        // type.
        assertEquals(details.getName(), next.getComponent().getClassName());
        return next.getStringExtra("type");
    }

    @Test
    public void eachMenuRowOpensItsDetailsPage() {
        ProductsActivity products = open(ProductsActivity.class);
        assertEquals("产品介绍", text(products, R.id.tv_topHeadText));
        // The first products row sends an empty type; the details test below opens that empty type
        // and still finds its page.
        assertEquals("", opened(products, R.id.rlYunwei, ProductsDetailsActivity.class));
        assertEquals("baojing", opened(products, R.id.rlBaojing, ProductsDetailsActivity.class));
        assertEquals("weibao", opened(products, R.id.rlWeibao, ProductsDetailsActivity.class));

        HomeDistributionActivity distribution = open(HomeDistributionActivity.class);
        assertEquals("jiance", opened(distribution, R.id.rlJiance, HomeDistributionDetailsActivity.class));
        assertEquals("xunjian", opened(distribution, R.id.rlXunjian, HomeDistributionDetailsActivity.class));
        assertEquals("weibao", opened(distribution, R.id.rlWeibao, HomeDistributionDetailsActivity.class));

        HomeWiregroupActivity wiregroup = open(HomeWiregroupActivity.class);
        assertEquals("yunweitwo", opened(wiregroup, R.id.rlYunwei, HomeWiregroupDetailsActivity.class));
        assertEquals("weibaothree", opened(wiregroup, R.id.rlWeibao, HomeWiregroupDetailsActivity.class));
        // The left navigation button finishes the wiregroup menu.
        click(wiregroup, R.id.imgBtn_navLeft);
        assertTrue(wiregroup.isFinishing());
    }

    @Test
    public void detailsPagesShowTheirTypesServiceAndLeadToBuyingAndSharing() {
        ProductsDetailsActivity patrol = open(intent(ProductsDetailsActivity.class, "type", "xunjian"), ProductsDetailsActivity.class);
        assertEquals("人工巡检服务", text(patrol, R.id.tvTitleOne));
        ProductsDetailsActivity data = open(intent(ProductsDetailsActivity.class, "type", ""), ProductsDetailsActivity.class);
        // An empty type still selects a page, whose second section offers three months of history
        // data.
        assertTrue(text(data, R.id.tvContentTwo).contains("提供3个月历史数据"));
        assertEquals("变电站维保服务", text(open(intent(HomeDistributionDetailsActivity.class, "type", "weibao"),
                HomeDistributionDetailsActivity.class), R.id.tvTitleOne));

        HomeWiregroupDetailsActivity group = open(intent(HomeWiregroupDetailsActivity.class, "type", "yunweitwo"),
                HomeWiregroupDetailsActivity.class);
        assertTrue(text(group, R.id.tvTitleOne).contains("运维"));
        click(group, R.id.ivShare);
        // The share button reveals the share panel within the page.
        assertEquals(View.VISIBLE, group.findViewById(R.id.layutShare).getVisibility());
        click(group, R.id.ivBuy);
        assertEquals(IntendWordActivity.class.getName(), nextStarted(group).getComponent().getClassName());
    }

    @Test
    public void theIntentionIsStoredWithTheChosenProducts() throws Exception {
        legacySignIn("zhangsan", "123456");
        IntendWordActivity form = open(IntendWordActivity.class);
        // Signing in fills the name and phone from the user's record before anything is typed.
        assertEquals("zhangsan", text(form, R.id.et_user_name));
        assertEquals("13800000001", text(form, R.id.et_connect_num));
        type(form, R.id.et_intent_info, "想了解监测服务");
        // ll_selectFour adds the fourth product, _3; the first product is already chosen when the
        // form opens (the next test's tap on it leaves none), which gives "_0|_3".
        click(form, R.id.ll_selectFour);
        click(form, R.id.btn_commitSub);

        JsonObject stored = server.data.rows("intends").get(0);
        assertEquals("1", stored.get("USER_ID").getAsString());
        assertEquals("_0|_3", stored.get("PRODUCTS").getAsString());
        assertEquals("想了解监测服务", stored.get("INTENT_INFO").getAsString());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
    }

    @Test
    public void aMalformedNumberOrNoProductIsRefusedOnTheForm() throws Exception {
        legacySignIn("zhangsan", "123456");
        IntendWordActivity form = open(IntendWordActivity.class);
        // "138-0000" fails the phone format check, while the landline-style "0571-86000001" below
        // passes it.
        type(form, R.id.et_connect_num, "138-0000");
        click(form, R.id.btn_commitSub);
        assertEquals("联系电话格式不正确", ShadowToast.getTextOfLatestToast());

        type(form, R.id.et_connect_num, "0571-86000001");
        // The first product starts chosen, so this tap leaves no product and the form refuses.
        click(form, R.id.ll_selectOne);
        click(form, R.id.btn_commitSub);
        assertEquals("请选择产品", ShadowToast.getTextOfLatestToast());
        assertTrue(server.data.rows("intends").isEmpty());
        assertFalse(form.isFinishing());
    }

    @Test
    public void theIntentionFormAsksForSignIn() {
        IntendWordActivity form = open(IntendWordActivity.class);
        // Without a sign-in, the form opens the login screen and closes itself.
        assertEquals(LoginActivity.class.getName(), nextStarted(form).getComponent().getClassName());
        assertTrue(form.isFinishing());
    }

    @Test
    public void onlyTheBackKeyLeavesAPage() {
        IntendBuyActivity page = open(intent(IntendBuyActivity.class, "type", "3"), IntendBuyActivity.class);
        // Both halves of a volume key press are sent, and the page must stay open.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(page.isFinishing());

        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    @Test
    public void pagesAreBundledOrServedByTheServer() throws Exception {
        IntendBuyActivity bundled = open(intent(IntendBuyActivity.class, "type", "3"), IntendBuyActivity.class);
        assertEquals("产品介绍", text(bundled, R.id.tv_topHeadText));
        assertEquals("file:///android_asset/www/sys_service_specification.html",
                shadowOf((WebView) bundled.findViewById(R.id.webView)).getLastLoadedUrl());
        // Opening the asset throws if the bundled page is missing, so this proves the file exists
        // in the app's assets.
        bundled.getAssets().open("www/sys_service_specification.html").close();

        legacySignIn("zhangsan", "123456");
        String url = "http://" + server.host() + ":" + server.port() + "/files/share_hongbao.html";
        IntendBuyActivity remote = open(intent(IntendBuyActivity.class, "type", "6")
                .putExtra("url", bundled.getString(R.string.share_hongbao)), IntendBuyActivity.class);
        WebView page = (WebView) remote.findViewById(R.id.webView);
        // The page appends the signed-in user's phone to the address as telNum.
        assertEquals(url + "?telNum=13800000001", shadowOf(page).getLastLoadedUrl());
        try (Scanner served = new Scanner(new URL(url).openStream(), "UTF-8")) {
            // The served page calls myObj.toRegister, so the bridge registered under that name is
            // the one it reaches.
            assertTrue(served.useDelimiter("\\A").next().contains("myObj.toRegister()"));
        }
        ((IntendBuyActivity.IntendBuyJsBridge) shadowOf(page).getJavascriptInterface("myObj")).toRegister();
        Intent register = nextStarted(remote);
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        // The bridge starts registration with registerFrom "2".
        assertEquals("2", register.getStringExtra("registerFrom"));
    }
}
