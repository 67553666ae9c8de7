/*
 * Covers the maintained-company screens for the signed-in user, both as activities and as the
 * route manager's tabs that show the same data. Tests read what is on screen through Host.texts,
 * change server rows directly where another screen would have saved them, and call
 * onActivityResult on the tab fragments to replay the results those screens return. One test times
 * that replay while the server is busy, so the reload must not block the main thread.
 */
package com.ixsarix.android.elec.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.ixsarix.android.elec.client.AppTest;
import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.api.Host;
import com.ixsarix.android.elec.client.fragment.CompanyUserManagerListFragment;
import com.ixsarix.android.elec.client.fragment.RouteMangerFragmentActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The maintained companies and their electricians: the activities and the route manager's tabs that show them again. */
public class CompanyManagementTest extends AppTest {

    @Test
    public void theListShowsTheMaintainedCompaniesAndChecksOneToAdd() throws Exception {
        legacySignIn("lisi", "654321");
        CompanyManagerListAcitvity list = open(CompanyManagerListAcitvity.class);
        String shown = Host.texts(list);
        // Each company row shows its name and transformer count: two for the first company, none
        // for the other.
        assertTrue(shown, shown.contains("宏达纺织有限公司") && shown.contains("变压器：2台") && shown.contains("新建物流园")
                && shown.contains("变压器：0台"));
        assertEquals(View.VISIBLE, list.findViewById(R.id.imgBtn_top).getVisibility());

        click(list, R.id.imgBtn_top);
        // The dialog's views are reached from the root of its submit button, since the fields live
        // in its custom layout.
        View dialog = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.btn_submit).getRootView();
        ((android.widget.EditText) dialog.findViewById(R.id.et_companyName)).setText("新建物流园");
        ((android.widget.EditText) dialog.findViewById(R.id.et_mobileNumber)).setText("1380000");
        dialog.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入11位手机号码", ShadowToast.getTextOfLatestToast());
        ((android.widget.EditText) dialog.findViewById(R.id.et_mobileNumber)).setText("13800000044");
        dialog.findViewById(R.id.btn_submit).performClick();
        // The duplicate check needs the server's answer, so the test settles before reading the
        // toast.
        settle();
        assertEquals("该企业已在维护列表中", ShadowToast.getTextOfLatestToast());
        ((android.widget.EditText) dialog.findViewById(R.id.et_companyName)).setText("江南印染厂");
        dialog.findViewById(R.id.btn_submit).performClick();
        settle();
        Intent edit = nextStarted(list);
        assertEquals("com.ixsarix.android.elec.client.activity.CompanyManagerEditActivity", edit.getComponent().getClassName());
        assertEquals("江南印染厂", edit.getStringExtra("companyName"));
    }

    @Test
    public void theRouteManagersFirstTabListsTheSameCompanies() throws Exception {
        legacySignIn("lisi", "654321");
        RouteMangerFragmentActivity host = open(RouteMangerFragmentActivity.class);
        String shown = Host.texts(host);
        assertTrue(shown, shown.contains("宏达纺织有限公司") && shown.contains("新建物流园") && shown.contains("变电站运行管理"));
    }

    @Test
    public void theRouteManagersFirstTabReloadsAfterAnEditWithoutTheMainThreadWaitingForTheServer() throws Exception {
        legacySignIn("lisi", "654321");
        RouteMangerFragmentActivity host = open(RouteMangerFragmentActivity.class);
        // The current tab fragment is found under the tag "FragmentName".
        Fragment companies = host.getSupportFragmentManager().findFragmentByTag("FragmentName");
        server.data.one("companies", "CP_ID", "3").addProperty("CP_NAME", "新建物流园二期"); // as the edit screen saved it
        // whileServerBusy measures how long the result handler blocks while the server stalls; it
        // must return within a second, and the reload finishes in settle().
        long waited = whileServerBusy(() -> companies.onActivityResult(913, 914, null));
        assertTrue(waited + " ms", waited < 1000);
        settle();
        String shown = Host.texts(host);
        assertTrue(shown, shown.contains("宏达纺织有限公司") && shown.contains("新建物流园二期"));
    }

    @Test
    public void eachCompanyShowsItsElectriciansWhenTapped() throws Exception {
        legacySignIn("lisi", "654321");
        CompanyUserManagerListActivity list = open(CompanyUserManagerListActivity.class);
        assertEquals(2, list.companies.size());
        // Child 0 is the first company; its electrician list stays hidden until its name is
        // tapped.
        View first = list.listView.getChildAt(0);
        assertTrue(Host.texts(list), Host.texts(list).contains("宏达纺织有限公司（2人）") && Host.texts(list).contains("新建物流园（0人）"));
        assertEquals(View.GONE, first.findViewById(R.id.lv_taskUser).getVisibility());
        first.findViewById(R.id.tv_companyName).performClick();
        settle();
        String shown = Host.texts(list);
        assertTrue(shown, shown.contains("王强") && shown.contains("13900000012"));

        // The add button of the first company starts the add screen with that company's id, "1".
        list.listView.getChildAt(0).findViewById(R.id.btn_addUser).performClick();
        Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals("1", add.getStringExtra("cpId"));
    }

    @Test
    public void theRouteManagersUserTabShowsTheCompaniesWithTheirElectricians() throws Exception {
        legacySignIn("lisi", "654321");
        RouteMangerFragmentActivity host = open(RouteMangerFragmentActivity.class);
        click(host, R.id.imgBtn_company_id_manager);
        String shown = Host.texts(host);
        assertTrue(shown, shown.contains("宏达纺织有限公司（2人）") && shown.contains("新建物流园（0人）"));
    }

    @Test
    public void anElectricianEditedFromTheRouteManagersUserTabShowsInItsCompany() throws Exception {
        legacySignIn("lisi", "654321");
        RouteMangerFragmentActivity host = open(RouteMangerFragmentActivity.class);
        click(host, R.id.imgBtn_company_id_manager);
        // After the tab switch, the fragment under the same tag is the user tab.
        CompanyUserManagerListFragment users = (CompanyUserManagerListFragment) host.getSupportFragmentManager().findFragmentByTag("FragmentName");
        // The replayed edit result targets company 0 and electrician 1, so only that row is
        // replaced.
        users.onActivityResult(817, 818, new Intent().putExtra("parentPosition", 0).putExtra("position", 1)
                .putExtra("userName", "李明亮").putExtra("mobileNumber", "13900000099").putExtra("idCard", "330106199001011234"));
        users.listView.getChildAt(0).findViewById(R.id.tv_companyName).performClick();
        settle();
        String shown = Host.texts(host);
        // The edited electrician shows with the new name and number beside the unchanged one.
        assertTrue(shown, shown.contains("李明亮") && shown.contains("13900000099") && shown.contains("王强"));
    }
}
