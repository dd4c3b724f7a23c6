// Stand-in for Google Maps' CameraPosition (Play services maps): target and zoom (c_3) as the app
// reads them, with tilt and bearing.
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float c_3;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.c_3 = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }
}
