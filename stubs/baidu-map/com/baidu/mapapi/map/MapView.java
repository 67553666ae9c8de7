/*
 * Stand-in for the Baidu map SDK (not served; no map engine): a plain view with the SDK's zoom
 * controls that writes the map's centre and draws its overlays as dots and lines around it.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ZoomControls;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFE8F0E0);
        setWillNotDraw(false);
        addView(new ZoomControls(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                android.view.Gravity.BOTTOM | android.view.Gravity.RIGHT));
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /** where a point falls on the view: the centre in the middle, 256 * 2^zoom pixels to 360 degrees */
    float[] toScreen(LatLng point) {
        double scale = 256 * Math.pow(2, map.getZoom()) / 360;
        LatLng centre = map.getTarget() == null ? point : map.getTarget();
        return new float[] {(float) (getWidth() / 2f + (point.longitude - centre.longitude) * scale),
            (float) (getHeight() / 2f - (point.latitude - centre.latitude) * scale)};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        paint.setColor(0xFF333333);
        if (map.getTarget() != null) {
            canvas.drawText(String.format("%.5f, %.5f", map.getTarget().latitude, map.getTarget().longitude),
                    8, paint.getTextSize() + 4, paint);
        }
        for (Overlay overlay : map.overlays()) {
            overlay.draw(this, canvas, paint);
        }
    }
}
