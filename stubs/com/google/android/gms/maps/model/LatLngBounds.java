// Stand-in for Google Maps' LatLngBounds (Play services maps): b is the south-west corner, c_3 the
// north-east one.
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    public final LatLng b;
    public final LatLng c_3;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.b = southwest;
        this.c_3 = northeast;
    }
}
