package com.ixsarix.android.elec.client.common;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.MyLocationData;

/**
 * Keeps the application's last location fix: gpsDataLast and the extras latitude, longitude, city
 * and addrStr that the screens read.
 */
public class LocationListener implements BDLocationListener {
	private final ElecApplication app;

	public LocationListener(ElecApplication app) {
		this.app = app;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location == null) {
			return;
		}
		app.gpsDataLast = new MyLocationData.Builder().accuracy(location.getRadius())
				.direction(location.getDirection()).latitude(location.getLatitude())
				.longitude(location.getLongitude()).build();
		app.extras.put("latitude", location.getLatitude());
		app.extras.put("longitude", location.getLongitude());
		app.extras.put("city", location.getCity());
		app.extras.put("addrStr", location.getAddrStr());
	}
}
