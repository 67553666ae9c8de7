/*
 * Sets up the Baidu map SDK and a location client when the application process is created,
 * registering a LocationListener built with this application and then starting location updates.
 * The public fields, such as the last location data and the extras map, are left open for other
 * code to read and write.
 */
package com.ixsarix.android.elec.client.common;

import android.app.Application;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.MyLocationData;

import java.util.HashMap;
import java.util.Map;

/**
 * 负责定位，应用初始化工作
 * 
 */
public class ElecApplication extends Application {
	static AppLogger log = AppLogger.getLogger(ElecApplication.class);

	public LocationClient mLocationClient;
	
	

	private LocationListener myListener ;
	/**
	 * 最后的定位信息
	 */
	public MyLocationData gpsDataLast = null;
	boolean started = false;
	boolean enabled = true;

	public Map extras = new HashMap();

	/**
	 * Options are applied after the listener is registered but before start; any exception is only
	 * printed and the client then starts with its defaults.
	 */
	private void configureLocation() {
		try {
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setCoorType("bd09ll");
			option.setScanSpan(500);
			option.setAddrType("all");
			mLocationClient.setLocOption(option);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onCreate() {
		super.onCreate();
		/**
		 * 百度地图初始化
		 */
		SDKInitializer.initialize(this);
		
		mLocationClient=new LocationClient(this);
		myListener=new LocationListener(this);
		mLocationClient.registerLocationListener(myListener);
		configureLocation();
		mLocationClient.start();
		// A location request is made only when the client reports it has started.
		if(mLocationClient.isStarted()){
			mLocationClient.requestLocation();
		}
	}

}
