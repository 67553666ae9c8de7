/*
 * Shows one company's details and its list of stations for the site id passed in the intent extra
 * "siteId". onCreate queries CompanyService with the login info stored in preferences, fills five
 * text views, and splits the stations string into the stations field. When the result has no error
 * code and a site id was given, the list view is looked up, bound to rows built from stations, and
 * resized so its height matches the combined height of its rows. Tapping the back image finishes
 * the activity.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;
import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.model.CompanyInfo;
import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.net.CompanyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：查询、显示企业信息
 */
public class CompanyInfoActivity extends Activity {

    /**
     * Null until onCreate splits a non-null stations string; buildItems turns each entry into one
     * list row.
     */
    private String[] stations;

    private TextView nameText;
    private TextView field1Text;
    private TextView field2Text;
    private TextView field3Text;
    private TextView field4Text;
    /**
     * Looked up only on the success path in onCreate, so it stays null when an error or a missing
     * site id is reported.
     */
    private RoundCornerListView infoList;

    private void initListView() {
        infoList = (RoundCornerListView) findViewById(R.id.information_list);
    }

    /**
     * Needs initListView to have run first, because it sets the adapter on infoList.
     */
    private void bindAdapter() {
        SimpleAdapter adapter = null;
        List items = null;

        items = buildItems();
        adapter = new SimpleAdapter(this, items, R.layout.listitem_style_company_info,
                new String[] { "company_station" }, new int[] { R.id.company_station });
        infoList.setAdapter(adapter);

        // Runs after setAdapter because adjustListHeight reads the adapter back from the list view
        // to measure its rows.
        adjustListHeight(infoList);
    }

    /**
     * Each station becomes a map with the single key "company_station", the key that the
     * SimpleAdapter in bindAdapter binds to the R.id.company_station view; a null stations array
     * gives an empty list.
     */
    private List buildItems() {
        List items = new ArrayList();
        Map map = null;

        if(stations != null) {
            for(int i = 0; i < stations.length; ++i) {
                map = new HashMap();
                map.put("company_station", stations[i]);
                items.add(map);
            }
        }

        return items;
    }

    /**
     * Sets ListView height dynamically based on the height of the items.
     *
     * @param listView
     *            to be resized
     */
    public void adjustListHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();

        if(listAdapter != null) {
            int totalHeight = 0;
            for(int i = 0, len = listAdapter.getCount(); i < len; i++) {
                // Passing null as the convert view makes the adapter inflate a fresh row, and
                // measure(0, 0) uses an UNSPECIFIED spec for both dimensions, so each row reports
                // its natural height.
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Dividers sit only between rows, hence count minus one; for example, 3 rows of 40 px
            // with a 2 px divider give 120 + 2 × 2 = 124 px.
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            listView.setLayoutParams(params);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ActivityHelper.addActivity(this);

        setContentView(R.layout.activity_company_information);

        ImageView backImage = (ImageView) findViewById(R.id.company_information_return);
        backImage.setOnClickListener(new CompanyInfoBackListener(this));
        String siteId = this.getIntent().getStringExtra("siteId");
        // If the query throws, the catch leaves this empty instance in place, so the setText calls
        // below still have an object to read.
        CompanyInfo companyInfo = new CompanyInfo();
        try {
            /* Query company information. */
            companyInfo = CompanyService.queryCompanyInfo("",
                    "",
                    siteId,//站点id
                    (LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ",this));
        } catch(Exception e) {
            e.printStackTrace();
        }
        nameText = (TextView) findViewById(R.id.company_name);
        field1Text = (TextView) findViewById(R.id.company_information_view1);
        field2Text = (TextView) findViewById(R.id.company_information_view2);
        field3Text = (TextView) findViewById(R.id.company_information_view3);
        field4Text = (TextView) findViewById(R.id.company_information_view4);

        nameText.setText(companyInfo.getCompanyName());
        field1Text.setText(companyInfo.getFirstInfo());
        field2Text.setText(companyInfo.getSecondInfo());
        field3Text.setText(companyInfo.getThirdInfo());
        field4Text.setText(companyInfo.getFourthInfo());

        if(companyInfo.getStations() != null) {
            // The separator is the full-width semicolon, so "A；B" becomes two stations, "A" and
            // "B".
            stations = companyInfo.getStations().split("；");
        }

        // A server error code takes precedence over a missing site id; the list is built only when
        // neither case applies.
        if(companyInfo.getErrorCode() != null) {
            Toast.makeText(this, CompanyService.getErrorMessage(companyInfo.getErrorCode()), Toast.LENGTH_SHORT).show();
        } else if(siteId == null) {
        	Toast.makeText(this, "没有此企业信息！", Toast.LENGTH_SHORT).show();
        }else {
            initListView();
            bindAdapter();
        }

    }


    /**
     * Static nested class, so it holds only the activity it is given and finishes that activity on
     * click.
     */
    static final class CompanyInfoBackListener implements View.OnClickListener {
        private final Activity activity;

        CompanyInfoBackListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }
}
