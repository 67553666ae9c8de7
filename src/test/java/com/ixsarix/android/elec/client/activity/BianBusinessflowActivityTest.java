/*
 * Opens the substation service menu, checks its heading, and taps two of its icons in turn. Each
 * tap must start a different details screen with its own "type" extra.
 */
package com.ixsarix.android.elec.client.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.ixsarix.android.elec.client.AppTest;
import com.ixsarix.android.elec.client.R;

import org.junit.Test;

public class BianBusinessflowActivityTest extends AppTest {

    @Test
    public void eachServiceOpensItsDetailsPage() {
        BianBusinessflowActivity menu = open(BianBusinessflowActivity.class);
        assertEquals("变电站运行监测服务", text(menu, R.id.tv_topHeadText));
        click(menu, R.id.iv_caiyunjiance);
        // nextStarted takes the intent the menu started last, so each click is checked against its
        // own details screen.
        Intent details = nextStarted(menu);
        assertEquals(ProductsDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("caiyunjiance", details.getStringExtra("type"));
        click(menu, R.id.iv_zhishou);
        details = nextStarted(menu);
        assertEquals(HomeDistributionDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("jiance", details.getStringExtra("type"));
    }
}
