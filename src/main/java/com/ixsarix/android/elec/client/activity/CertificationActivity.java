/*
 * Lists certification categories for one family of certificates, chosen by the intent's "type"
 * extra. A fixed map of three-digit codes to names is filled in an instance initializer. loadItems
 * keeps the codes whose first digit fits the type: "tz" takes 2, "dycz" takes 4 and "gycz" takes
 * 5. It hands them as code/value maps to CertificationAdapter.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.adapter.CertificationAdapter;
import com.ixsarix.android.elec.client.common.ActivityHelper;
import com.ixsarix.android.elec.client.widget.HeighListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CertificationActivity extends Activity {
	private ImageButton backButton;
	private TextView titleText;
	private HeighListView listView;
	private CertificationAdapter adapter;
	/**
	 * The initializer runs when the activity is constructed, before onCreate, so the map is full
	 * when loadItems reads it.
	 */
	private Map certCodes = new HashMap();{
		   //电气的编码
		   certCodes.put("201", "电缆专业");
	       certCodes.put("202", "继电保护专业");
	       certCodes.put("203", "高压试验");
	       //电力的编码
	       certCodes.put("401", "安装");
	       certCodes.put("402", "维修");
	       certCodes.put("403", "发电");
	       certCodes.put("404", "配电");
	       //高压的编码
	       certCodes.put("501", "高压运行维护作业");
	       certCodes.put("502", "高压安装修造作业");
	}
	private List items;
	private String type;
	         //传过来的类型值  tz电气  dycz电力  gycz高压  
	private void initViews() {
		listView = (HeighListView) findViewById(R.id.lvTezhong);
		backButton = (ImageButton) this.findViewById(R.id.imgBtn_navLeft);
		titleText =(TextView) this.findViewById(R.id.tv_topHeadText);
	}

	private void initListeners(){
		backButton.setOnClickListener(new CertificationBackListener(
				this));
    }
	
	private void loadItems(){
		items = new ArrayList();
		Map map;
		// HashMap gives no defined key order, so the rows may not appear in code order.
		for(String code : (Set<String>)certCodes.keySet()){
			map = new HashMap();
			map.put("code",code);
			map.put("value",certCodes.get(code));
			// A missing "type" extra leaves type null, and this call throws NullPointerException.
			// An unknown type yields an empty list.
			if(type.equals("tz") && code.substring(0, 1).equals("2")){
				items.add(map);
			}else if(type.equals("dycz") && code.substring(0, 1).equals("4")){
				items.add(map);
			}else if(type.equals("gycz") && code.substring(0, 1).equals("5")){
				items.add(map);
			}
		}
		
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The feature is requested before setContentView. The views and adapter are set up before
		// super.onCreate, which runs last.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_certificate);
		ActivityHelper.addActivity(this);
		type = this.getIntent().getStringExtra("type");
		initViews();
		initListeners();
		loadItems();
		adapter = new CertificationAdapter(CertificationActivity.this,items);
		listView.setAdapter(adapter);
		super.onCreate(savedInstanceState);
	}

	static final class CertificationBackListener implements View.OnClickListener {
		private final CertificationActivity activity;

		CertificationBackListener(CertificationActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}
}
