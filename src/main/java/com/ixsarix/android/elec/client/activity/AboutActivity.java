/*
 * Shows a menu of about entries, each row an icon paired by index with a name from a string array,
 * in a rounded list whose height is set to fit every row. onCreate hides the title bar, registers
 * the activity with ActivityHelper, inflates the layout, caches resources, finds the list and
 * fills it. resources must be set before setupListView, because loadMenuData reads the names
 * through it. Tapping a row opens AboutIntroduceActivity with a "type" extra of row position plus
 * one, and the top-left image finishes the page.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 关于页面
 */
public class AboutActivity extends Activity {


    private RoundCornerListView listView;

    private String[] menuNames;

    private int[] menuIcons;

    private Resources resources;

    /**
     * 初始化设置列表
     */
    private void setupListView() {

        // The adapter copies each row map's "menuIco" and "menuName" values into the views with
        // the matching ids in listitem_style_one, pairing keys and ids by array index.
        listView.setAdapter(
                new SimpleAdapter(this,
                        loadMenuData(),
                        R.layout.listitem_style_one,
                        new String[]{"menuIco", "menuName"},
                        new int[]{R.id.menuIco, R.id.menuName})
        );
        // The height is fixed only after the adapter is set, since adjustListViewHeight returns
        // early when the list has no adapter.
        adjustListViewHeight(listView);
        listView.setOnItemClickListener(new AboutItemClickListener(AboutActivity.this));

    }

    private void findViews() {
        listView = (RoundCornerListView) findViewById(R.id.setMenulistviewOne);

    }

    private List loadMenuData() {

        menuNames = resources.getStringArray(R.array.soft_about_menuNames);
        // Icons and names are paired by index, so the name array has to hold at most two entries,
        // one per icon here.
        menuIcons = new int[]{R.drawable.ixsarix, R.drawable.agreement};
        List<HashMap<String, Object>> menuList = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < menuNames.length; i++) {
            HashMap<String, Object> menuItem = new HashMap<String, Object>();
            menuItem.put("menuIco", menuIcons[i]);
            menuItem.put("menuName", menuNames[i]);
            menuList.add(menuItem);
        }
        return menuList;

    }

    /**
     * Sums the natural height of every row plus one divider between each pair of rows and writes
     * it as the list's layout height, so the list does not scroll inside its parent.
     */
    public void adjustListViewHeight(ListView listview) {
        ListAdapter adapter = listview.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listview);
            // measure(0, 0) passes unspecified size specs, so each row reports the height it wants
            // rather than one limited by the list.
            item.measure(0, 0);  //计算子项View 的宽高
            totalHeight += item.getMeasuredHeight();  //统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listview.getLayoutParams();
        // A list has count - 1 dividers; e.g. three rows of 60px with 1px dividers give 180 + 2 =
        // 182px.
        params.height = totalHeight + (listview.getDividerHeight() * (adapter.getCount() - 1));
        listview.setLayoutParams(params);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before setContentView, which follows below.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ActivityHelper.addActivity(this);
        setContentView(R.layout.activity_about);
        resources = this.getResources();
        findViews();
        setupListView();
        ImageView navLeft = (ImageView)findViewById(R.id.nav_left);
        navLeft.setOnClickListener(new AboutNavListener(this));

    }

    /** row 0 opens 关于我们 (type 1), row 1 the agreements (type 2) */
    static final class AboutItemClickListener implements AdapterView.OnItemClickListener {
        private final AboutActivity activity;

        AboutItemClickListener(AboutActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(activity, AboutIntroduceActivity.class);
            // Row 0 sends "1" and row 1 sends "2", the two values AboutIntroduceActivity maps to
            // its company and agreements pages.
            intent.putExtra("type", String.valueOf(position + 1));
            activity.startActivity(intent);
        }
    }

    static final class AboutNavListener implements View.OnClickListener {
        private final Activity activity;

        AboutNavListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }
}
