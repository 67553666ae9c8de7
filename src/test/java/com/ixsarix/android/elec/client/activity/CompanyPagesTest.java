/*
 * Covers four company screens: the type picker, the site's company information, and two name
 * editors. The type picker returns its choice as an activity result. The information screen loads
 * a site's company with its transformers. The two editors write a new name to the companies table.
 * Each test opens a screen by Intent with the extras it reads, acts on it, then checks the result
 * intent, the toast or the server row. The signed-in account decides which company a name change
 * may touch.
 */
package com.ixsarix.android.elec.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.ixsarix.android.elec.client.AppTest;
import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.api.Host;
import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.model.LoginInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Data;

/** The company type, the site's company information and the two company name editors. */
public class CompanyPagesTest extends AppTest {

    /**
     * Explicit intent for one screen of the app; callers add the extras that screen reads.
     */
    private static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    @Test
    public void theChosenTypeGoesBackToTheCaller() {
        CompanyTypeActivity types = open(CompanyTypeActivity.class);
        ListView list = (ListView) types.findViewById(R.id.hlv_companyType);
        assertEquals(4, list.getCount());
        // Clicks the second of the four types. The picker finishes with that type's name in the
        // companyType extra.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(818, shadowOf(types).getResultCode());
        assertEquals("商业楼宇", shadowOf(types).getResultIntent().getStringExtra("companyType"));
    }

    @Test
    public void theSiteShowsItsCompanyAndTransformers() throws Exception {
        legacySignIn("zhangsan", "123456");
        CompanyInfoActivity info = open(intent(CompanyInfoActivity.class).putExtra("siteId", "1"), CompanyInfoActivity.class);
        assertEquals("宏达纺织有限公司", text(info, R.id.company_name));
        assertEquals("变压器：2台", text(info, R.id.company_information_view3));
        // The total is the sum of the two transformers listed below it, 800 + 630 = 1430 kVA.
        assertEquals("总容量：1430kVA", text(info, R.id.company_information_view4));
        String shown = Host.texts(info);
        assertTrue(shown, shown.contains("1#配电房 1#变压器 800kVA") && shown.contains("1#配电房 2#变压器 630kVA"));

        // A site id with no data gives the not-found toast rather than a filled screen.
        open(intent(CompanyInfoActivity.class).putExtra("siteId", "9"), CompanyInfoActivity.class);
        assertEquals("没有查到相关数据！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theNewNameIsSavedForTheCompanyAndTheSignIn() throws Exception {
        legacySignIn("zhangsan", "123456");
        CpNameEditActivity edit = open(intent(CpNameEditActivity.class).putExtra("companyName", "宏达纺织有限公司")
                .putExtra("companyId", "1").putExtra("roleType", "1"), CpNameEditActivity.class);
        type(edit, R.id.et_companyName, "宏达纺织集团");
        click(edit, R.id.btn_save);
        assertEquals("企业名称已保存", ShadowToast.getTextOfLatestToast());
        assertEquals("宏达纺织集团", Data.text(server.data.one("companies", "CP_ID", "1"), "CP_NAME"));
        // The new name also reaches the login info kept in preferences under LOGININFO_OBJ, so
        // code reading that object sees it without a new sign-in.
        assertEquals("宏达纺织集团", ((LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ", edit)).getCompanyName());
    }

    @Test
    public void theChangeTakesOnlyANewNameOfTheUsersOwnCompany() throws Exception {
        legacySignIn("lisi", "654321");
        CompanyNameModifyActivity modify = open(intent(CompanyNameModifyActivity.class).putExtra("companyName", "明光机械厂")
                .putExtra("companyId", "2").putExtra("roleType", "2"), CompanyNameModifyActivity.class);
        // Typing the unchanged name keeps the change button disabled; only a different name
        // enables it.
        type(modify, R.id.et_companyName, "明光机械厂");
        assertTrue(!modify.findViewById(R.id.btn_change).isEnabled());
        type(modify, R.id.et_companyName, "明光精密机械厂");
        click(modify, R.id.btn_change);
        assertEquals("明光精密机械厂", Data.text(server.data.one("companies", "CP_ID", "2"), "CP_NAME"));

        // Company 1 is not the signed-in account's own company, so the same kind of change is
        // refused with a toast.
        modify = open(intent(CompanyNameModifyActivity.class).putExtra("companyName", "宏达纺织有限公司")
                .putExtra("companyId", "1").putExtra("roleType", "2"), CompanyNameModifyActivity.class);
        type(modify, R.id.et_companyName, "宏达");
        click(modify, R.id.btn_change);
        assertEquals("只能修改本企业的名称", ShadowToast.getTextOfLatestToast());
    }
}
