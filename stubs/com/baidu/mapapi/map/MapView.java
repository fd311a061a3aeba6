/* Stand-in for the Baidu map SDK's map view (a renderer that cannot run here): only the members the location screen calls. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

/**
 * The map view: draws no tiles; a long press is turned into the point under the finger (a plain
 * linear projection around the map's centre at its zoom level) and handed to the map's listener.
 */
public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap();
    private float lastX;
    private float lastY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return map.longClick(pointAt(lastX, lastY));
            }
        });
    }

    public BaiduMap getMap() {
        return map;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        lastX = ev.getX();
        lastY = ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    /** The point under view coordinates x, y: at zoom z one degree spans 2^z / 360 * 256 pixels. */
    LatLng pointAt(float x, float y) {
        LatLng c = map.getCenter();
        double pixelsPerDegree = Math.pow(2, map.getZoom()) / 360.0 * 256;
        double lon = c.longitude + (x - getWidth() / 2.0) / pixelsPerDegree;
        double lat = c.latitude - (y - getHeight() / 2.0) / pixelsPerDegree;
        return new LatLng(Math.max(-90, Math.min(90, lat)), lon);
    }

    public void onResume() {
        map.setShown(true);
    }

    public void onPause() {
        map.setShown(false);
    }

    public void onDestroy() {
        map.clear();
    }
}
