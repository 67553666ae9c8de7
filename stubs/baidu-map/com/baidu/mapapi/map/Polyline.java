/*
 * Stand-in for the Baidu map SDK (not served): a line through points on the map.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Draws straight segments between consecutive points in screen space; fewer than two points draw
 * nothing.
 */
public final class Polyline extends Overlay {
    private final List<LatLng> points;
    private final int width;
    private final int color;

    Polyline(List<LatLng> points, int width, int color) {
        this.points = points;
        this.width = width;
        this.color = color;
    }

    @Override
    void draw(MapView view, Canvas canvas, Paint paint) {
        paint.setColor(color);
        paint.setStrokeWidth(width * view.getResources().getDisplayMetrics().density);
        for (int i = 1; i < points.size(); i++) {
            float[] from = view.toScreen(points.get(i - 1));
            float[] to = view.toScreen(points.get(i));
            canvas.drawLine(from[0], from[1], to[0], to[1], paint);
        }
    }
}
