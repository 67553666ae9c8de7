/*
 * Lists the company types from CodeDictionary.companyTypes and returns the one tapped. loadTypes
 * turns each key into a map holding the code and its value, and a SimpleAdapter shows the value in
 * each row. A tap hands both back to the caller with result code 818 and finishes. The rows follow
 * the iteration order of that map's key set.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.widget.HeighListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 企业性质选择页面
 * 
 * 
 */
public class CompanyTypeActivity extends Activity {

	private ImageButton leftButton;
	private TextView titleView;
	private HeighListView typeList;

	List types;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_type);
		initViews();
		bindListeners();
		// Must run before the adapter is built, since the adapter is given the types list.
		loadTypes();
		SimpleAdapter adapter;
		// Only the value key is shown, bound to tv_value in each row.
		adapter = new SimpleAdapter(CompanyTypeActivity.this, types, R.layout.listitem_search_select, new String[] { "value" }, new int[] { R.id.tv_value });
		typeList.setAdapter(adapter);
	}

	private void loadTypes() {
		types = new ArrayList();
		Set keys = com.ixsarix.android.elec.client.common.CodeDictionary.companyTypes.keySet();

		for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
			// Keys are cast to String, so the dictionary must be keyed by strings.
			String code = (String) iterator.next();
			Map map = new HashMap();
			map.put("code", code);
			map.put("value", com.ixsarix.android.elec.client.common.CodeDictionary.companyTypes.get(code));
			types.add(map);
		}

	}

	private void bindListeners() {

		leftButton.setOnClickListener(new CompanyTypeBackListener(this));

		typeList.setOnItemClickListener(new CompanyTypeItemClickListener(this));
	}

	private void initViews() {
		leftButton = (ImageButton) findViewById(R.id.imgBtn_navLeft);

		titleView = (TextView) findViewById(R.id.tv_topHeadText);
		titleView.setText("选择企业性质");

		typeList = (HeighListView) findViewById(R.id.hlv_companyType);
	}

	static final class CompanyTypeBackListener implements View.OnClickListener {
		private final CompanyTypeActivity activity;

		CompanyTypeBackListener(CompanyTypeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** the chosen type goes back to the caller (818, as the pickers answer 817): companyType, its code */
	static final class CompanyTypeItemClickListener implements AdapterView.OnItemClickListener {
		private final CompanyTypeActivity activity;

		CompanyTypeItemClickListener(CompanyTypeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions match the types list one to one, because the adapter shows that list
			// unchanged.
			Map type = (Map) activity.types.get(position);
			activity.setResult(818, new Intent().putExtra("companyType", (String) type.get("value"))
					.putExtra("code", (String) type.get("code")));
			activity.finish();
		}
	}
}
