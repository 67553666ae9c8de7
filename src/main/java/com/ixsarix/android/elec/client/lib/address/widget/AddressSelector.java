/*
 * Builds a picker of up to four address levels from the address_dict table. Rows are [id, code,
 * name] arrays, the list shows the entries under one parent id, and chosen holds the entry picked
 * at each level. Tapping an entry appends it and lists its children. After the fourth level, or
 * when an entry has no children, the listener gets beans built from chosen. Tapping a tab trims
 * chosen back to that level and lists that level again. The close text only calls the close
 * listener.
 */
package com.ixsarix.android.elec.client.lib.address.widget;

import android.content.Context;
import android.database.Cursor;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsarix.android.elec.client.db.AssetsDatabaseManager;
import com.ixsarix.android.elec.client.lib.address.bean.City;
import com.ixsarix.android.elec.client.lib.address.bean.County;
import com.ixsarix.android.elec.client.lib.address.bean.Province;
import com.ixsarix.android.elec.client.lib.address.bean.Street;
import com.ixsarix.android.elec.client.lib.address.db.TableField;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks an address level by level (province, city, county, street) from the address_dict table of
 * the bundled database: a row of the levels chosen so far (tap one to choose it again) over the list
 * of the next level's entries. When an entry has nothing below it, the address is complete.
 */
public class AddressSelector extends LinearLayout {
    public interface OnDialogCloseListener {
        void dialogclose();
    }

    static final String DATABASE = "test.db";
    private final LinearLayout tabs;
    private final ListView list;
    /**
     * chosen.get(i) is the entry picked at level i, from 0 for the province to 3 for the street.
     */
    private final List<String[]> chosen = new ArrayList<>();
    /**
     * The rows behind the list, position for position, so a clicked position indexes them
     * directly.
     */
    private final List<String[]> entries = new ArrayList<>();
    private OnAddressSelectedListener listener;
    private OnDialogCloseListener closeListener;

    public AddressSelector(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LinearLayout top = new LinearLayout(context);
        tabs = new LinearLayout(context);
        top.addView(tabs, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView close = text(context, "关闭");
        close.setOnClickListener(v -> {
            if (closeListener != null) {
                closeListener.dialogclose();
            }
        });
        top.addView(close);
        addView(top);
        list = new ListView(context);
        list.setOnItemClickListener((parent, view, position, id) -> choose(entries.get(position)));
        // 300 dp turned into pixels for a fixed list height.
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (300 * getResources().getDisplayMetrics().density)));
        // Parent id 0 lists the top level.
        show(0);
    }

    private static TextView text(Context context, String text) {
        TextView view = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        return view;
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    public void setOnDialogCloseListener(OnDialogCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    private void choose(String[] entry) {
        chosen.add(entry);
        // A fourth entry ends the choice without a query; otherwise an empty child list ends it,
        // e.g. a county with no streets is reported with a null street.
        if (chosen.size() == 4 || !show(Integer.parseInt(entry[0]))) {
            if (listener != null) {
                listener.onAddressSelected(province(), city(), county(), street());
            }
        }
    }

    /** lists the entries under the parent; false when there are none */
    private boolean show(int parentId) {
        List<String[]> rows = new ArrayList<>();
        // The parent id is bound as a query argument, and ordering by id keeps the entries in id
        // order.
        Cursor cursor = AssetsDatabaseManager.getManager().getDatabase(DATABASE).rawQuery("select "
                + TableField.ADDRESS_DICT_FIELD_ID + ", " + TableField.ADDRESS_DICT_FIELD_CODE + ", "
                + TableField.ADDRESS_DICT_FIELD_NAME + " from " + TableField.TABLE_ADDRESS_DICT + " where "
                + TableField.ADDRESS_DICT_FIELD_PARENTID + " = ? order by " + TableField.ADDRESS_DICT_FIELD_ID,
                new String[]{String.valueOf(parentId)});
        while (cursor.moveToNext()) {
            rows.add(new String[]{cursor.getString(0), cursor.getString(1), cursor.getString(2)});
        }
        cursor.close();
        // With no rows, the list and entries are left as they were.
        if (rows.isEmpty()) {
            return false;
        }
        entries.clear();
        entries.addAll(rows);
        List<String> names = new ArrayList<>();
        for (String[] row : rows) {
            names.add(row[2]);
        }
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        tabs.removeAllViews();
        // One tab per chosen level plus a placeholder for the next one, capped at four; two levels
        // chosen give three tabs.
        for (int i = 0; i <= chosen.size() && i < 4; i++) {
            // A copy of i for the lambda, since the loop variable itself cannot be captured.
            int level = i;
            TextView tab = text(getContext(), i < chosen.size() ? chosen.get(i)[2] : "请选择");
            tab.setOnClickListener(v -> {
                while (chosen.size() > level) {
                    chosen.remove(chosen.size() - 1);
                }
                // With chosen [P, C], tapping tab 1 removes C and lists P's children again; tab 0
                // lists the top level.
                show(level == 0 ? 0 : Integer.parseInt(chosen.get(level - 1)[0]));
            });
            tabs.addView(tab);
        }
        return true;
    }

    private String[] level(int i) {
        // Null for a level not chosen yet, which makes the matching bean null.
        return i < chosen.size() ? chosen.get(i) : null;
    }

    private Province province() {
        String[] row = level(0);
        if (row == null) {
            return null;
        }
        Province p = new Province();
        // The id column must parse as an int, or parseInt throws.
        p.id = Integer.parseInt(row[0]);
        p.code = row[1];
        p.name = row[2];
        return p;
    }

    private City city() {
        String[] row = level(1);
        if (row == null) {
            return null;
        }
        City c = new City();
        c.id = Integer.parseInt(row[0]);
        c.code = row[1];
        c.name = row[2];
        return c;
    }

    private County county() {
        String[] row = level(2);
        if (row == null) {
            return null;
        }
        County c = new County();
        c.id = Integer.parseInt(row[0]);
        c.code = row[1];
        c.name = row[2];
        return c;
    }

    private Street street() {
        String[] row = level(3);
        if (row == null) {
            return null;
        }
        Street s = new Street();
        s.id = Integer.parseInt(row[0]);
        s.code = row[1];
        s.name = row[2];
        return s;
    }
}
