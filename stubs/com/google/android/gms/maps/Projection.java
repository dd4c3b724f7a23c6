// Stand-in for Google Maps' Projection (Play services maps): converts between the map view's
// pixels and latitude/longitude with the Web Mercator projection (a world 256 * 2^zoom pixels
// wide) around the camera target.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final CameraPosition camera;
    private final int width;
    private final int height;
    private final double worldSize;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.worldSize = 256 * Math.pow(2, camera.zoom);
    }

    private double x(double longitude) {
        return (longitude + 180) / 360 * worldSize;
    }

    private double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
    }

    /**
     * Ignores the camera's tilt and bearing, so the view is always flat with north up. Google
     * Maps' Projection takes both into account, and its visible region is then no longer a
     * north-aligned rectangle.
     */
    private LatLng fromScreen(int px, int py) {
        double wx = x(camera.target.longitude) + px - width / 2.0;
        double wy = y(camera.target.latitude) + py - height / 2.0;
        double longitude = wx / worldSize * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / worldSize))));
        return new LatLng(latitude, longitude);
    }

    /** The visible region: from the view's bottom-left to its top-right corner. */
    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(new LatLngBounds(fromScreen(0, height), fromScreen(width, 0)));
    }

    /** The pixel of the view at which the given position shows. */
    public Point toScreenLocation(LatLng position) {
        return new Point(
                (int) Math.round(x(position.longitude) - x(camera.target.longitude) + width / 2.0),
                (int) Math.round(y(position.latitude) - y(camera.target.latitude) + height / 2.0));
    }
}
