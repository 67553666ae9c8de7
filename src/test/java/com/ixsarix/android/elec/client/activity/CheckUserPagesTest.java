/*
 * Drives the inspector and electrician screens of a company: adding, validating and editing an
 * inspector, binding checked electricians, relaying a search, and picking an inspector. Each test
 * opens a screen with extras, acts on its views, then checks the result code and intent the screen
 * hands back and the rows the test server now holds.
 */
package com.ixsarix.android.elec.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ixsarix.android.elec.client.AppTest;
import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.api.Host;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.Data;

public class CheckUserPagesTest extends AppTest {

    /**
     * Extras come as name/value pairs; an odd count would fail on extras[i + 1] with an index
     * error.
     */
    private static Intent intent(Class<?> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    /**
     * Fills the add form for company 1 and saves; the caller checks the outcome, which depends on
     * the mobile number passed in.
     */
    private CheckUserAddActivity add(String mobile) {
        CheckUserAddActivity page = open(intent(CheckUserAddActivity.class, "type", "add", "cpId", "1"), CheckUserAddActivity.class);
        type(page, R.id.et_userName, "周建");
        type(page, R.id.et_mobileNumber, mobile);
        type(page, R.id.et_idCard, "33010219950101123X");
        // Tapping the sex button once is what makes the stored row's sex "0".
        click(page, R.id.ib_sex);
        click(page, R.id.btn_save);
        return page;
    }

    @Test
    public void anInspectorAddedShowsInTheCompanysList() throws Exception {
        legacySignIn("zhangsan", "123456");
        CheckUserAddActivity page = add("13900000016");
        assertEquals(920, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
        JsonObject added = server.data.one("taskUsers", "taskUserName", "周建");
        assertEquals("0", Data.text(added, "sex"));

        CheckUserSelectActivity select = open(intent(CheckUserSelectActivity.class, "cpId", "1"), CheckUserSelectActivity.class);
        // The new inspector follows the two seeded ones in the select list's text.
        assertTrue(Host.texts(select), Host.texts(select).contains("王强\ntext1: 刘芳\ntext1: 周建"));
    }

    @Test
    public void aMalformedMobileNumberIsRefused() throws Exception {
        legacySignIn("zhangsan", "123456");
        // A seven-digit number fails validation, so the page stays open and no row is added.
        CheckUserAddActivity page = add("1390000");
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        org.junit.Assert.assertNull(server.data.one("taskUsers", "taskUserName", "周建"));
    }

    @Test
    public void anEditedInspectorIsHandedBackChanged() throws Exception {
        legacySignIn("zhangsan", "123456");
        Intent intent = intent(CheckUserAddActivity.class, "type", "edit", "taskUserId", "2", "taskUserName", "刘芳",
                "mobileNumber", "13900000012", "idCard", "330102199003152345").putExtra("sex", 0).putExtra("position", 1);
        CheckUserAddActivity page = open(intent, CheckUserAddActivity.class);
        type(page, R.id.et_mobileNumber, "13900000099");
        click(page, R.id.btn_save);

        assertEquals(818, shadowOf(page).getResultCode());
        assertEquals("13900000099", shadowOf(page).getResultIntent().getStringExtra("mobileNumber"));
        assertEquals(1, shadowOf(page).getResultIntent().getIntExtra("position", 0));
        // The edit is saved on the server as well as returned to the caller.
        assertEquals("13900000099", Data.text(server.data.one("taskUsers", "taskUserId", "2"), "mobileNumber"));
    }

    @Test
    public void theCheckedElectriciansAreBoundToTheCompany() throws Exception {
        legacySignIn("zhangsan", "123456");
        CheckUserListActivity page = open(intent(CheckUserListActivity.class, "cpId", "1"), CheckUserListActivity.class);
        assertEquals(3, page.dataList.size());
        // Clicking row 1 checks that electrician; only checked rows are bound when the top button
        // is pressed.
        page.adapter.getView(1, null, page.listView).performClick();
        click(page, R.id.imgBtn_top);

        assertEquals("1", Data.text(server.data.one("taskUsers", "taskUserName", "赵磊"), "cpId"));
        // The unchecked electrician keeps an empty company id.
        assertEquals("", Data.text(server.data.one("taskUsers", "taskUserName", "孙敏"), "cpId"));
        assertEquals(924, shadowOf(page).getResultCode());
    }

    @Test
    public void bindingNoneIsRefused() throws Exception {
        legacySignIn("zhangsan", "123456");
        // The "name" extra filters the list, here down to a single electrician.
        CheckUserListActivity page = open(intent(CheckUserListActivity.class, "cpId", "1", "name", "孙"), CheckUserListActivity.class);
        assertTrue(Host.texts(page).contains("孙敏  13900000015"));
        // Nothing is checked before the top button is pressed, so the binding is refused.
        assertEquals(1, page.dataList.size());
        click(page, R.id.imgBtn_top);

        assertEquals("请选择要绑定的电工", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
    }

    @Test
    public void theSearchOpensTheElectriciansAndRelaysTheBinding() throws Exception {
        // No sign-in is needed: the search only forwards the typed name and company id.
        CheckUserSearchActivity page = open(intent(CheckUserSearchActivity.class, "cpId", "1"), CheckUserSearchActivity.class);
        type(page, R.id.et_userName, "赵");
        click(page, R.id.btn_search);
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(923, started.requestCode);
        assertEquals("赵", started.intent.getStringExtra("name"));
        assertEquals("1", started.intent.getStringExtra("cpId"));

        // Feeding the list's result back makes the search finish with its own result code.
        shadowOf(page).receiveResult(started.intent, 924, null);
        assertEquals(922, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }

    @Test
    public void aChosenInspectorIsHandedBack() throws Exception {
        legacySignIn("zhangsan", "123456");
        CheckUserSelectActivity page = open(intent(CheckUserSelectActivity.class, "cpId", "1"), CheckUserSelectActivity.class);
        ListView list = page.findViewById(R.id.lv_list);
        // Row 1 is the second seeded inspector, whose id and name come back in the result intent.
        list.getAdapter().getView(1, null, list).performClick();

        assertEquals(912, shadowOf(page).getResultCode());
        assertEquals("2", shadowOf(page).getResultIntent().getStringExtra("taskUserId"));
        assertEquals("刘芳", shadowOf(page).getResultIntent().getStringExtra("taskUserName"));
    }
}
