/*
 * Drives the leader screens through Robolectric against the in-process test server and checks both
 * what the screens show and which rows the server's "leaders" table holds afterwards. Each test
 * signs in through legacySignIn and then opens activities directly. Navigation is checked by the
 * class name of each intent a screen starts, and the next screen is opened from that intent only
 * where the test goes on with it. In the stored rows, a STATUS of "1" marks a bound leader and "0"
 * marks a pending application.
 */
package com.ixsarix.android.elec.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.ixsarix.android.elec.client.AppTest;
import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.api.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.Data;

/** Binding leaders: the list, binding by phone number, and the application for one not registered. */
public class LeaderBindingTest extends AppTest {

    @Test
    public void theListShowsTheUsersLeaders() throws Exception {
        legacySignIn("zhangsan", "123456");
        BindLeaderListActivity list = open(BindLeaderListActivity.class);
        String shown = Host.texts(list);
        assertTrue(shown, shown.contains("王五  13900000009") && shown.contains("待审核") && shown.contains("明光机械厂")
                && shown.contains("已绑定"));
        // The list's cached rows must number exactly two for this user, so a screen that shows an
        // extra or duplicated leader fails here even when the expected texts are present.
        assertEquals(2, list.cachedList.size());
        // The top image button is the add action, and it must start the bind screen.
        click(list, R.id.imgBtn_top);
        assertEquals(BindLeaderActivity.class.getName(), nextStarted(list).getComponent().getClassName());
    }

    @Test
    public void aRegisteredLeaderIsBoundAndAnUnknownOneLeadsToTheApplication() throws Exception {
        legacySignIn("lisi", "654321");
        BindLeaderActivity bind = open(BindLeaderActivity.class);
        type(bind, R.id.et_leader_phone, "13800000001");
        // The confirm field differs from the first field, so the submit is refused with the
        // mismatch toast before any next screen is checked.
        type(bind, R.id.et_leader_phone_confirm, "13800000011");
        click(bind, R.id.btn_bindSub);
        assertEquals("两次输入的手机号码不一致", ShadowToast.getTextOfLatestToast());

        // Only the confirm field is retyped, and the same activity instance is submitted again
        // with the phone still in the first field.
        type(bind, R.id.et_leader_phone_confirm, "13800000001");
        click(bind, R.id.btn_bindSub);
        assertEquals(BindLeaderListActivity.class.getName(), nextStarted(bind).getComponent().getClassName());
        // The row read back from the server carries the registered leader's manager and company
        // names with STATUS 1.
        JsonObject bound = server.data.one("leaders", "PHONE", "13800000001");
        assertEquals("张三 宏达纺织有限公司 1", Data.text(bound, "MANAGER_NAME") + " " + Data.text(bound, "COMPANY_NAME")
                + " " + Data.text(bound, "STATUS"));

        // A fresh bind screen is given a number for which the server has no leader, and submitting
        // it starts AddLeaderInfoActivity, which is then run from that very intent.
        bind = open(BindLeaderActivity.class);
        type(bind, R.id.et_leader_phone, "13911112222");
        type(bind, R.id.et_leader_phone_confirm, "13911112222");
        click(bind, R.id.btn_bindSub);
        AddLeaderInfoActivity info = open(nextStarted(bind), AddLeaderInfoActivity.class);
        click(info, R.id.tv_add_info);
        assertEquals(AddLeaderActivity.class.getName(), nextStarted(info).getComponent().getClassName());
    }

    @Test
    public void theApplicationNeedsTheLeadersNameAndIsKept() throws Exception {
        legacySignIn("lisi", "654321");
        AddLeaderActivity apply = open(AddLeaderActivity.class);
        type(apply, R.id.et_leader_phone, "13911112222");
        type(apply, R.id.et_company_name, "城西电力公司");
        // The phone and company are filled but the manager name is empty, so the screen refuses
        // with the name prompt.
        click(apply, R.id.btn_bindSub);
        assertEquals("请输入主管姓名", ShadowToast.getTextOfLatestToast());

        type(apply, R.id.et_manager_name, "赵六");
        click(apply, R.id.btn_bindSub);
        assertEquals(BindLeaderListActivity.class.getName(), nextStarted(apply).getComponent().getClassName());
        // The application is stored with STATUS 0, unlike the 1 of a bound leader.
        JsonObject applied = server.data.one("leaders", "PHONE", "13911112222");
        assertEquals("赵六 城西电力公司 0", Data.text(applied, "MANAGER_NAME") + " " + Data.text(applied, "COMPANY_NAME")
                + " " + Data.text(applied, "STATUS"));
    }
}
