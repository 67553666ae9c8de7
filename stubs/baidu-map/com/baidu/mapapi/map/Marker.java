/*
 * Stand-in for the Baidu map SDK (not served): a marker on the map, drawn as a dot.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.baidu.mapapi.model.LatLng;

/**
 * Drawn as an 8 dp dot in its icon's colour; z index is only kept.
 */
public final class Marker extends Overlay {
    private final LatLng position;
    private final BitmapDescriptor icon;
    private final int zIndex;

    Marker(LatLng position, BitmapDescriptor icon, int zIndex) {
        this.position = position;
        this.icon = icon;
        this.zIndex = zIndex;
    }

    public LatLng getPosition() {
        return position;
    }

    public int getZIndex() {
        return zIndex;
    }

    @Override
    void draw(MapView view, Canvas canvas, Paint paint) {
        float[] at = view.toScreen(position);
        paint.setColor(icon == null ? 0xFFE53935 : icon.color);
        canvas.drawCircle(at[0], at[1], 8 * view.getResources().getDisplayMetrics().density, paint);
    }
}
