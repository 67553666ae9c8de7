/*
 * Stand-in for the Baidu map SDK (not served): there is no map engine to start; it keeps the
 * application, whose drawables the map's icons come from.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static Context context;

    public static void initialize(Context context) {
        SDKInitializer.context = context.getApplicationContext();
    }
}
