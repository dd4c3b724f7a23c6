// Stand-in for Google Maps' GoogleMap (Play services maps), with its InfoWindowAdapter and
// OnMarkerClickListener. Rendering and gestures are Play services' and are not rebuilt: this map
// keeps the markers and circles it is given and its camera position, tells its listeners of camera
// changes and of taps on a marker (as its MapView reports them) and projects through its MapView's
// size. a(i) and a(j) set the two listeners whose real names the calls don't show; c() is called
// without its value (show the device's location).
package com.google.android.gms.maps;

import android.graphics.Point;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    /** Gives the view of a marker's info window. */
    public interface InfoWindowAdapter {
        /**
         * Only getInfoWindow is declared here; the library's adapter also declares
         * getInfoContents.
         */
        View getInfoWindow(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public final List<Marker> markers = new ArrayList<>();
    public final List<CircleOptions> circles = new ArrayList<>();
    public InfoWindowAdapter infoWindowAdapter;
    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private i loadedListener;
    private j cameraListener;
    private OnMarkerClickListener markerClickListener;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    public void a(i listener) {
        this.loadedListener = listener;
    }

    public void a(j listener) {
        this.cameraListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    /** A tap on the map view: the listener gets the first marker drawn within 24 dp of it. */
    void tapped(float x, float y) {
        float radius = 24 * view.getResources().getDisplayMetrics().density;
        for (Marker marker : markers) {
            Point point = getProjection().toScreenLocation(marker.getPosition());
            if (markerClickListener != null && Math.hypot(point.x - x, point.y - y) <= radius) {
                markerClickListener.onMarkerClick(marker);
                return;
            }
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    /**
     * Returns nothing here, unlike the library, which returns the Circle that was added.
     */
    public void addCircle(CircleOptions options) {
        circles.add(options);
    }

    /** Moves the camera, then reports the change. */
    public void moveCamera(CameraUpdate update) {
        camera = update.position;
        cameraChanged();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** Removes every marker and circle. */
    public void clear() {
        // Empties only these two lists; the library's clear() also removes polylines, polygons and
        // overlays.
        markers.clear();
        circles.clear();
    }

    /** Called by the app without its value (show the device's location); the stand-in draws nothing. */
    public void c() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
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
