/*
 * Shows the province list for choosing an area and, beside it, the city the application last
 * located. Provinces come from a string array turned into code/value maps for ProvinceAdapter.
 * onCreate also starts the application's shared location client and asks it for a fix. When a
 * screen opened with request code 803 answers 804 with data, its province and city are passed to
 * this screen's caller with result 802, and this screen finishes.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.adapter.ProvinceAdapter;
import com.ixsarix.android.elec.client.common.ElecApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchProvinceActivity extends Activity{
	
	private ElecApplication app;
	
	private ListView provinceList;
	
	private TextView titleView,cityView;
	
	private List provinces;
	
	private ImageButton backButton;
	
	private String city;
	
	/**
	 * The application's client rather than a private one; onDestroy stops it.
	 */
	private LocationClient locationClient = null;
	


	private void initViews(){
		backButton=(ImageButton) findViewById(R.id.imgBtn_navLeft);
		titleView=(TextView) findViewById(R.id.tv_topHeadText);
		titleView.setText("选择区域");
		cityView=(TextView) findViewById(R.id.tv_city);
		provinceList = (ListView)findViewById(R.id.lv_searchProvince);
		
	}
	
	/**
	 * 绑定事件.
	 */
	private void setupListeners(){
		backButton.setOnClickListener(new ProvinceBackClickListener(this));
	}
	
	/**
	 * 从资源中取得省份数据，组成list供列表加载使用.
	 */
	private void loadProvinces(){
  	  String[] provinceNames = this.getResources().getStringArray(R.array.province_item);
  	  provinces = new ArrayList<Map<String,String>>();
		Map<String,String> map = null;
		for (int i = 0; i < provinceNames.length; i++) {
			map = new HashMap<String,String>();
			// Each code is the province's index as text: the first is "0", the next "1", and so
			// on, so codes follow the array order.
			map.put("code",String.valueOf(i));
			map.put("value",provinceNames[i]);
			provinces.add(map);
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(803==requestCode){
			// Results without data, or with other codes, leave this screen open.
			if(804==resultCode&&data!=null){
				Intent intent = new Intent();
				intent.putExtra("province", data.getStringExtra("province"));
				intent.putExtra("city", data.getStringExtra("city"));
				setResult(802, intent);
				finish();
			}
			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smartsearch_province);
		initViews();
		setupListeners();
		loadProvinces();
		ProvinceAdapter adapter = new ProvinceAdapter(this,
				provinces,
  			  R.layout.listitem_search_select);
        provinceList.setAdapter(adapter);
		
		app =  (ElecApplication)getApplication();
		locationClient = app.mLocationClient;
		// A location is requested only once the client reports it has started.
		locationClient.start();
		if(locationClient.isStarted()){
			locationClient.requestLocation();
		}
		// The city is read once from the application's extras; without one, the placeholder 无法获取位置
		// is shown.
		if(app.extras!=null&&app.extras.get("city")!=null){
			city=app.extras.get("city").toString();
			cityView.setText(city);
		}else{
			cityView.setText("无法获取位置");
		}
	}
	
	
	@Override
	protected void onDestroy() {
		if(locationClient!=null&&locationClient.isStarted()){
			// Stops the shared client and drops the reference, so it is not stopped twice.
			locationClient.stop();
			locationClient=null;
		}
		super.onDestroy();
	}

	static final class ProvinceBackClickListener implements View.OnClickListener {
		private final SearchProvinceActivity activity;

		ProvinceBackClickListener(SearchProvinceActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}
}
