// Stand-in for Google Maps' LatLng (Play services maps): a latitude/longitude pair, under both the
// field names the app reads (latitude/longitude and b/c_3).
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;
    public final double b;
    public final double c_3;

    public LatLng(double latitude, double longitude) {
        this.latitude = this.b = latitude;
        this.longitude = this.c_3 = longitude;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
