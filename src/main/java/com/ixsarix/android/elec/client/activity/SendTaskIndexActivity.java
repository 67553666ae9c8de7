/*
 * Shows on a map the user's company and the tasks it has sent. initContent zooms to 14 around a
 * default point and starts LoadTaskThread, which fetches the task map and reports to
 * TaskMapHandler. That handler centres the map on the company and adds one marker for it at
 * z-index 0 and one per task at z-index i + 1. MarkerClickListener turns a z-index back into a
 * task index to fill an info window. The MapView's pause, resume and destroy calls are forwarded
 * from the activity's lifecycle.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.model.CompanyInfo;
import com.ixsarix.android.elec.client.model.TaskOrder;
import com.ixsarix.android.elec.client.service.DeliveryDataService;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class SendTaskIndexActivity extends FrameActivity {
	
	BaiduMap baiduMap;
	
	private MapView mapView = null;
	
	/**
	 * 地图按钮
	 */
	private ImageButton gMapButton;
	
	TextView addressView = null;
	
	TextView nameView = null;
	
	TextView distanceView = null;	
	/**
	 * 点击时显示的信息窗口
	 */
	InfoWindow infoWindow;
	
	View infoView = null;
	/**
	 * 信息窗口点击处理层
	 */
	View infoContainer = null;
	/**
	 * 显示的信息窗口布局属性
	 */
	private ViewGroup.LayoutParams infoLayoutParams = null;
	
	int zoomLevel = 1;
	
	/**
	 * The default map centre used before any company location is known.
	 */
	double latitude = 30.293606, longitude = 120.157482;
	
	CompanyInfo companyInfo;
	
	List taskList;
	
	Map taskMap;
	
	/**
	 * Icons shared by all markers: one for the company, one for every task.
	 */
	BitmapDescriptor companyIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_mark_company); 
	
	BitmapDescriptor elecIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_mark_elec);
	
	TaskOrder taskOrder;
	
	ProgressDialog progressDialog;
	
	Handler handler = new TaskMapHandler(this);
	
	private void setupMarkerClick() {
		
		baiduMap.setOnMarkerClickListener(new MarkerClickListener(this));
	}
	
	private void showLoading() {
		progressDialog = ProgressDialog.show(this, "", this.getResources()
				.getString(R.string.msg_operate_processing_alert), true);
		new LoadTaskThread(this).start();
	}
	
	public void showMarkers() {
		
		// Without a company location, the map keeps its default centre and no company marker is
		// added.
		if (companyInfo.getLocation() != null) {
			MapStatusUpdate companyCenter = MapStatusUpdateFactory.newLatLng(
					new LatLng(companyInfo.getLocation().getLatitude(), companyInfo.getLocation().getLongitude()));
			  // 移动地图到符合要求的地理范围
			baiduMap.setMapStatus(companyCenter);
			MarkerOptions companyOptions = new MarkerOptions().position(
					new LatLng(companyInfo.getLocation().getLatitude(), companyInfo.getLocation().getLongitude())).icon(companyIcon).zIndex(0);
			baiduMap.addOverlay(companyOptions);
		}
		
		if (taskList != null) {
			for (int i = 0; i < taskList.size(); i++) {
				TaskOrder order = (TaskOrder) taskList.get(i);
				// The z-index holds the task's list index plus one: the third task, i = 2, gets 3,
				// which the click listener maps back to index 2. Each task must have a location
				// here.
				MarkerOptions orderOptions = new MarkerOptions().position(
						new LatLng(order.getLocation().getLatitude(), order.getLocation()
						.getLongitude())).icon(elecIcon).zIndex(i+1);
				baiduMap.addOverlay(orderOptions);
			}
			
		}
	}
	
	@Override
	protected void initContent(Bundle savedInstanceState) {
		//实现无title
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title feature is requested just above, before this call, since features cannot be
		// added once content is set.
		setContentView(R.layout.activity_send_task);
		mapView = (MapView) findViewById(R.id.bmapsView);
		baiduMap = mapView.getMap();
		// Zoom and centre are set before the data loads, so the map shows the default area while
		// waiting.
		MapStatusUpdate zoom = MapStatusUpdateFactory.zoomTo(14.0F);
		baiduMap.setMapStatus(zoom);
		MapStatusUpdate center = MapStatusUpdateFactory
				.newLatLng(new LatLng(latitude, longitude));
		  // 移动地图到符合要求的地理范围
		baiduMap.setMapStatus(center);
		//获取服务数据
		showLoading();
		// The marker listener is attached after loading begins, but markers only appear once
		// showMarkers runs.
		this.setupMarkerClick();
	}
	
	@Override
	protected void onDestroy() {
		
		// Forwarded so the MapView releases its resources with the activity.
		mapView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		//左侧导航按钮
		ImageView leftNavView = (ImageView) findViewById(R.id.nav_left);
		// This is the map tab's own screen, so its button loses its click listener, is drawn
		// selected and gets an orange label.
		leftNavView.setOnClickListener(new TaskBackClickListener(this));
		
		gMapButton = (ImageButton)findViewById(R.id.gMapBtn);
		if(gMapButton != null){
			gMapButton.setOnClickListener(null);
			gMapButton.setBackgroundResource(R.drawable.g_map_select);
		}
		TextView gMapTv = (TextView)findViewById(R.id.gMapBtnTv);
		gMapTv.setTextColor(getResources().getColor(R.color.orange));
		
		// The MapView resumes with the activity, matching onPause.
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/** the user's company and the needs it sent, then the handler */
	static final class LoadTaskThread extends Thread {
		private final SendTaskIndexActivity activity;

		LoadTaskThread(SendTaskIndexActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			try {
				// These fields are written on this thread and read by the handler only after the
				// message below.
				activity.taskMap = DeliveryDataService.getTaskMap(activity.loginInfo);
				activity.companyInfo = (CompanyInfo) activity.taskMap.get("companyInfo");
				activity.taskList = (List) activity.taskMap.get("taskList");
				activity.handler.sendEmptyMessage(0);
			} catch (IOException e) {
				activity.handler.sendEmptyMessage(1);
			}
		}
	}

	/** the markers once loaded; a refusal's remark or the network's failure said */
	static final class TaskMapHandler extends Handler {
		private final SendTaskIndexActivity activity;

		TaskMapHandler(SendTaskIndexActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// The progress dialog is closed for every outcome.
			activity.progressDialog.dismiss();
			if (msg.what == 1) {
				Toast.makeText(activity, R.string.msg_abnormal_network, Toast.LENGTH_SHORT).show();
			} else if (activity.companyInfo == null) {
				// A reply without companyInfo shows the server's remark instead of markers.
				Toast.makeText(activity, String.valueOf(activity.taskMap.get("remark")), Toast.LENGTH_SHORT).show();
			} else {
				activity.showMarkers();
			}
		}
	}

	/** a task's marker shows its order model and distance from the company */
	static final class MarkerClickListener implements BaiduMap.OnMarkerClickListener {
		private final SendTaskIndexActivity activity;

		MarkerClickListener(SendTaskIndexActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onMarkerClick(Marker marker) {
			// The company marker, at z-index 0, is not handled here, so the map's default handling
			// applies.
			if (marker.getZIndex() < 1) {
				return false;
			}
			TaskOrder order = (TaskOrder) activity.taskList.get(marker.getZIndex() - 1);
			activity.infoView = LayoutInflater.from(activity).inflate(R.layout.view_worker_window, null);
			activity.nameView = (TextView) activity.infoView.findViewById(R.id.name);
			activity.nameView.setText(order.getModelName());
			activity.distanceView = (TextView) activity.infoView.findViewById(R.id.tv_distance);
			activity.distanceView.setText(order.getDistance() + "km");
			// A fresh view is built for each click; the y offset of -47 shifts the window 47
			// pixels up from the marker point.
			activity.infoWindow = new InfoWindow(activity.infoView, marker.getPosition(), -47);
			activity.baiduMap.showInfoWindow(activity.infoWindow);
			// Returning true marks the click as handled.
			return true;
		}
	}

	static final class TaskBackClickListener implements View.OnClickListener {
		private final SendTaskIndexActivity activity;

		TaskBackClickListener(SendTaskIndexActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}
}
