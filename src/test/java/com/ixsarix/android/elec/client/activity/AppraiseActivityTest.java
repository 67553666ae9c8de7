/*
 * Checks the appraisal form against the test server: after a sign-in, a filled form with a star
 * rating is stored as one row and the page closes. An empty form is refused with a toast, nothing
 * is stored and the page stays open.
 */
package com.ixsarix.android.elec.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.RatingBar;

import com.google.gson.JsonObject;
import com.ixsarix.android.elec.client.AppTest;
import com.ixsarix.android.elec.client.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AppraiseActivityTest extends AppTest {

    @Test
    public void theAppraisalIsStoredWithItsStars() throws Exception {
        // The stored row is later expected to carry user id "2", the id the seeded data gives this
        // sign-in.
        legacySignIn("lisi", "654321");
        AppraiseActivity page = open(AppraiseActivity.class);
        type(page, R.id.appraiseContent, "巡检及时");
        ((RatingBar) page.findViewById(R.id.app_ratingbar)).setRating(4);
        click(page, R.id.appraiseSub);

        // The first row of the table is this submission, so the test relies on the table starting
        // empty.
        JsonObject stored = server.data.rows("appraisals").get(0);
        assertEquals("2", stored.get("USER_ID").getAsString());
        assertEquals("巡检及时", stored.get("CONTENT").getAsString());
        // The score is the rating bar's value of 4, stored as an integer.
        assertEquals(4, stored.get("SCORE").getAsInt());
        assertTrue(page.isFinishing());
    }

    @Test
    public void anEmptyAppraisalIsRefused() throws Exception {
        legacySignIn("lisi", "654321");
        AppraiseActivity page = open(AppraiseActivity.class);
        // Submitting with no content typed and the rating left untouched must be refused before
        // anything reaches the server.
        click(page, R.id.appraiseSub);

        assertEquals("评价内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(server.data.rows("appraisals").isEmpty());
        assertFalse(page.isFinishing());
    }
}
