/*
 * Stand-in for the Baidu location SDK (not served): one location fix, taken from an Android Location.
 */
package com.baidu.location;

import android.location.Location;

/**
 * Copies an Android Location: accuracy as radius, bearing as direction; city and address only from
 * its extras, else null.
 */
public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final float direction;
    private String city;
    private String addrStr;

    public BDLocation(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        radius = location.getAccuracy();
        direction = location.getBearing();
        if (location.getExtras() != null) {
            city = location.getExtras().getString("city");
            addrStr = location.getExtras().getString("addrStr");
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public float getDirection() {
        return direction;
    }

    public String getCity() {
        return city;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
