// Stand-in for Google Maps' CameraPosition.Builder (Play services maps), with the member names the
// app calls: a(LatLng) target, a(float) zoom, b(float) tilt, c(float) bearing, a() build.
package com.google.android.gms.maps.model;

public final class c {
    private LatLng target = new LatLng(0, 0);
    private float zoom;
    private float tilt;
    private float bearing;

    public c a(LatLng target) {
        this.target = target;
        return this;
    }

    public c a(float zoom) {
        this.zoom = zoom;
        return this;
    }

    public c b(float tilt) {
        this.tilt = tilt;
        return this;
    }

    public c c(float bearing) {
        this.bearing = bearing;
        return this;
    }

    public CameraPosition a() {
        return new CameraPosition(target, zoom, tilt, bearing);
    }
}
