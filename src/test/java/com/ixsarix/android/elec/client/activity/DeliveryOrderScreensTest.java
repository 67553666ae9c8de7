/*
 * Walks the delivery order screens against the orders and order_values tables: the list, the
 * detail, the create and edit form, and the delete, resend and rating screens. Each test signs in
 * with the first account, opens a screen, often with a taskId extra built by order, and checks
 * what it shows. It also checks the toast raised, the result code or the rows left on the server.
 * The delete and resend screens act as soon as they open, so their checks follow open directly,
 * with no click.
 */
package com.ixsarix.android.elec.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.ixsarix.android.elec.client.AppTest;
import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.api.Host;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Data;

/** Delivery orders: the list, an order's detail, creating and editing, deleting, resending and rating one. */
public class DeliveryOrderScreensTest extends AppTest {

    /**
     * Intent for one order screen. taskId names the row in the orders table, and callers add any
     * further extras the screen reads.
     */
    private Intent order(Class<? extends Activity> screen, String taskId) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("taskId", taskId);
    }

    @Test
    public void theListShowsTheCompanysOrdersNewestFirst() throws Exception {
        legacySignIn("zhangsan", "123456");
        DeliveryOrderListActivity list = open(DeliveryOrderListActivity.class);
        String shown = Host.texts(list);
        // Newest first is checked by position in the joined text: the later timestamp must appear
        // before the earlier one.
        assertTrue(shown, shown.indexOf("2026-12-12 09:30") < shown.indexOf("2026-12-01 14:00")
                && shown.contains("配电房巡检") && shown.contains("800元") && shown.contains("已处理"));
        assertEquals(3, list.orderItems.size());
    }

    @Test
    public void theDetailShowsTheOrderItsElectricianAndItsSubItems() throws Exception {
        legacySignIn("zhangsan", "123456");
        DeliveryOrderDetailActivity detail = open(order(DeliveryOrderDetailActivity.class, "2").putExtra("modelName", "配电房巡检"),
                DeliveryOrderDetailActivity.class);
        String shown = Host.texts(detail);
        assertTrue(shown, shown.contains("宏达纺织有限公司") && shown.contains("已处理") && shown.contains("王师傅")
                && shown.contains("变压器台数") && shown.contains("已运行年数"));
    }

    @Test
    public void aCreatedOrderIsKeptAfterItsValuesAreChecked() throws Exception {
        legacySignIn("zhangsan", "123456");
        CreateOrderActivity form = open(CreateOrderActivity.class);
        ((Spinner) form.findViewById(R.id.modelSpinner)).setSelection(1);
        settle();
        assertEquals("杭州市萧山区宏达路8号", text(form, R.id.companyAddress));
        type(form, R.id.taskFee, "200");
        // The item rows are children of itemListView. The first takes a name and the second a
        // count.
        EditText name = form.itemListView.getChildAt(0).findViewById(R.id.modelItemEt);
        EditText count = form.itemListView.getChildAt(1).findViewById(R.id.modelItemEt);
        name.setText("照明回路");
        count.setText("0");
        // A count of 0 is refused with a toast, and the orders table still holds its 4 rows.
        click(form, R.id.submit);
        assertEquals("请在故障台数填写大于零的数据！", ShadowToast.getTextOfLatestToast());
        assertEquals(4, server.data.rows("orders").size());

        count.setText("2");
        click(form, R.id.submit);
        assertEquals(700, shadowOf(form).getResultCode());
        // The new order gets TASK_ID 5, after the 4 seeded rows, and starts at STATUS 0. Its item
        // values go to order_values under the same id.
        JsonObject created = server.data.one("orders", "TASK_ID", "5");
        assertEquals("200 0", Data.text(created, "TASK_FEE") + " " + Data.text(created, "STATUS"));
        assertEquals("照明回路", Data.text(server.data.where("order_values", "TASK_ID", "5").get(0), "VALUE"));
        assertTrue(Host.texts(open(DeliveryOrderListActivity.class)).contains("200元"));
    }

    @Test
    public void anOrderToEditShowsItsFields() throws Exception {
        legacySignIn("zhangsan", "123456");
        // inType EDIT with taskId 1 loads that order into the form, so submit updates row 1
        // instead of adding a row.
        CreateOrderActivity form = open(order(CreateOrderActivity.class, "1").putExtra("inType", "EDIT"), CreateOrderActivity.class);
        assertEquals("尽快处理", text(form, R.id.taskNote));
        assertEquals("2#出线柜断路器", ((EditText) form.itemListView.getChildAt(0).findViewById(R.id.modelItemEt)).getText().toString());
        type(form, R.id.taskFee, "350");
        click(form, R.id.submit);
        assertEquals("350", Data.text(server.data.one("orders", "TASK_ID", "1"), "TASK_FEE"));
    }

    @Test
    public void onlyAnOrderNotYetApprovedIsDeleted() throws Exception {
        legacySignIn("zhangsan", "123456");
        // Order 2 cannot be deleted, so the screen shows a toast and finishes at once.
        DeliveryOrderDelActivity taken = open(order(DeliveryOrderDelActivity.class, "2"), DeliveryOrderDelActivity.class);
        assertEquals("该工单不能删除", ShadowToast.getTextOfLatestToast());
        assertTrue(taken.isFinishing());
        // Order 1 is deleted on opening, and the position extra comes back unchanged in the
        // result. Its order_values rows go with it, leaving 2.
        DeliveryOrderDelActivity del = open(order(DeliveryOrderDelActivity.class, "1").putExtra("position", "0"),
                DeliveryOrderDelActivity.class);
        assertEquals("0", shadowOf(del).getResultIntent().getStringExtra("position"));
        assertNull(server.data.one("orders", "TASK_ID", "1"));
        assertEquals(2, server.data.rows("order_values").size());
    }

    @Test
    public void aRefusedOrderIsSentAgainForReview() throws Exception {
        legacySignIn("zhangsan", "123456");
        // Order 3 can be resent, so opening it sets STATUS back to 0; order 1 cannot, and gets a
        // toast instead.
        DeliveryOrderAgainActivity again = open(order(DeliveryOrderAgainActivity.class, "3"), DeliveryOrderAgainActivity.class);
        assertEquals(700, shadowOf(again).getResultCode());
        assertEquals("0", Data.text(server.data.one("orders", "TASK_ID", "3"), "STATUS"));
        open(order(DeliveryOrderAgainActivity.class, "1"), DeliveryOrderAgainActivity.class);
        assertEquals("该工单不能重新发送", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aHandledOrderIsRatedOnceItHasStars() throws Exception {
        legacySignIn("zhangsan", "123456");
        TaskFeedBackCommitActivity rate = open(order(TaskFeedBackCommitActivity.class, "2"), TaskFeedBackCommitActivity.class);
        assertEquals("王师傅", text(rate, R.id.getName));
        type(rate, R.id.feedBackTV, "处理及时");
        // Without stars the rating is refused, even with a comment.
        click(rate, R.id.submit);
        assertEquals("请先评分", ShadowToast.getTextOfLatestToast());

        ((RatingBar) rate.findViewById(R.id.app_ratingbar)).setRating(4);
        click(rate, R.id.submit);
        assertEquals(900, shadowOf(rate).getResultCode());
        JsonObject rated = server.data.one("orders", "TASK_ID", "2");
        // Four stars store STATUS 6, RATING 4.0 and the comment on order 2.
        assertEquals("6 4.0 处理及时", Data.text(rated, "STATUS") + " " + Data.text(rated, "RATING") + " " + Data.text(rated, "COMMENT"));
    }
}
