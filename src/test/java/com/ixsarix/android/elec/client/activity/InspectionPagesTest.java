/*
 * Opens the inspection menus and their data pages and checks the shown numbers against the ranges
 * and proportions the pages must produce. Values are read by looking up view ids built from group,
 * row and phase names, such as degree_one_a, and parsing the text as a double. Both menus share
 * one check: each link starts its page and the back button finishes the menu.
 */
package com.ixsarix.android.elec.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixsarix.android.elec.client.AppTest;
import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.DateUtil;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;

/** The project inspection menu and its electricity, temperature and electric data pages. */
public class InspectionPagesTest extends AppTest {

    /**
     * getIdentifier returns 0 for an unknown name. Double.parseDouble accepts only a dot as the
     * decimal mark, so the pages' numbers must not follow the locale.
     */
    private static double number(Activity page, String id) {
        return Double.parseDouble(text(page, page.getResources().getIdentifier(id, "id", page.getPackageName())));
    }

    private void menuOpensItsPages(Class<? extends Activity> type) {
        Activity menu = open(type);
        assertEquals(DateUtil.getDateBefore(1), text(menu, R.id.degree_time));
        int[] links = {R.id.inspection_degree, R.id.inspection_tmp, R.id.inspection_ele, R.id.appraise_button};
        Class<?>[] pages = {ElectricalDegreeActivity.class, InspectionTemperatureActivity.class,
                InspectionElectricActivity.class, AppraiseActivity.class};
        // links and pages are paired by index, and each click is checked against the next started
        // activity.
        for (int i = 0; i < links.length; i++) {
            click(menu, links[i]);
            assertEquals(pages[i].getName(), nextStarted(menu).getComponent().getClassName());
        }
        click(menu, R.id.inspection_left);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void projectInspectionOpensItsPages() {
        menuOpensItsPages(InspectionActivity.class);
    }

    @Test
    public void companyInspectionOpensItsPages() {
        menuOpensItsPages(InspectionCompanyActivity.class);
    }

    @Test
    public void degreePageSplitsEachGroupsPowerIntoItsRows() {
        ElectricalDegreeActivity page = open(ElectricalDegreeActivity.class);
        String[] groups = {"one", "two"};
        double[] bases = {236, 248};
        // Row a is the whole base, and rows d, g and j take 6%, 60% and 34% of it. For group one's
        // 236 that gives 236, 14.16, 141.6 and 80.24.
        double[] shares = {1, 0.06, 0.6, 0.34};
        for (int g = 0; g < 2; g++) {
            double active = number(page, "degree_" + groups[g] + "_c");
            // The c value lies within 10% either side of 151.2. The b value is the base minus c,
            // so c = 150 in group one gives b = 86.
            assertTrue(active >= 136.08 && active <= 166.32);
            assertEquals(bases[g] - active, number(page, "degree_" + groups[g] + "_b"), 0.011);
            for (int row = 0; row < 4; row++) {
                String base = "degree_" + groups[g] + "_" + "adgj".charAt(row);
                assertEquals(bases[g] * shares[row], number(page, base), 0.006);
            }
        }
        click(page, R.id.degree_return);
        assertTrue(page.isFinishing());
    }

    @Test
    public void degreePageOpensWhereTheDecimalSeparatorIsAComma() {
        Locale before = Locale.getDefault();
        // In the German locale the comma is the decimal mark; the page must still open and show
        // 236 in a form parseDouble reads.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals(236, number(open(ElectricalDegreeActivity.class), "degree_one_a"), 0.006);
        } finally {
            // The default locale is global, so it is put back even when the assertion fails.
            Locale.setDefault(before);
        }
    }

    @Test
    public void electricPageShowsPhasesNearTheirRatingAndAPowerFactor() {
        InspectionElectricActivity page = open(InspectionElectricActivity.class);
        for (String group : new String[] {"one", "two"}) {
            for (String phase : new String[] {"a", "b", "c"}) {
                double current = number(page, "ele_" + group + "_" + phase);
                // Currents run from 715 × 0.9025 ≈ 645.3 to 715 × 1.05 ≈ 750.8. Voltages use the
                // same factors around 380, from 342.95 to 399.
                assertTrue(current >= 715 * 0.95 * 0.95 && current <= 715 * 1.05);
            }
            for (String line : new String[] {"uab", "ubc", "uac"}) {
                double voltage = number(page, "ele_" + group + "_" + line);
                assertTrue(voltage >= 380 * 0.95 * 0.95 && voltage <= 380 * 1.05);
            }
            double cos = number(page, "ele_" + group + "_cos");
            assertTrue(cos >= 0.85 && cos <= 0.95);
        }
        click(page, R.id.inspection_return);
        assertTrue(page.isFinishing());
    }

    @Test
    public void temperaturePageShowsOneRowOfItsTable() {
        InspectionTemperatureActivity page = open(InspectionTemperatureActivity.class);
        int[] shown = new int[8];
        for (int i = 0; i < 8; i++) {
            // Indexes 0 to 3 read group one's a to d, and 4 to 7 read group two's.
            shown[i] = (int) number(page, "tmp_" + (i < 4 ? "one" : "two") + "_" + "abcd".charAt(i % 4));
        }
        boolean found = false;
        // Any row may be shown, so the eight values only have to equal some row of the static
        // temperatures table, in order.
        for (int[] row : InspectionTemperatureActivity.temperatures) {
            found |= Arrays.equals(row, shown);
        }
        assertTrue(Arrays.toString(shown), found);
        click(page, R.id.tmp_left);
        assertTrue(page.isFinishing());
    }
}
