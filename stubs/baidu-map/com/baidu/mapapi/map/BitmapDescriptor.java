/*
 * Stand-in for the Baidu map SDK (not served): a marker's icon, kept as the colour the map draws.
 */
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
    final int color;

    BitmapDescriptor(int color) {
        this.color = color;
    }

    public void recycle() {
    }
}
