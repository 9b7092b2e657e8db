// Stand-in for Google Maps' MapView (a renderer): a plain sea-coloured view that places each
// marker by a Mercator projection around the camera. A tap on a marker calls the marker-click
// listener, a tap elsewhere the map-click listener. onMapReady runs once the view is attached.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

    private final GoogleMap map = new GoogleMap(this);
    private final List<OnMapReadyCallback> pending = new ArrayList<>();

    public MapView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(170, 211, 223));
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(170, 211, 223));
    }

    /**
     * These lifecycle calls do nothing here; Google Maps' MapView needs them forwarded to create,
     * run and release the map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onLowMemory() {
    }

    /** Drops the map callbacks still waiting for the view. */
    public void onDestroy() {
        pending.clear();
        removeCallbacks(flush);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        pending.add(callback);
        if (isAttachedToWindow()) {
            post(flush);
        }
    }

    private final Runnable flush = new Runnable() {
        @Override
        public void run() {
            List<OnMapReadyCallback> callbacks = new ArrayList<>(pending);
            pending.clear();
            for (OnMapReadyCallback callback : callbacks) {
                callback.onMapReady(map);
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(flush);
    }

    private double worldSize() {
        return 256 * Math.pow(2, map.zoom) * getResources().getDisplayMetrics().density;
    }

    private static double x(double lng) {
        return (lng + 180) / 360;
    }

    private static double y(double lat) {
        double sin = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private float centerX() {
        return map.padding[0] + (getWidth() - map.padding[0] - map.padding[2]) / 2f;
    }

    private float centerY() {
        return map.padding[1] + (getHeight() - map.padding[1] - map.padding[3]) / 2f;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        double world = worldSize();
        for (Marker marker : map.markers) {
            View view = marker.getView();
            view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            int px = (int) (centerX() + (x(marker.getPosition().longitude) - x(map.target.longitude)) * world);
            int py = (int) (centerY() + (y(marker.getPosition().latitude) - y(map.target.latitude)) * world);
            int w = view.getMeasuredWidth();
            int h = view.getMeasuredHeight();
            // Centres the image on the position, whereas Google Maps anchors a marker at its
            // bottom centre by default.
            view.layout(px - w / 2, py - h / 2, px - w / 2 + w, py - h / 2 + h);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every lifted finger counts as a tap, even after a drag, and no gesture pans or zooms the
        // camera, unlike Google Maps.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            double world = worldSize();
            double lng = (x(map.target.longitude) + (event.getX() - centerX()) / world) * 360 - 180;
            double my = y(map.target.latitude) + (event.getY() - centerY()) / world;
            double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
            map.onMapClick(new LatLng(lat, lng));
            performClick();
        }
        return true;
    }
}
