/*
 * Stand-in for the Baidu map SDK (not served): something drawn on the map.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class Overlay {
    abstract void draw(MapView view, Canvas canvas, Paint paint);
}
