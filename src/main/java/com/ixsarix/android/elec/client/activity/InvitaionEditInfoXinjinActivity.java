/*
 * Shows the wage ranges from CodeDictionary.wageMap as a list and hands the tapped label back to
 * the caller, where InvitaionAlterInfoActivity writes it into its wage view. initContent sets up
 * the shared selection layout, binds listeners and fills dataList from the dictionary. Only then
 * does it build the SimpleAdapter over that list, mapping each item's "value" entry to the row's
 * text view.
 */
package com.ixsarix.android.elec.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;
import com.ixsarix.android.elec.client.common.CodeDictionary;
import com.ixsarix.android.elec.client.widget.HeighListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Wage picker. It returns the chosen label under
 * "xinjinValue" with result code 812, for request 811.
 */
public class InvitaionEditInfoXinjinActivity extends FrameActivity{
	private HeighListView listView;
	private ImageButton backButton;
	private TextView titleView;
	List dataList;
	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.imgBtn_navLeft);
		titleView = (TextView) findViewById(R.id.tv_topHeadText);
		titleView.setText("选择薪金范围");
		listView = (HeighListView) findViewById(R.id.hlv_workField);
	}
	private void bindListeners() {
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position lines up with dataList because the adapter was
				// built from that list.
				Map map = (Map) dataList.get(position);
				Intent intent = new Intent();
				// The label is sent rather than the "code" key, so the caller receives display
				// text only.
				intent.putExtra("xinjinValue", map.get("value").toString());
				setResult(812,intent);
				finish();
			}
		});
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving by the back button sets no result, so the caller's checks for code 812
				// and non-null data skip the update.
				finish();
			}
		});
	}
	
	private void loadItems() {
        dataList = new ArrayList();
        // Each key becomes one map holding the key as "code" and its label as "value"; the list
        // follows the key set's iteration order.
        Iterator<String> iter = CodeDictionary.wageMap.keySet().iterator();
        while (iter.hasNext()) {
            Map item = new HashMap();
            String key = iter.next();
            item.put("code", key);
            item.put("value", CodeDictionary.wageMap.get(key));
            dataList.add(item);
        }
    }
	@Override
	protected void initContent(Bundle savedInstanceState) {
		// Must come before setContentView, which Android enforces.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_work_field_select);
        ActivityHelper.addActivity(this);
        initViews();
        bindListeners();
        // Filled before the adapter is created; the click listener reads dataList only at tap
        // time.
        loadItems();
        SimpleAdapter adapter = new SimpleAdapter(this, dataList,
                R.layout.listitem_search_select, new String[]{"value"}, new int[]{R.id.tv_value});
        listView.setAdapter(adapter);
	}

}
