/*
 * Stand-in for the Baidu map SDK (not served): icons from drawables, drawn in the colour of their
 * middle pixel.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.mapapi.SDKInitializer;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int id) {
        Bitmap bitmap = SDKInitializer.context == null ? null : BitmapFactory.decodeResource(SDKInitializer.context.getResources(), id);
        return new BitmapDescriptor(bitmap == null ? 0xFFE53935 : bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
    }
}
