/*
 * Checks the job-post screens against the fake server. It covers a post's details, editing one
 * through its pickers and seeing the new values, the email and network-failure toasts, and each
 * single-value picker's result. It also covers the province and region pickers, ticking posts for
 * deletion, and keyword search. Pickers are driven by opening the intent the caller started for a
 * result and clicking a row. The picker's result code and intent are then fed back to the caller
 * with receiveResult. Most tests sign in first; the three picker-only tests do not.
 */
package com.ixsarix.android.elec.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.ixsarix.android.elec.client.AppTest;
import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.api.Host;
import com.ixsarix.android.elec.client.common.ElecApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.Data;

/** The company's job posts: the list, searching, a post, editing it with its pickers, the condition and province pickers. */
public class InvitationScreensTest extends AppTest {

    /**
     * Opens a post screen for one job id, passed as a string extra.
     */
    private InvitaionManageInfoActivity post(String jobId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvitaionManageInfoActivity.class).putExtra("jobId", jobId);
        return open(intent, InvitaionManageInfoActivity.class);
    }

    /**
     * Editing is reached through the post's edit button; the intent that button starts is what
     * gets opened.
     */
    private InvitaionAlterInfoActivity edit(String jobId) {
        InvitaionManageInfoActivity post = post(jobId);
        click(post, R.id.img_jianli_xiugai);
        return open(nextStarted(post), InvitaionAlterInfoActivity.class);
    }

    /**
     * Every picker lists its values in the same hlv_workField list, and a click on row n picks
     * value n.
     */
    private static void pick(Activity picker, int row) {
        ListView list = (ListView) picker.findViewById(R.id.hlv_workField);
        list.performItemClick(null, row, row);
    }

    @Test
    public void aPostShowsItsCompanyAndJob() throws Exception {
        legacySignIn("zhangsan", "123456");
        InvitaionManageInfoActivity post = post("1");
        assertEquals("变电运维电工", text(post, R.id.tv_jName));
        assertEquals("13800000001", text(post, R.id.tv_cPhone));
        assertEquals("5000-8000元", text(post, R.id.tv_jWage));
        assertEquals("申请2人", text(post, R.id.tv_invitationApplay));
    }

    @Test
    public void aPostEditedShowsTheNewValuesWhenOpenedAgain() throws Exception {
        legacySignIn("zhangsan", "123456");
        InvitaionAlterInfoActivity edit = edit("2");
        assertEquals("持低压电工证", text(edit, R.id.et_alter_jobMore));
        click(edit, R.id.tv_alter_jobWage);
        ShadowActivity.IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
        // The wage picker is started from the edit screen with 811; opened on its own below, it
        // returns 812.
        assertEquals(811, started.requestCode);
        InvitaionEditInfoXinjinActivity wages = open(started.intent, InvitaionEditInfoXinjinActivity.class);
        // Row 3 of the wage list is the top band that the post later shows.
        pick(wages, 3);
        // Hands the picker's result back to the edit screen as a return from it would.
        shadowOf(edit).receiveResult(started.intent, shadowOf(wages).getResultCode(), shadowOf(wages).getResultIntent());
        type(edit, R.id.et_alter_jobName, "值班电工");
        type(edit, R.id.et_alter_jobArea, "滨江区");
        click(edit, R.id.alter_invitaionRegisterSub);

        assertEquals("招聘信息修改成功", ShadowToast.getTextOfLatestToast());
        // After saving, the edit screen starts the post screen. It must show the new name, wage
        // and area, while the untouched company fields keep their values.
        InvitaionManageInfoActivity again = open(nextStarted(edit), InvitaionManageInfoActivity.class);
        assertEquals("值班电工", text(again, R.id.tv_jName));
        assertEquals("8000元以上", text(again, R.id.tv_jWage));
        assertEquals("滨江区", text(again, R.id.tv_jArea));
        assertEquals("萧山经济开发区建设路18号", text(again, R.id.tv_cArea));
        assertEquals("工业企业", text(again, R.id.tv_cType));
    }

    @Test
    public void aMalformedEmailIsNotSent() throws Exception {
        legacySignIn("zhangsan", "123456");
        InvitaionAlterInfoActivity edit = edit("2");
        type(edit, R.id.et_alter_companyEmail, "hr@hongda");
        type(edit, R.id.et_alter_jobName, "值班电工");
        click(edit, R.id.alter_invitaionRegisterSub);
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        // The stored jobName is unchanged, so the malformed email stopped the update from being
        // sent.
        assertEquals("低压维修电工", Data.text(server.data.one("invitations", "jobId", "2"), "jobName"));
    }

    @Test
    public void anEditSentWithTheServerDownSaysTheNetworkFailed() throws Exception {
        legacySignIn("zhangsan", "123456");
        InvitaionAlterInfoActivity edit = edit("2");
        // Stopping the fake server makes the submit fail at the network level.
        server.stop();
        click(edit, R.id.alter_invitaionRegisterSub);
        assertEquals(edit.getString(R.string.msg_abnormal_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachPickerHandsBackTheValueChosen() {
        // Each entry holds the picker class, the result extra key, the result code and the value
        // at row 1; the codes are 810, 812, 814 and 816.
        Object[][] pickers = {{InvitaionEditInfoAgeActivity.class, "ageValue", 810, "26-35岁"},
            {InvitaionEditInfoXinjinActivity.class, "xinjinValue", 812, "3000-5000元"},
            {InvitaionEditInfoXueliActivity.class, "xueliValue", 814, "高中"},
            {InvitaionEditInfoZhaopingActivity.class, "zhaopingValue", 816, "2-5人"}};
        for (Object[] picker : pickers) {
            // The cast is unchecked because the class comes out of an Object array.
            @SuppressWarnings("unchecked")
            Activity page = open((Class<Activity>) picker[0]);
            assertTrue(((ListView) page.findViewById(R.id.hlv_workField)).getCount() >= 4);
            pick(page, 1);
            assertEquals(picker[2], shadowOf(page).getResultCode());
            assertEquals(picker[3], shadowOf(page).getResultIntent().getStringExtra((String) picker[1]));
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void theProvincePickerShowsTheProvincesAndTheCityLocated() {
        ElecApplication app = (ElecApplication) RuntimeEnvironment.getApplication();
        // With no city in the application's extras, the page shows its no-location text.
        SearchProvinceActivity unknown = open(SearchProvinceActivity.class);
        assertEquals("无法获取位置", text(unknown, R.id.tv_city));
        // extras is the shared store the page reads the located city from; setting it before the
        // second open changes what that page shows.
        app.extras.put("city", "杭州市");
        SearchProvinceActivity page = open(SearchProvinceActivity.class);
        assertEquals("杭州市", text(page, R.id.tv_city));
        // Consecutive texts are joined by a newline and the next view's id name, so this checks
        // that two provinces are adjacent, in order.
        assertTrue(Host.texts(page), Host.texts(page).contains("北京市\ntv_value: 天津市"));
        assertFalse(page.isFinishing());
    }

    @Test
    public void thePostsTickedAreDeletedAndATappedOneOpens() throws Exception {
        legacySignIn("zhangsan", "123456");
        InvitaionManageActivity page = open(InvitaionManageActivity.class);
        assertTrue(Host.texts(page), Host.texts(page).contains("低压维修电工\ntv_invitaionTwo: 职位申请0人\ntv_invitaionThree: 新建"));
        // This company's three posts are listed.
        assertEquals(3, page.invitations.size());
        // Row 1 must open job 1.
        page.listView.performItemClick(null, 1, 1);
        settle();
        assertEquals("1", nextStarted(page).getStringExtra("jobId"));

        click(page, R.id.rb_end);
        // Ending with nothing ticked only raises the choose-a-post toast.
        assertEquals("请选择招聘信息", ShadowToast.getTextOfLatestToast());
        for (int row = 0; row < 2; row++) {
            // The checkboxes are clicked on views the adapter builds for rows 0 and 1, which must
            // tick those two posts.
            page.listAdapter.getView(row, null, page.listView).findViewById(R.id.cb_item).performClick();
        }
        click(page, R.id.btn_invitationHandleAll);
        // Item 1 of the action dialog removes the ticked posts. Afterwards one post with CP_ID 1
        // remains on the server and one in the list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        settle();
        assertEquals(1, server.data.rows("invitations").stream().filter(p -> "1".equals(Data.text(p, "CP_ID"))).count());
        assertEquals(1, page.invitations.size());
        assertTrue(Host.texts(page), Host.texts(page).contains("配电房值班员"));
    }

    @Test
    public void theSearchListsThePostsOfTheKeyword() throws Exception {
        legacySignIn("zhangsan", "123456");
        SearchInvitaionActivity search = open(SearchInvitaionActivity.class);
        type(search, R.id.keyword, "电工");
        click(search, R.id.searchBtn);
        Intent found = nextStarted(search);
        // The search starts the list screen with status 1.
        assertEquals("1", found.getStringExtra("status"));
        InvitaionManageActivity page = open(found, InvitaionManageActivity.class);
        // Only the two posts matching the keyword are listed, and the non-matching one is absent.
        assertEquals(2, page.invitations.size());
        assertFalse(Host.texts(page).contains("配电房值班员"));
    }

    @Test
    public void aRegionIsChosenThroughItsProvince() {
        // type 2 selects the region mode, and menuName sets the title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchConditionActivity.class).putExtra("type", 2).putExtra("menuName", "区域");
        SearchConditionActivity regions = open(intent, SearchConditionActivity.class);
        assertEquals("选择区域", text(regions, R.id.topBarTextView));
        assertTrue(Host.texts(regions), Host.texts(regions).contains("所有区域\nmenuName: 浙江省\nmenuName: 江苏省"));
        // Row 1 is the first province, after the all-regions row; picking it starts the same
        // screen for its cities.
        regions.listView.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult started = shadowOf(regions).getNextStartedActivityForResult();
        SearchConditionActivity cities = open(started.intent, SearchConditionActivity.class);
        assertTrue(Host.texts(cities), Host.texts(cities).contains("浙江省\nmenuName: 杭州市\nmenuName: 宁波市"));
        // Row 0 on the city screen repeats the province, so row 2 is the second city; the screen
        // returns code 20 with that name.
        cities.listView.performItemClick(null, 2, 2);
        assertEquals(20, shadowOf(cities).getResultCode());
        assertEquals("宁波市", shadowOf(cities).getResultIntent().getStringExtra("name"));
        // Passing that result back must make the region screen finish too.
        shadowOf(regions).receiveResult(started.intent, 20, shadowOf(cities).getResultIntent());
        assertTrue(regions.isFinishing());
    }
}
