/*
 * Drives the company editor against the server data. Each test signs in with the legacy account,
 * opens the editor by an Intent, types into its fields and leaves through the navigation button.
 * It then checks both the server's tables and what a freshly opened company list shows. Leaving
 * the screen is what saves, so every check on stored data follows a click on imgBtn_navLeft. The
 * transformer test also opens the sort screen with a hand-built list of equipment rows, then
 * reopens the editor to read back the stored order.
 */
package com.ixsarix.android.elec.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.ixsarix.android.elec.client.AppTest;
import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.api.Host;
import com.ixsarix.android.elec.client.model.DeliveryOrderItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Data;

/** Editing a maintained company: saved on leaving, added, deleted; its transformers added and ordered. */
public class CompanyManagerEditTest extends AppTest {

    /**
     * Opens the editor for an existing company; the cpId extra selects the company it loads, as
     * the later checks against the companies row with CP_ID 1 show.
     */
    private CompanyManagerEditActivity edit(String cpId) {
        return open(new Intent(RuntimeEnvironment.getApplication(), CompanyManagerEditActivity.class).putExtra("cpId", cpId),
                CompanyManagerEditActivity.class);
    }

    /**
     * Opens a new company list each call and joins its visible texts, so the result reflects the
     * server's data at that moment rather than an earlier screen.
     */
    private String listShown() {
        return Host.texts(open(CompanyManagerListAcitvity.class));
    }

    @Test
    public void theCompanyIsSavedOnLeavingAndTheListShowsIt() throws Exception {
        legacySignIn("lisi", "654321");
        CompanyManagerEditActivity edit = edit("1");
        assertEquals("宏达纺织有限公司", text(edit, R.id.et_companyName));
        assertEquals("2台", text(edit, R.id.tv_transformerAmount));
        String shown = Host.texts(edit);
        assertTrue(shown, shown.contains("1#进线  城东线  400A") && shown.contains("2#变压器"));

        // Ten digits are refused. Leaving shows the toast and the activity must not finish, so
        // nothing is saved.
        type(edit, R.id.et_mobileNumber, "1380000001");
        click(edit, R.id.imgBtn_navLeft);
        assertEquals("请输入11位手机号码", ShadowToast.getTextOfLatestToast());
        assertTrue(!edit.isFinishing());

        type(edit, R.id.et_mobileNumber, "13800000099");
        type(edit, R.id.et_companyName, "宏达纺织集团");
        click(edit, R.id.imgBtn_navLeft);
        // A valid eleven-digit number and a new name let leaving succeed. The result code and
        // finishing show the save path ran, and the mobile number is read from the server row
        // rather than from the screen.
        assertEquals(914, shadowOf(edit).getResultCode());
        assertTrue(edit.isFinishing());
        assertEquals("13800000099", Data.text(server.data.one("companies", "CP_ID", "1"), "MOBILE"));
        assertTrue(listShown().contains("宏达纺织集团"));
    }

    @Test
    public void aNewCompanyIsAddedAndOneWhoseNameIsClearedIsDeleted() throws Exception {
        legacySignIn("lisi", "654321");
        // With no cpId extra but with name, mobile and address extras, the editor prefills from
        // them and treats the company as new, so leaving adds it instead of updating one.
        CompanyManagerEditActivity edit = open(new Intent(RuntimeEnvironment.getApplication(), CompanyManagerEditActivity.class)
                .putExtra("companyName", "江南印染厂").putExtra("mobileNumber", "13800000044").putExtra("address", "江南路1号"),
                CompanyManagerEditActivity.class);
        assertEquals("江南印染厂", text(edit, R.id.et_companyName));
        click(edit, R.id.imgBtn_navLeft);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        // Clearing the name of company 3 and then leaving deletes it. The list must still hold the
        // company added above, with zero transformers, and no longer the deleted one.
        edit = edit("3");
        type(edit, R.id.et_companyName, "");
        click(edit, R.id.imgBtn_navLeft);
        String shown = listShown();
        assertTrue(shown, shown.contains("江南印染厂") && shown.contains("变压器：0台") && !shown.contains("新建物流园"));
    }

    @Test
    public void anAddedTransformerAndASavedOrderAreWhatTheCompanyShowsNext() throws Exception {
        legacySignIn("lisi", "654321");
        CompanyManagerEditActivity edit = edit("1");
        // ll_other opens the dialog for a new transformer. Submit sends it, and settle lets the
        // reply arrive before the count is read, which moves from 2 to 3.
        click(edit, R.id.ll_other);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_name)).setText("3#变压器");
        ((TextView) dialog.findViewById(R.id.et_capacity)).setText("500");
        dialog.findViewById(R.id.btn_submit).performClick();
        settle();
        assertEquals("3台", text(edit, R.id.tv_transformerAmount));
        assertEquals("500", Data.text(server.data.one("equipments", "name", "3#变压器"), "capacity"));

        // Builds the rows the sort screen reads from its highListItems extra, each a map of eqId,
        // modelType, parentId and subName. The row with modelType 1 is left out of the list, so it
        // holds 2.
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        for (String[] row : new String[][] { { "3", "2", "1#变压器" }, { "4", "2", "2#变压器" }, { "1", "1", "城东线" } }) {
            HashMap<String, String> item = new HashMap<>();
            item.put("eqId", row[0]);
            item.put("modelType", row[1]);
            item.put("parentId", "1");
            item.put("subName", row[2]);
            rows.add(item);
        }
        CompanyManagerSortActivity sort = open(new Intent(RuntimeEnvironment.getApplication(), CompanyManagerSortActivity.class)
                .putExtra("highListItems", rows), CompanyManagerSortActivity.class);
        assertEquals(2, sort.getListView().getCount());
        assertTrue(Host.texts(sort).contains("1:2#变压器"));
        // Dropping item 0 onto position 1 swaps the two transformers. imgBtn_top then saves the
        // new order and finishes with its result code.
        new CompanyManagerSortActivity.CompanySortDropListener(sort).drop(0, 1);
        click(sort, R.id.imgBtn_top);
        assertEquals(927, shadowOf(sort).getResultCode());

        // Reopening the editor reloads from the server, so the swapped order in otherList proves
        // the order was stored and not only shown.
        edit = edit("1");
        assertEquals("2#变压器", ((DeliveryOrderItem) edit.otherList.get(0)).getName());
        assertEquals("1#变压器", ((DeliveryOrderItem) edit.otherList.get(1)).getName());
    }
}
