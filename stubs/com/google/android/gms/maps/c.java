// Stand-in for Google Maps' GoogleMap (Play services maps), with the member names the app calls.
// Rendering and gestures are Play services' and are not rebuilt: this map keeps the markers
// and circles it is given and its camera position, tells its listeners of camera changes and of
// taps on a marker (as its MapView reports them) and projects through its MapView's size.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public final class c {
    public final List<Marker> markers = new ArrayList<>();
    public final List<CircleOptions> circles = new ArrayList<>();
    public h infoWindowAdapter;
    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private i loadedListener;
    private j cameraListener;
    private k markerClickListener;

    c(MapView view) {
        this.view = view;
    }

    public void a(h adapter) {
        this.infoWindowAdapter = adapter;
    }

    public void a(i listener) {
        this.loadedListener = listener;
    }

    public void a(j listener) {
        this.cameraListener = listener;
    }

    public void a(k listener) {
        this.markerClickListener = listener;
    }

    /** A tap on the map view: the listener gets the first marker drawn within 24 dp of it. */
    void tapped(float x, float y) {
        float radius = 24 * view.getResources().getDisplayMetrics().density;
        for (Marker marker : markers) {
            Point point = e().a(marker.getPosition());
            if (markerClickListener != null && Math.hypot(point.x - x, point.y - y) <= radius) {
                markerClickListener.a(marker);
                return;
            }
        }
    }

    public Marker a(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public void a(CircleOptions options) {
        circles.add(options);
    }

    /** Moves the camera, then reports the change. */
    public void a(CameraUpdate update) {
        camera = update.position;
        cameraChanged();
    }

    public CameraPosition a() {
        return camera;
    }

    /** Removes every marker and circle. */
    public void b() {
        markers.clear();
        circles.clear();
    }

    /** Called by the app without its value (show the device's location); the stand-in draws nothing. */
    public void c() {
    }

    public UiSettings d() {
        return uiSettings;
    }

    public Projection e() {
        return new Projection(camera, view.getWidth(), view.getHeight());
    }

    void laidOut() {
        if (loadedListener != null) {
            loadedListener.a();
        }
        cameraChanged();
    }

    private void cameraChanged() {
        if (cameraListener != null) {
            cameraListener.b();
        }
    }
}
