// Stand-in for Google Maps' CircleOptions (Play services maps): center(LatLng) sets it. The app
// calls b(), c(), d() and e() without values (radius, stroke and fill), so the circle keeps its
// defaults.
package com.google.android.gms.maps.model;

public final class CircleOptions {
    public LatLng center;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions b() {
        return this;
    }

    public CircleOptions c() {
        return this;
    }

    public CircleOptions d() {
        return this;
    }

    public CircleOptions e() {
        return this;
    }
}
