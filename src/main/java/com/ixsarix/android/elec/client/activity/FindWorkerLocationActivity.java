package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.ixsarix.android.elec.client.R;

/**
 * The place to find workers from: the address and the map centred on the place given (address,
 * latitude, longitude); confirmed, it goes back with result 702 and the address typed and the
 * map's centre.
 */
public class FindWorkerLocationActivity extends Activity {
	private MapView mapView;
	private EditText addressEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_worker_location);
		mapView = (MapView) findViewById(R.id.bmapsView);
		addressEdit = (EditText) findViewById(R.id.tv_address);
		addressEdit.setText(getIntent().getStringExtra("address"));
		mapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(getIntent().getDoubleExtra("latitude", 0),
				getIntent().getDoubleExtra("longitude", 0))));
		findViewById(R.id.bt_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LatLng centre = mapView.getMap().getTarget();
				setResult(702, new Intent().putExtra("address", addressEdit.getText().toString())
						.putExtra("latitude", centre.latitude).putExtra("longitude", centre.longitude));
				finish();
			}
		});
	}
}
