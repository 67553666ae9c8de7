/*
 * Lists the age ranges from CodeDictionary.ageMap and returns the tapped label to the caller under
 * "ageValue" with result code 810, which InvitaionAlterInfoActivity accepts for request 809.
 * initContent inflates the shared selection layout, finds the views and binds the listeners. It
 * then builds dataList and wraps it in a SimpleAdapter that shows each item's "value" entry.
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

public class InvitaionEditInfoAgeActivity extends FrameActivity{
	private HeighListView listView;
	private ImageButton backButton;
	private TextView titleView;
	List dataList;
	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.imgBtn_navLeft);
		titleView = (TextView) findViewById(R.id.tv_topHeadText);
		titleView.setText("选择年龄范围");
		listView = (HeighListView) findViewById(R.id.hlv_workField);
	}
	private void bindListeners() {
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes dataList directly because the adapter was
				// built from the same list, in the same order.
				Map map = (Map) dataList.get(position);
				Intent intent = new Intent();
				// Only the display text goes back; the dictionary key saved under "code" is not
				// returned.
				intent.putExtra("ageValue", map.get("value").toString());
				setResult(810,intent);
				finish();
			}
		});
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing without setResult returns no data, so the caller leaves its age view
				// unchanged.
				finish();
			}
		});
	}
	
	private void loadItems() {
        dataList = new ArrayList();
        // One row per key, in the key set's iteration order, which is also the order shown in the
        // list.
        Iterator<String> iter = CodeDictionary.ageMap.keySet().iterator();
        while (iter.hasNext()) {
            Map item = new HashMap();
            String key = iter.next();
            item.put("code", key);
            item.put("value", CodeDictionary.ageMap.get(key));
            dataList.add(item);
        }
    }
	@Override
	protected void initContent(Bundle savedInstanceState) {
		// requestWindowFeature has to be called before setContentView, or Android throws.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_work_field_select);
        ActivityHelper.addActivity(this);
        initViews();
        bindListeners();
        // dataList must exist before the adapter is built; the click listener bound earlier reads
        // it only when a row is tapped.
        loadItems();
        SimpleAdapter adapter = new SimpleAdapter(this, dataList,
                R.layout.listitem_search_select, new String[]{"value"}, new int[]{R.id.tv_value});
        listView.setAdapter(adapter);
	}

}
